// Stand-in for the missing com.nornera SDK part ReflectionUtils: whether a class (an optional SDK) is in the app.
package com.nornera.android.core.util;

public final class ReflectionUtils
{
    public static boolean isClassAvailable(String className)
    {
        try
        {
            Class.forName(className);
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }
}
