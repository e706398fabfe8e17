/*
 * Declares the hooks an authentication request supplies: the token it maintains, how it adds
 * credentials to another request's builder, and what it does with its own response.
 */
package com.nornera.android.core.communication;

import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.communication.requests.TypedRequest;

public abstract class AuthenticationBuilder<T> extends TypedRequest<T>
{
    protected AuthenticationBuilder()
    {
    }

    public abstract AuthenticationToken getAuthenticationToken();

    public abstract void prepareRequest(RequestBuilder requestBuilder);

    public abstract void onAuthResponse(T authResponse);
}
