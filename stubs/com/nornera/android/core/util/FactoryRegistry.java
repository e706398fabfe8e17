// Stand-in for the missing com.nornera SDK part FactoryRegistry: the factories registered for the SDK's classes.
package com.nornera.android.core.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FactoryRegistry
{
    private static final Map<Class<?>, Object> factories = new ConcurrentHashMap<>();

    private FactoryRegistry()
    {
    }

    public static Object getFactory(Class<?> clazz)
    {
        return factories.get(clazz);
    }
}
