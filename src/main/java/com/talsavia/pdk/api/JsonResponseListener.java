package com.talsavia.pdk.api;

import android.os.Bundle;

import java.util.Map;

/**
 * Both final onFailure overloads funnel into the abstract three-argument one, so subclasses handle
 * failure in one place.
 */
abstract class JsonResponseListener<T> {

    /** The request has been canceled. */
    public abstract void onCancel();

    /** The request was a success. */
    public abstract void onSuccess(T response);

    /** The request was denied. */
    public abstract void onFailure(int errorCode, String message, Bundle extra);

    /** The request was denied. No error code. */
    public final void onFailure(int errorCode, String message) {
        // Bundle.EMPTY is a shared instance; receivers must not write to it.
        onFailure(errorCode, message, Bundle.EMPTY);
    }

    /**
     * The request was denied, responding with some defined extra data to the caller.
     */
    public final void onFailure(int errorCode, String message, Map<String, String[]> extra) {
        onFailure(errorCode, message, packageAsBundle(extra));
    }

    /**
     * Takes a map and generates a bundle containing entries defined by that map.
     * If given map is NULL, this method returns an empty Bundle.
     */
    protected Bundle packageAsBundle(Map<String, String[]> map) {
        // Always returns a new bundle; a null or empty map gives an empty one. Each key keeps its
        // string array.
        Bundle bundle = new Bundle();

        if (map == null || map.isEmpty()) {
            // No map, just return an empty bundle.
            return bundle;
        }

        for (Map.Entry<String, String[]> thisEntry : map.entrySet()) {
            bundle.putStringArray(thisEntry.getKey(), thisEntry.getValue());
        }
        return bundle;
    }
}
