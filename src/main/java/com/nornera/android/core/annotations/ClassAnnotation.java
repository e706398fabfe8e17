package com.nornera.android.core.annotations;

/**
 * Marker annotation kept in class files but not visible at runtime.
 */
public @interface ClassAnnotation
{

}
