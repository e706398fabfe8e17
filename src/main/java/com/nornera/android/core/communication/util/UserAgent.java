/*
 * Finds the device's default browser user-agent string once and caches it in a static field for
 * later calls. On API 17 and newer it asks WebSettings directly. On older versions it first tries
 * the hidden WebSettings constructor by reflection and, if that fails, creates a WebView on the
 * main thread while the calling thread waits for it.
 */
package com.nornera.android.core.communication.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nornera.android.core.util.ThreadPool;
import com.nornera.android.core.util.ValueHolder;

import java.lang.reflect.Constructor;

public final class UserAgent
{
    /**
     * Shared cache; once non-null it is returned without another lookup, and after a failed lookup
     * it stays null so the next call tries again.
     */
    private static String userAgent;

    private UserAgent()
    {
    }

    public static String getUserAgent(final Context context)
    {
        // Holding the class lock means one thread at a time does the lookup; the others wait and
        // reuse the result.
        synchronized ( UserAgent.class )
        {
            if ( userAgent == null )
            {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
                {
                    userAgent = Api17Helper.getDefaultUserAgent(context);
                }
                else
                {
                    try
                    {
                        // Reaches the non-public constructor taking a Context and a WebView; it is
                        // called with a null WebView, so no WebView is built on this thread.
                        Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                        constructor.setAccessible(true);
                        try
                        {
                            WebSettings settings = constructor.newInstance(context, null);
                            userAgent = settings.getUserAgentString();
                        }
                        finally
                        {
                            // Accessibility is switched back off whether or not construction
                            // succeeded.
                            constructor.setAccessible(false);
                        }
                    }
                    catch ( Exception e )
                    {
                        // A WebView must be created on the main thread. The caller blocks until
                        // that task has run and cleared the flag, also when it failed. The wait
                        // releases the class lock, so the main thread can still get in here.
                        final ValueHolder<Boolean> holder = new ValueHolder<>(true);
                        ThreadPool.runOnMainThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    // This write happens on the main thread; the waiting caller
                                    // reads the value after taking the same lock, which makes it
                                    // visible there.
                                    userAgent = new WebView(context).getSettings().getUserAgentString();
                                }
                                finally
                                {
                                    synchronized ( UserAgent.class )
                                    {
                                        holder.set(false);
                                        UserAgent.class.notifyAll();
                                    }
                                }
                            }
                        });

                        synchronized ( UserAgent.class )
                        {
                            while ( holder.get() )
                            {
                                try
                                {
                                    // wait releases the lock until notifyAll; an interrupt is
                                    // swallowed and the loop checks the flag again, so the caller
                                    // keeps waiting.
                                    UserAgent.class.wait();
                                }
                                catch ( InterruptedException ie )
                                {
                                }
                            }
                        }
                    }
                }
            }

            return userAgent;
        }
    }

    /**
     * Kept in its own class so the API 17 call sits apart and is reached only after the SDK check
     * in getUserAgent.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static class Api17Helper
    {
        static String getDefaultUserAgent(Context context)
        {
            return WebSettings.getDefaultUserAgent(context);
        }
    }
}
