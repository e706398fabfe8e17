/*
 * Runs requests through a common pipeline in performRequest: it builds the HTTP call, lets the
 * request's authentication builder add credentials, executes the call, converts the body and
 * reports a RequestOverview. It authenticates first and retries when the token is empty or the
 * server answers unauthorized. execute runs that pipeline on the calling thread, while the timeout
 * and async variants submit it to ThreadPool, and async calls deliver the outcome to a
 * RequestCallback. Each entry point wraps the request in a RequestTask that tracks its state,
 * future and cancellable, and wrapException turns whatever is thrown into a NorneRaException.
 */
package com.nornera.android.core.communication;

import android.content.Context;
import android.os.SystemClock;

import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.communication.request.builder.RequestBuilder;
import com.nornera.android.core.communication.requests.AuthenticatedRequest;
import com.nornera.android.core.communication.requests.BaseRequest;
import com.nornera.android.core.communication.response.Response;
import com.nornera.android.core.communication.util.CommunicationFactory;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.exception.NorneRaUnhandledException;
import com.nornera.android.core.util.Preconditions;
import com.nornera.android.core.util.ThreadPool;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

/**
 * Runs BaseRequests inline or on ThreadPool, authenticating first when needed. Every failure
 * reaches callers as an NorneRaException.
 */
public final class RequestExecutor
{

    /**
     * Prevents instantiation.
     */
    private RequestExecutor()
    {
    }

    /**
     * Executes a request synchronously.
     *
     * @param request a CommunicationRequest.
     * @throws com.nornera.android.core.exception.NorneRaException
     *            when any kind of problem occurs on the communication system.
     */
    public static <T> T execute(BaseRequest<T> request) throws NorneRaException
    {
        // A zero timeout makes executeWithTimeout run the request inline on this thread rather
        // than on ThreadPool.
        return executeWithTimeout(request, 0);
    }

    public static <T> RequestTask<T> executeAsync(BaseRequest<T> request,
                                                  RequestCallback<T> callback)
    {
        return executeInternal(request, callback, 0, false);
    }

    /**
     * Same as executeAsync, except that detached=true is passed on to ThreadPool.submitCallable;
     * the returned task is a raw type.
     */
    public static <T> RequestTask executeDetached(BaseRequest<T> request,
                                                  RequestCallback<T> callback)
    {
        return executeInternal(request, callback, 0, true);
    }

    static <T> T executeWithTimeout(BaseRequest<T> request, long timeout) throws
            NorneRaException
    {
        final RequestTask<T> task = new RequestTask<>(request);

        // Call the process and wrap result in a Callable
        Callable<T> requestCallable = new Callable<T>()
        {
            @Override
            public T call() throws Exception
            {
                return performRequest(task);
            }
        };
        try
        {
            T response;
            // Zero means no time limit and no thread switch. Any other value hands the call to
            // ThreadPool and waits at most that many milliseconds, so a slow request surfaces as a
            // TimeoutException that wrapException maps.
            if (timeout == 0)
            {
                response = requestCallable.call();
            }
            else
            {
                final Future<T> requestFuture = ThreadPool.submitCallable
                        (requestCallable);
                response = requestFuture.get(timeout, TimeUnit.MILLISECONDS);
            }
            return response;
        }
        catch (Throwable t)
        {
            throw wrapException(t);
        }
        finally
        {
            // Runs on success and failure alike, so the task is finished even when the wait times
            // out or the request throws.
            task.finish();
        }
    }

    public static <T> RequestTask<T> executeAsyncWithTimeout(BaseRequest<T>
                                                                     request,
                                                             RequestCallback<T> callback,
                                                             long timeout, TimeUnit
                                                                     timeUnit)
    {
        // Converts the timeout to milliseconds first; for example, 2 SECONDS becomes 2000.
        long timeoutMillis = timeUnit != TimeUnit.MILLISECONDS ? timeUnit.toMillis(timeout) : timeout;
        return executeAsyncWithTimeout(request, callback, timeoutMillis);
    }

    public static <T> RequestTask<T> executeAsyncWithTimeout(BaseRequest<T>
                                                                     request,
                                                             RequestCallback<T> callback,
                                                             long timeoutMillis)
    {
        return executeInternal(request, callback, timeoutMillis, false);
    }

    /**
     * Creates a simple request for an authentication provider.
     */
    public static AuthenticationBuilder<JSONObject> createAuthRequest(Context context,
                                                                      AuthenticationToken authToken)
    {
        return new AuthenticatedRequest(context, authToken);
    }

    /**
     * Performs the authentication request, disables authentication on the
     * original request and hands the authentication result to the
     * authentication request.
     *
     * @param authRequest a CommunicationRequest for the authentication.
     * @throws NorneRaException when any kind of problem occurs on the communication system.
     */
    private static <T> void authenticate(AuthenticationBuilder<T> authRequest,
                                         RequestTask<?> originalTask)
            throws NorneRaException
    {
        // Wrapping to assure proper error handling treatment
        authRequest.setErrorHandlerManager(originalTask.getRequest().getErrorHandler());

        // The authentication request runs as its own task through the same pipeline. If it fails,
        // the exception propagates from here, auth stays enabled on the original request and
        // onAuthResponse is skipped.
        T authResult = performRequest(new RequestTask<T>(authRequest));

        // mark as not needing authentication as we already authenticated
        originalTask.getRequest().disableAuth();

        authRequest.onAuthResponse(authResult);
    }

    private static <T> RequestTask<T> executeInternal(BaseRequest<T> request,
                                                      final RequestCallback<T> callback,
                                                      final long timeout, boolean detached)
    {
        final RequestTask<T> task = new RequestTask<>(request);
        try
        {
            Future<T> future = ThreadPool.submitCallable(new Callable<T>()
            {
                @Override
                public T call() throws Exception
                {
                    // With no timeout, this worker delivers the callback itself. With a timeout,
                    // the watcher submitted below delivers it, and this callable only rethrows so
                    // that the future holds the failure.
                    T response = null;
                    NorneRaException exception = null;
                    try
                    {
                        response = performRequest(task);
                    }
                    catch (NorneRaException e)
                    {
                        exception = wrapException(e);
                    }

                    if (timeout == 0)
                    {
                        // The callback fires only when finishIfActive returns true for this task.
                        if (task.finishIfActive() && callback != null)
                        {
                            if (exception == null)
                            {
                                callback.onRequestFinished(response);
                            }
                            else
                            {
                                callback.onRequestFailed(exception);
                            }
                        }
                    }
                    if (exception != null)
                    {
                        // Rethrowing after the callback makes the failure visible to anyone
                        // reading the future, wrapped in an ExecutionException that wrapException
                        // later unwraps.
                        throw exception;
                    }
                    return response;
                }
            }, detached);

            // Stored so the returned task holds the running future.
            task.setFuture(future);

            if (timeout > 0)
            {
                // A second pool task waits on the future for at most timeout milliseconds. A
                // result, a failure or the timeout each reach the callback through the same
                // finishIfActive check.
                ThreadPool.submit(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            T response = future.get(timeout, TimeUnit.MILLISECONDS);
                            if (task.finishIfActive())
                            {
                                if (callback != null)
                                {
                                    callback.onRequestFinished(response);
                                }
                            }
                        }
                        catch (Throwable t)
                        {
                            if (task.finishIfActive())
                            {
                                if (callback != null)
                                {
                                    callback.onRequestFailed(wrapException(t));
                                }
                            }
                        }
                    }
                });
            }
        }
        catch (Throwable t)
        {
            // Reached when submitting throws, for example with a RejectedExecutionException, which
            // wrapException reports as a rejected request. The task is still returned to the
            // caller.
            if (task.finishIfActive())
            {
                if (callback != null)
                {
                    callback.onRequestFailed(wrapException(t));
                }
            }
        }

        return task;
    }

    private static <T> T performRequest(RequestTask<T> task) throws NorneRaException
    {
        try
        {
            // elapsedRealtime is monotonic, so the duration ignores wall-clock changes. Each
            // recursive call measures only its own attempt.
            long startTime = SystemClock.elapsedRealtime();
            task.markRunning();
            T result = null;
            // Read once and reused by the steps below; a null value skips both prepareRequest and
            // the unauthorized retry.
            AuthenticationBuilder<?> authRequest = task.getRequest().getAuthenticationBuilder();

            // Checks if the token is empty before continuing. If so, performs the
            // authentication request, and afterwards recursively calls itself to
            // execute the original request.
            if (task.getRequest().isAuthEnabled())
            {
                AuthenticationToken authToken = task.getRequest().getAuthenticationBuilder()
                        .getAuthenticationToken();
                if (authToken != null && Preconditions.isEmpty(authToken.getToken()))
                {
                    authenticate(authRequest, task);
                    return performRequest(task); // Needed so that
                    // the original request
                    // is prepared with
                    // the new token.
                }
            }

            // A fresh builder is created on each attempt.
            final RequestBuilder requestBuilder = task.getRequest().build();

            if (authRequest != null)
            {
                // Runs even when auth has been disabled on the request, so after authenticate the
                // retried request still gets the credentials added.
                authRequest.prepareRequest(requestBuilder);
            }

            // Storing the cancellable lets the task cancel the call in flight; the
            // conversion-failure path below uses it as well.
            task.setCancellable(CommunicationFactory.create(requestBuilder, task.getRequest()
                    .getErrorHandler()));

            final Response response = task.getCancellable().execute();

            // Did we try to execute an unauthorized request that would be
            // eligible for re-authentication? authenticate disables auth on the request, so it
            // re-authenticates once.
            if (response.isUnauthorized() && authRequest != null && task.getRequest().isAuthEnabled())
            {
                authenticate(authRequest, task);
                return performRequest(task); // Needed so that
                // the original request
                // is prepared with
                // the new token.
            }

            if (response.isSuccess())
            {
                try
                {
                    // Conversion happens only for successful responses. If convert throws, the
                    // call is cancelled and the failure is recorded on the response as a
                    // NorneRaUnhandledException instead of being thrown here.
                    result = task.getRequest().convert(response.getBody());
                }
                catch (Throwable e)
                {
                    task.getCancellable().cancel();
                    response.setError(new NorneRaUnhandledException(e));
                }
            }

            final long duration = SystemClock.elapsedRealtime() - startTime;

            final RequestOverview overview = new RequestOverview(requestBuilder,
                    response, duration);

            // The overview is reported before the error check below, so failed requests are
            // reported too, with their measured duration.
            task.getRequest().handleRequestOverview(overview);

            if (!response.isSuccess())
            {
                // The response's own error is thrown, so its NorneRaException type passes
                // unchanged through the catch below.
                throw response.getError();
            }

            return result;
        }
        catch (NorneRaException e)
        {
            // NorneRaExceptions pass through as they are; anything else is wrapped as unhandled.
            throw e;
        }
        catch (Throwable e)
        {
            throw new NorneRaUnhandledException(e);
        }
    }

    /**
     * Maps any Throwable to an NorneRaException, checking the cases in this order.
     */
    private static NorneRaException wrapException(Throwable exception)
    {
        if (exception instanceof RejectedExecutionException)
        {
            return new NorneRaException("Communication ThreadPool rejected request", exception);
        }
        else if (exception instanceof TimeoutException | exception instanceof
                InterruptedException)
        {
            // Both a wait that ran out and an interrupted wait become the communication
            // TimeoutException; the original exception is not attached.
            return new com.nornera.android.core.communication.exception.TimeoutException("Request reached timeout");
        }
        else if (exception instanceof NorneRaException)
        {
            return (NorneRaException) exception;
        }
        else if (exception instanceof ExecutionException)
        {
            // Unwraps the cause of a failed future, so a NorneRaException thrown by the submitted
            // callable comes back as itself. Without a cause, the ExecutionException itself is
            // wrapped.
            if (exception.getCause() != null)
            {
                exception = exception.getCause();
            }

            if (exception instanceof NorneRaException)
            {
                return (NorneRaException) exception;
            }

            return new NorneRaUnhandledException(exception);
        }
        else
        {
            return new NorneRaUnhandledException(exception);
        }
    }

}
