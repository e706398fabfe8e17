// Stand-in for the missing com.nornera SDK part Module: a part of the SDK that is switched off for good once it has failed.
package com.nornera.android.core;

import java.util.concurrent.atomic.AtomicBoolean;

public class Module
{
    private final String name;

    private final AtomicBoolean valid = new AtomicBoolean(true);

    public Module(String name)
    {
        this.name = name;
    }

    public boolean isValid()
    {
        return valid.get();
    }

    public boolean isValidAndInvalidate()
    {
        return valid.getAndSet(false);
    }

    public void setInvalid()
    {
        valid.set(false);
    }

    @Override
    public String toString()
    {
        return name;
    }
}
