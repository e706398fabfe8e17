/*
 * Keeps a client id in a persistent JSON model at version 0, stored under the key app_id. The
 * constructor that takes an id saves it at once, and the other constructor restores the stored
 * value. setClientId saves again on each non-null change.
 */
package com.nornera.android.core.communication;

import android.content.Context;

import com.nornera.android.core.serialization.json.JsonableModel;
import com.nornera.android.core.serialization.json.PersistentJsonableModel;

public abstract class AuthenticationId extends PersistentJsonableModel
{

    @JsonableModel.JsonField(key = "app_id")
    private String clientId;

    public AuthenticationId(Context context, String clientId)
    {
        super(0);
        this.clientId = clientId;
        save(context);
    }

    public AuthenticationId(Context context)
    {
        super(0);
        restore(context);
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(Context context, String clientId)
    {
        // A null id is ignored, so the stored value stays and no save happens.
        if (clientId != null)
        {
            this.clientId = clientId;
            save(context);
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

    @Override
    protected void onDowngrade(int newVersion, String json)
    {
    }

    @Override
    protected void onUpgrade(int newVersion, String json)
    {
    }
}
