package com.talsavia.pdk.api;

import java.util.List;

/**
 * onCancel is final here, so subclasses can never react to a cancellation.
 */
abstract class CancelIgnoringPtResponseListener<T> implements PtResponseListener<List<T>> {

    /**
     * Called when the request has been canceled.
     * Canceled, we ignore.
     */
    @Override
    public final void onCancel() {
        // Do nothing.
    }

}
