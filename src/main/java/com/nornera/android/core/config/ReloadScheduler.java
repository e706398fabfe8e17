package com.nornera.android.core.config;

/**
 * Schedules repeated reloads.
 */
public interface ReloadScheduler
{

    /**
     * Start to count till the next update according to the updateInterval.
     * When the event is fired it resets the inner counter and calls the passed callback.
     */
    void start();

    /**
     * Stops the scheduler and removes the triggers.
     */
    void stop();

    /**
     * Sets the interval between callback triggers, in milliseconds
     *
     * @param updateInterval interval in milliseconds
     */
    void setInterval(long updateInterval);

}
