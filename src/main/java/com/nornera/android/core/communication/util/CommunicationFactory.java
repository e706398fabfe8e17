/*
 * Creates request objects through a replaceable shared instance: create delegates to
 * instance.newRequest, so a subclass installed with setInstance can return its own BaseRequest,
 * and resetInstance goes back to plain HttpRequest objects.
 */
package com.nornera.android.core.communication.util;

import androidx.annotation.VisibleForTesting;

import com.nornera.android.core.communication.request.BaseRequest;
import com.nornera.android.core.communication.request.HttpRequest;
import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.exception.ErrorParser;

public class CommunicationFactory
{
    private static CommunicationFactory instance = new CommunicationFactory();

    @VisibleForTesting
    public static void setInstance(CommunicationFactory value)
    {
        instance = value;
    }

    @VisibleForTesting
    public static void resetInstance()
    {
        instance = new CommunicationFactory();
    }

    public static BaseRequest create(RequestBuilder requestBuilder, ErrorParser errorParser)
    {
        return instance.newRequest(requestBuilder, errorParser);
    }

    public BaseRequest newRequest(RequestBuilder requestBuilder, ErrorParser errorParser)
    {
        // Default choice; overriding this method is the hook that the static create path uses.
        return new HttpRequest(requestBuilder, errorParser);
    }
}
