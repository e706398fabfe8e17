// Stand-in for the missing com.nornera SDK part ProfileFactory: makes the profile extender of the ads configuration request.
package com.nornera.android.ads.profile;

import android.content.Context;

public final class ProfileFactory
{
    public static ProfileExtender create(Context context)
    {
        return new ProfileExtender(context.getApplicationContext());
    }
}
