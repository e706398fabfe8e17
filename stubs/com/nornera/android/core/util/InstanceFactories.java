// Stand-in for the missing com.nornera SDK part InstanceFactories: a factory makes the instance that replaces a default one.
package com.nornera.android.core.util;

public final class InstanceFactories
{
    private InstanceFactories()
    {
    }

    public interface Factory
    {
        Object create();
    }
}
