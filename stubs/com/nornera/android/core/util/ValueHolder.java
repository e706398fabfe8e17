// Stand-in for the missing com.nornera SDK part ValueHolder: a value handed between threads.
package com.nornera.android.core.util;

public class ValueHolder<T>
{
    private volatile T value;

    public ValueHolder(T value)
    {
        this.value = value;
    }

    public T get()
    {
        return value;
    }

    public void set(T value)
    {
        this.value = value;
    }
}
