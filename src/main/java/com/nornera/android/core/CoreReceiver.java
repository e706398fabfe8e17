/*
 * Routes two broadcast action strings to the job scheduler. The ReceiverHandler comes from a
 * factory registered in FactoryRegistry if there is one, otherwise it is a plain instance. Each
 * receiver object creates it lazily on the first broadcast and reuses it afterward.
 */
package com.nornera.android.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nornera.android.core.annotations.ClassAnnotation;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.schedulers.job_scheduler.JobScheduler;
import com.nornera.android.core.util.FactoryRegistry;
import com.nornera.android.core.util.InstanceFactories;
import com.nornera.android.core.util.ThreadPool;

/**
 * Receives broadcasts and hands them to a {@link ReceiverHandler}, which
 * handles them on the thread pool. The receive method is final, so subclasses
 * cannot override it.
 */
public class CoreReceiver extends BroadcastReceiver
{

  private ReceiverHandler handler;

  @Override
  public final void onReceive(final Context context, final Intent intent)
  {
    if (handler == null)
    {
      handler = ReceiverHandler.create();
    }
    handler.handleIntent(context, intent);
  }

  public static class ReceiverHandler implements Thread.UncaughtExceptionHandler
  {

    private final String tag = LogTags.getTag(ReceiverHandler.class);

    static ReceiverHandler create()
    {
      // A registered factory can supply a different ReceiverHandler, such as a subclass, and the
      // cast requires it to return one.
      InstanceFactories.Factory factory = (InstanceFactories.Factory) FactoryRegistry.getFactory(ReceiverHandler.class);

      if (factory == null)
      {
        return new ReceiverHandler();
      }
      else
      {
        return (ReceiverHandler) factory.create();
      }
    }

    @ClassAnnotation
    protected void handleIntent(final Context context, final Intent intent)
    {
      // When the CORE debug module is not valid, nothing is submitted and the broadcast is
      // dropped.
      if (DebugConfig.Modules.CORE.isValid())
      {
        ThreadPool.submitSafely(new Runnable()
        {
          @Override
          public void run()
          {
            String action = intent.getAction();
            // A broadcast with a null action or any other action is ignored.
            if (action != null)
            {
              switch (action)
              {
                case "com.nornera.android.9YYWSTGWKXE6QF8UUAYJ":
                  JobScheduler.handleIntent(context, intent);
                  break;
                case "com.nornera.android.O4B3O4NJHA6745W3VSFO":
                  // Unlike the case above, this action restores jobs without passing the intent
                  // on.
                  JobScheduler.restoreJobs(context);
                  break;
              }
            }
          }
        }, this);
      }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
      // Receives failures from tasks submitted with this handler and reports them as critical CORE
      // errors.
      CriticalErrorManager.notifyError(tag, ex, DebugConfig.Modules.CORE, true);
    }
  }

}
