package com.nornera.android.core.communication.requests;

import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.exception.ErrorParser;

/**
 * Represents a base request which the result may be mapped to a specific implementation
 */
public abstract class TypedRequest<T> extends BaseRequest<T>
{
    /**
     * Leaves the error handler null until setErrorHandlerManager is called.
     */
    public TypedRequest()
    {
        super();
    }

    public TypedRequest(ErrorParser errorHandler)
    {
        super(errorHandler);
    }

    /**
     * Redeclared abstract so every typed subclass must implement both build() and convert().
     */
    @Override
    public abstract RequestBuilder build() throws Throwable;

    @Override
    public abstract T convert(byte[] response) throws Throwable;
}
