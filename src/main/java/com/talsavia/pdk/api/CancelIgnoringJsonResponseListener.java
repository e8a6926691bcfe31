package com.talsavia.pdk.api;

import android.os.Bundle;

/**
 * Subclasses only handle success and failure.
 */
abstract class CancelIgnoringJsonResponseListener<T> extends JsonResponseListener<T> {

    /**
     * Called when the request has been canceled.
     * Canceled, we ignore.
     */
    @Override
    public void onCancel() {
        // Do nothing.
    }

    @Override
    abstract public void onSuccess(T t);

    @Override
    abstract public void onFailure(int errorCode, String msg, Bundle extra);

}
