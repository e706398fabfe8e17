/*
 * Fetches an access token and adds it to other requests. build() makes a POST to the token's
 * authentication URL, with basic-auth headers built from the client id and secret and a
 * client-credentials grant as the body. convert() parses the JSON reply, and onAuthResponse()
 * hands it to the shared AuthenticationToken to update. prepareRequest() copies that token into a
 * request as a parameter.
 */
package com.nornera.android.core.communication.requests;

import android.content.Context;

import com.nornera.android.core.communication.AuthenticationBuilder;
import com.nornera.android.core.communication.AuthenticationToken;
import com.nornera.android.core.communication.ResponseParser;
import com.nornera.android.core.communication.request.builder.DefaultRequestBuilder;
import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.communication.util.HttpHeaders;
import com.nornera.android.core.communication.util.HttpRequest;
import com.nornera.android.core.util.Preconditions;

import org.json.JSONObject;

/**
 * Represents the request to authenticate a client.
 *
 * <p>Also injects the authentication token into
 * subsequent requests.
 */
public class AuthenticatedRequest extends AuthenticationBuilder<JSONObject>
{
    private final AuthenticationToken authenticationToken;
    private final Context context;

    public AuthenticatedRequest(Context context, AuthenticationToken authenticationToken)
    {
        // Keeps only the application context, so the request does not hold on to an Activity
        // passed in.
        this.context = context.getApplicationContext();
        this.authenticationToken = authenticationToken;
    }

    @Override
    public JSONObject convert(byte[] response) throws Exception
    {
        return parseJson(response);
    }

    public JSONObject parseJson(byte[] response) throws Exception
    {
        return ResponseParser.JSON_PARSER.parse(response);
    }

    @Override
    public RequestBuilder build() throws Throwable
    {
        // Checks the token object first, since every later line reads from it.
        Preconditions.checkNotNull(authenticationToken, "Authentication Token");
        DefaultRequestBuilder requestBuilder = new DefaultRequestBuilder(context, new HttpRequest(HttpRequest.METHOD_POST, authenticationToken.getAuthenticationUrl()));
        requestBuilder.setHeaders(HttpHeaders.basicAuthHeaders(authenticationToken.getClientId(), authenticationToken.getSecret()));
        requestBuilder.setStringBody(HttpHeaders.clientCredentialsGrant());
        return requestBuilder;
    }

    @Override
    public void onAuthResponse(JSONObject tokenResponse)
    {
        authenticationToken.update(tokenResponse);
    }

    @Override
    public AuthenticationToken getAuthenticationToken()
    {
        return authenticationToken;
    }

    @Override
    public void prepareRequest(RequestBuilder requestBuilder)
    {
        // Nothing is added while the token key is empty. When there is a key, the parameter's name
        // is that key and its value is the current token.
        if (!Preconditions.isEmpty(authenticationToken.getTokenKey()))
        {
            requestBuilder.addParam(authenticationToken.getTokenKey(), authenticationToken.getToken());
        }
    }
}
