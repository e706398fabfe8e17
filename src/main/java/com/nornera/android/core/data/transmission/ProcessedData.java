/*
 * Pairs a payload's bytes with a type tag that decides how the payload is sent, such as whether
 * DataRequestor adds a JSON header.
 */
package com.nornera.android.core.data.transmission;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ProcessedData
{
    // Constants

    @DataType
    public static final int TYPE_ZERO = 0;

    @DataType
    public static final int TYPE_ONE = 1;

    @DataType
    public static final int TYPE_TWO = 2;

    @DataType
    public static final int TYPE_THREE = 3;

    /**
     * SOURCE retention means lint checks the allowed values only at build time; the constructor
     * accepts any int.
     */
    @IntDef({TYPE_ZERO, TYPE_ONE, TYPE_TWO, TYPE_THREE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DataType
    {
    }


    // Global Attributes

    private byte[] data;

    private int type;


    // Constructors

    public ProcessedData(byte[] data, int type)
    {
        this.data = data;
        this.type = type;
    }


    // Getters

    public int getType()
    {
        return type;
    }

    public byte[] getData()
    {
        return this.data;
    }

}
