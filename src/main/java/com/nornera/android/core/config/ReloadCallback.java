/*
 * Receives the result of each scheduled reload: onSuccess after a firing, or onError with its
 * failure.
 */
package com.nornera.android.core.config;

public interface ReloadCallback
{

    void onSuccess();

    void onError(Throwable throwable);

}
