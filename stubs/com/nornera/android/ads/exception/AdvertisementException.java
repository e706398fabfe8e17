// Stand-in for the missing com.nornera SDK part AdvertisementException: an ad that is invalid or an "ads." error the ad servers answer.
package com.nornera.android.ads.exception;

import com.nornera.android.core.exception.ExceptionHandler;
import com.nornera.android.core.exception.NorneRaException;

public class AdvertisementException extends NorneRaException
{
    /**
     * Turns the servers' errors of category "ads" (e.g. "ads.no_fill#...") into this exception.
     */
    public static final ExceptionHandler ERROR_HANDLER = new ExceptionHandler()
    {
        @Override
        public boolean shouldHandle(String errorCategory)
        {
            return "ads".equals(errorCategory);
        }

        @Override
        public void handle(String error) throws NorneRaException
        {
            throw new AdvertisementException(error);
        }
    };

    public AdvertisementException(String message)
    {
        super(message);
    }
}
