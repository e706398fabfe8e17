// Stand-in for the missing com.nornera SDK part IdGenerator: new random ids (sessions of the ads' analytics).
package com.nornera.android.core.util;

import java.util.UUID;

public final class IdGenerator
{
    public static String newId()
    {
        return UUID.randomUUID().toString();
    }
}
