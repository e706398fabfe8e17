/*
 * Abstract error handler: callers pass an error's category to shouldHandle, then hand matching
 * error strings to handle, which may throw NorneRaException.
 */
package com.nornera.android.core.exception;

public abstract class ExceptionHandler {

    //==============================================================================================
    //           METHODS
    //==============================================================================================

    public abstract boolean shouldHandle(String errorCategory);

    public abstract void handle(String error) throws NorneRaException;

}
