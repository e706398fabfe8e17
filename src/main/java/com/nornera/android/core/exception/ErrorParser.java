package com.nornera.android.core.exception;

import android.util.Log;

import com.nornera.android.core.DebugConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handlers run in registration order. Every handler whose category matches is called.
 */
public final class ErrorParser {

    //==============================================================================================
    //           STATIC FIELDS
    //==============================================================================================

    private static final String TAG = "b";

    //==============================================================================================
    //           INSTANCE FIELDS
    //==============================================================================================

    private final List<ExceptionHandler> handlers = new ArrayList<>();

    //==============================================================================================
    //           METHODS
    //==============================================================================================

    public void addHandler(ExceptionHandler handler) {
        handlers.add(handler);
    }

    /**
     * Analyses the server response for any error.
     * Each error is dispatched to the registered handlers;
     * an NorneRaException raised by a handler is returned
     * with the response attached as extras.
     *
     * @param response    The error response
     * @return An NorneRaException object if the response contains errors, or null
     */
    public NorneRaException parseError(JSONObject response) throws JSONException {

        // Returns null when there is no "errors" key or the array is empty. getJSONArray throws
        // when the value is not an array.
        if (response.has("errors")) {

            JSONArray errors = response.getJSONArray("errors");

            if (DebugConfig.isDebugEnabled()) {
                Log.d(TAG, "Response errors: " + errors);
            }

            if (errors.length() > 0) {
                try {
                    // The first exception from a handler leaves this loop, so later errors are
                    // never dispatched.
                    for (int i = 0; i < errors.length(); i++) {

                        dispatch(errors.getString(i));
                    }

                    // No handler raised an exception
                    return new NorneRaException("Request error: " + errors.getString(0));
                } catch (NorneRaException ex) {

                    ex.setExtras(response);

                    return ex;
                }
            }
        }

        return null;
    }

    //==============================================================================================
    //           PRIVATE METHODS
    //==============================================================================================

    private void dispatch(String error) throws NorneRaException {

        // The limit of 2 keeps only the text before the first "#": "auth.token#x" gives
        // "auth.token".
        String[] messageParts = error.split("#", 2);
        String mainData = messageParts[0];

        StringTokenizer tokens = new StringTokenizer(mainData, ".");

        // Throws NoSuchElementException when mainData is empty or only dots, and that exception
        // leaves parseError uncaught.
        String category = tokens.nextToken();

        for (ExceptionHandler handler : handlers) {
            if (handler.shouldHandle(category)) {
                // Handlers receive the full dotted text, not just the category.
                handler.handle(mainData);
            }
        }
    }

}
