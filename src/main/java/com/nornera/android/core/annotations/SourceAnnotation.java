package com.nornera.android.core.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker annotation discarded by the compiler.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceAnnotation
{

}
