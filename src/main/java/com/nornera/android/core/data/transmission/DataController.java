/*
 * Buffers records in a DataStorage and transmits them in batches. A record is sent at once when
 * addRecord returns false or the caller forces a send; otherwise it waits for the next tick of a
 * CyclicReloader, which calls onSuccess while the controller is running. Each transmission runs on
 * ThreadPool: it dumps the storage, turns the dump into one payload with the DataProcessor and
 * hands that to the Requestor, and the storage is cleared on success and rolled back on failure.
 * An AtomicBoolean lets only one transmission run at a time, and a disabled config stops the timer
 * and clears the storage.
 */
package com.nornera.android.core.data.transmission;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.communication.util.NetworkUtils;
import com.nornera.android.core.config.CyclicReloader;
import com.nornera.android.core.config.DataControllerConfig;
import com.nornera.android.core.config.ReloadCallback;
import com.nornera.android.core.config.ReloadScheduler;
import com.nornera.android.core.data.storage.DataStorage;
import com.nornera.android.core.data.storage.RecordBuffer;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.NorneRaUnhandledException;
import com.nornera.android.core.logging.LogTags;
import com.nornera.android.core.util.Preconditions;
import com.nornera.android.core.util.ThreadPool;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataController implements ReloadCallback
{
    // Constants

    private static final String TAG = LogTags.getTag(DataController.class);


    // Global Attributes

    private Context context;

    private DataControllerConfig config;

    private ReloadScheduler transmissionTimer;

    private Requestor<byte[]> requestor;

    private DataStorage storage;

    private DataProcessor processor;

    private Thread.UncaughtExceptionHandler exceptionHandler;

    /**
     * Whether the transmission timer is active; only setRunning changes it.
     */
    private boolean running;

    /**
     * Set while a transmission is in flight; see sendStoredData.
     */
    private AtomicBoolean sending;


    // Constructors

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    protected DataController(DataControllerBuilder builder)
    {
        this.context = builder.context;
        this.config = builder.config;
        this.storage = builder.storage;
        this.processor = builder.processor;
        this.requestor = builder.requestor;
        this.exceptionHandler = builder.exceptionHandler;
        this.running = false;
        this.sending = new AtomicBoolean(false);

        // Fires at the tentative transmissions interval, with this controller passed as its
        // ReloadCallback. Its name is the builder id with DataController appended.
        this.transmissionTimer = new CyclicReloader(builder.context, config.getTentativeTransmissionsInterval(), builder.id + "DataController", this);
    }


    // Public Methods

    public void setRunning(boolean value)
    {
        // Starting requires an enabled config, so setRunning(true) on a disabled config leaves the
        // timer stopped; stopping works regardless of config.
        if (!this.running && value && this.config.isEnabled())
        {
            this.running = true;
            this.transmissionTimer.start();
        }
        else if (this.running && !value)
        {
            this.running = false;
            this.transmissionTimer.stop();
        }

        // Runs on every call, so a disabled config discards buffered records even when the running
        // state did not change.
        if (!this.config.isEnabled())
        {
            storage.clear();
        }
    }

    public void sendRecord(final int type, final Map<String, Serializable> values)
    {
        sendRecordWithCallback(type, values, false, null);
    }

    public void sendRecordWithCallback(final int type, final Map<String, Serializable> values, final boolean force,
                                       final RequestCallback<byte[]> callback)
    {
        // With a disabled config, the record is dropped and the callback is never called.
        if (!this.config.isEnabled())
        {
            return;
        }

        ThreadPool.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                boolean sent = false;
                try
                {
                    // addRecord always runs first, so a forced call stores the record and then
                    // sends it along with everything already buffered.
                    if (!storage.addRecord(type, values) || force)
                    {
                        sent = true;
                        sendStoredData(new RequestCallback<byte[]>()
                        {
                            @Override
                            public void onRequestFinished(byte[] response)
                            {
                                // A successful send clears the storage before the caller's
                                // callback runs; a failed send rolls the storage back first.
                                storage.clear();

                                if (callback != null)
                                {
                                    callback.onRequestFinished(response);
                                }
                            }

                            @Override
                            public void onRequestFailed(NorneRaException error)
                            {
                                storage.rollback();

                                if (callback != null)
                                {
                                    callback.onRequestFailed(error);
                                }
                            }
                        });
                    }
                }
                catch (Throwable t)
                {
                    // Failures while storing the record or starting the send go to the uncaught
                    // exception handler, not to the caller's callback.
                    exceptionHandler.uncaughtException(Thread.currentThread(), t);
                }

                // Unforced calls that started no send report completion here with a null
                // response; a send started above reports its own result.
                if (!force && !sent && callback != null)
                {
                    callback.onRequestFinished(null);
                }
            }
        });
    }


    // Private Methods

    private void sendStoredData(final RequestCallback<byte[]> callback)
    {
        // compareAndSet takes the flag only when no transmission is in flight; otherwise the call
        // returns without starting one. The flag is released after the caller's callback returns,
        // on both success and failure.
        if (sending.compareAndSet(false, true))
        {
            transmitStoredData(new RequestCallback<byte[]>()
            {
                @Override
                public void onRequestFinished(byte[] response)
                {
                    callback.onRequestFinished(response);
                    sending.set(false);
                }

                @Override
                public void onRequestFailed(NorneRaException error)
                {
                    callback.onRequestFailed(error);
                    sending.set(false);
                }
            });
        }
    }

    private void transmitStoredData(@NonNull final RequestCallback<byte[]> callback)
    {
        ThreadPool.runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The checks run in this order: connectivity, empty storage, payload building,
                    // then the mobile size limit. Each failing check reports through the callback
                    // and stops.
                    if (!NetworkUtils.isConnected(context))
                    {
                        callback.onRequestFailed(new NorneRaException("Error: Please check internet connection!"));
                        return;
                    }

                    SparseArray<RecordBuffer> storageDump = storage.dump();

                    if (storageDump == null || storageDump.size() == 0)
                    {
                        // Nothing to send counts as success with a null response, so callers take
                        // their success path and clear the storage.
                        callback.onRequestFinished(null);
                        return;
                    }

                    ProcessedData data = processor.buildPayload(storageDump);
                    if (data == null)
                    {
                        callback.onRequestFailed(new NorneRaException("Error: Could not process storage dump data!"));
                        return;
                    }

                    // Oversized payloads are held back only when off wifi. With a limit of 100000
                    // bytes, a 150000-byte payload fails on mobile data but is sent over wifi.
                    if (data.getData().length > config.getLimitWWANSize() && !NetworkUtils.isWifiConnected(context))
                    {
                        callback.onRequestFailed(new NorneRaException("Error: Data is too big to be sent through mobile networks, try to connect to wifi!"));
                        return;
                    }

                    // The requestor reports the result through callback, which also releases the
                    // sending flag.
                    requestor.send(data, config.getService(), callback);
                }
                catch (Throwable t)
                {
                    // An exception here reaches the handler, and the callback reports the failure
                    // (which also releases the sending flag).
                    handleUncaughtException(Thread.currentThread(), t);
                    callback.onRequestFailed(new NorneRaUnhandledException(t));
                }
            }
        });
    }


    // Listener Methods

    @Override
    public void onSuccess()
    {
        // Timer tick. Sends stored data, clearing the storage on success and rolling it back on
        // failure, then stops the timer if the config has been disabled since.
        if (this.running)
        {
            sendStoredData(new RequestCallback<byte[]>()
            {
                @Override
                public void onRequestFinished(byte[] response)
                {
                    storage.clear();
                }

                @Override
                public void onRequestFailed(NorneRaException error)
                {
                    storage.rollback();
                }
            });

            if (!this.config.isEnabled())
            {
                setRunning(false);
            }
        }
    }

    /**
     * Forwards to the handler when one is set; build requires one.
     */
    public void handleUncaughtException(Thread thread, Throwable throwable)
    {
        if (exceptionHandler != null)
        {
            exceptionHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Timer errors are ignored.
     */
    @Override
    public void onError(Throwable error)
    {
    }


    // Builder Class

    public static class DataControllerBuilder
    {

        private Context context;

        private DataControllerConfig config;

        private String id;

        private DataStorage storage;

        private DataProcessor processor;

        private Requestor<byte[]> requestor;

        private Thread.UncaughtExceptionHandler exceptionHandler;

        public DataControllerBuilder setContext(Context context)
        {
            this.context = context;
            return this;
        }

        public DataControllerBuilder setConfig(DataControllerConfig config)
        {
            this.config = config;
            return this;
        }

        public DataControllerBuilder setId(String id)
        {
            this.id = id;
            return this;
        }

        public DataControllerBuilder setStorage(DataStorage storage)
        {
            this.storage = storage;
            return this;
        }

        public DataControllerBuilder setProcessor(DataProcessor processor)
        {
            this.processor = processor;
            return this;
        }

        public DataControllerBuilder setRequestor(Requestor<byte[]> requestor)
        {
            this.requestor = requestor;
            return this;
        }

        public DataControllerBuilder setExceptionHandler(Thread.UncaughtExceptionHandler handler)
        {
            this.exceptionHandler = handler;
            return this;
        }

        /**
         * Every dependency, including the id used to name the timer, is checked with
         * Preconditions.checkNotNull before the controller is constructed.
         */
        public DataController build()
        {
            Preconditions.checkNotNull(context, "Context");
            Preconditions.checkNotNull(config, "Data Controller Config");
            Preconditions.checkNotNull(id, "Id");
            Preconditions.checkNotNull(storage, "Storage");
            Preconditions.checkNotNull(processor, "Processor");
            Preconditions.checkNotNull(requestor, "Requestor");
            Preconditions.checkNotNull(exceptionHandler, "Uncaught Exception Handler");

            return new DataController(this);
        }

    }

}
