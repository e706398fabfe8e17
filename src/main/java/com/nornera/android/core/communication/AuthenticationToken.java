/*
 * Holds the client credentials and access token for an authentication provider as a persistent
 * JSON model, whose annotated fields use the keys app_id, app_secret, access_token and expires_in.
 * setAppIdAndSecret stores new credentials and empties the token, which is the empty-token state
 * RequestExecutor checks before it authenticates. update then copies access_token and expires_in
 * from the provider's JSON response and stamps the time of that update. Subclasses supply only the
 * authentication URL.
 */
package com.nornera.android.core.communication;

import android.content.Context;
import android.util.Log;

import com.nornera.android.core.DebugConfig;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.serialization.json.JsonableModel;
import com.nornera.android.core.serialization.json.PersistentJsonableModel;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthenticationToken extends PersistentJsonableModel
{

    // Constants

    private static final String TAG = LogTags.getTag(AuthenticationToken.class);


    // Global Attributes

    @JsonableModel.JsonField(key = "app_id")
    private String clientId;

    @JsonableModel.JsonField(key = "app_secret")
    private String secret;

    @JsonableModel.JsonField(key = "access_token")
    private String token = "";

    @JsonableModel.JsonField(key = "expires_in")
    private long tokenExpirationTime = 7000000;

    /**
     * Unlike the fields above, it has no JsonField annotation. It starts at 0, setAppIdAndSecret
     * sets it to 1, and a successful update sets it to the current wall-clock time in
     * milliseconds.
     */
    private long tokenTimestamp = 0;


    // Constructors

    public AuthenticationToken(int version)
    {
        super(version);
    }

    public AuthenticationToken(Context context, int version, String clientId, String secret)
    {
        super(version);
        setAppIdAndSecret(context, clientId, secret);
    }


    // Abstract Methods

    public abstract String getAuthenticationUrl();


    // Public Methods

    public String getClientId()
    {
        return clientId;
    }

    public String getSecret()
    {
        return secret;
    }

    public String getToken()
    {
        return token;
    }

    public long getTokenExpirationTime()
    {
        return tokenExpirationTime;
    }

    public long getTokenTimestamp()
    {
        return tokenTimestamp;
    }

    /**
     * Returns false for both a null token and an empty one.
     */
    public boolean isTokenValueValid()
    {
        return token != null && !token.isEmpty();
    }

    public void setAppIdAndSecret(Context context, String id, String secret)
    {
        // Both values must be non-null, otherwise nothing changes and nothing is saved. The token
        // is emptied and the expiration reset, so a token obtained with the old credentials is not
        // kept.
        if (id != null && secret != null)
        {
            clientId = id;
            this.secret = secret;
            token = "";
            tokenExpirationTime = 7000000;
            tokenTimestamp = 1;
            save(context);
        }
    }

    public String getTokenKey()
    {
        return "access_token";
    }

    public void setToken(String value)
    {
        this.token = value;
    }

    public void setTokenExpirationTime(long expirationTime)
    {
        this.tokenExpirationTime = expirationTime;
    }

    private void resetTokenExpirationTime()
    {
        this.tokenExpirationTime = 7000000L;
    }

    public void setTokenTimestamp(long tokenTimestamp)
    {
        this.tokenTimestamp = tokenTimestamp;
    }

    /**
     * Checks only the credentials, not the token.
     */
    public boolean isValid()
    {
        return clientId != null && secret != null;
    }

    public void update(JSONObject json)
    {
        try
        {
            if (json.has("access_token"))
            {
                token = json.getString("access_token");
            }

            if (json.has("expires_in"))
            {
                // The response value is scaled by 1000, so expires_in 3600 is stored as 3600000.
                tokenExpirationTime = json.getLong("expires_in") * 1000;
            }
            else
            {
                resetTokenExpirationTime();
            }

            // Reached only if both reads succeed. On a JSONException the token may already be
            // replaced while expiration and tokenTimestamp keep their old values.
            tokenTimestamp = System.currentTimeMillis();
        }
        catch (JSONException e)
        {
            if (DebugConfig.isDebugEnabled())
            {
                Log.w(TAG, "Authentication Error", e);
            }
        }
    }

    @Override
    public boolean clear(Context context)
    {
        return super.clear(context);
    }

    @Override
    public synchronized boolean restore(Context context)
    {
        return super.restore(context);
    }

}
