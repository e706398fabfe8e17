package com.nornera.android.core.communication.requests;

import com.nornera.android.core.communication.AuthenticationBuilder;
import com.nornera.android.core.communication.RequestOverview;
import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.exception.ErrorParser;

/**
 * Represents a base request, which can be used to hold required data to
 * produce a real HTTP request from the client and to convert its result.
 */
public abstract class BaseRequest<T>
{
    /**
     * Null unless given through the constructor or setErrorHandlerManager.
     */
    private ErrorParser errorHandler;
    /**
     * On by default, but auth only applies when a subclass also returns an AuthenticationBuilder.
     */
    private boolean authEnabled = true;

    protected BaseRequest() {}

    protected BaseRequest(ErrorParser errorHandler)
    {
        this();
        this.errorHandler = errorHandler;
    }

    /**
     * Build the HTTP request to call the API
     * @return The built request.
     * @throws Throwable In case of issues any kind of runtime error
     */
    public abstract RequestBuilder build() throws Throwable;

    /**
     * Convert the response from the API to a typed or JSONObject
     *
     * @param body The HTTP response body from the API
     * @return Typed or JSONObject with the required data from the API
     * @throws Throwable In case of issues any kind of runtime error
     */
    public abstract T convert(byte[] body) throws Throwable;

    /**
     * Return an instance AuthenticationBuilder to enable the authentication
     * for the current request
     *
     * @return {@link AuthenticationBuilder} if an authentication method is needed
     * for this request.
     */
    public AuthenticationBuilder<?> getAuthenticationBuilder()
    {
        // Default is no authentication; subclasses override this to supply a builder.
        return null;
    }

    /**
     * The {@link ErrorParser} with logic to handle errors during
     * the request or response processing
     *
     * @return The {@link ErrorParser} to handle errors
     */
    public final ErrorParser getErrorHandler()
    {
        return errorHandler;
    }

    /**
     * Indicates whether or not this request can be handled with authentication
     *
     * @return <code>true</code> if so, <code>false</code> otherwise.
     */
    public boolean isAuthEnabled()
    {
        // Both are required: disableAuth() wins over a builder, and without a builder auth is off
        // even if never disabled.
        return authEnabled && getAuthenticationBuilder() != null;
    }

    /**
     * Disable the authentication for current request
     */
    public void disableAuth()
    {
        // One-way: nothing in this class turns auth back on.
        this.authEnabled = false;
    }

    /**
     * Set the handler for the request
     * @param errorHandler The {@link ErrorParser} to handle errors
     */
    public void setErrorHandlerManager(ErrorParser errorHandler)
    {
        this.errorHandler = errorHandler;
    }

    /**
     * Allows tracking request internals such as response time and size.
     *
     * @param requestOverview An object containing information about the connection status
     *
     * @throws Throwable
     */
    public void handleRequestOverview(RequestOverview requestOverview) throws Throwable
    {
        // Do nothing here.
    }

}
