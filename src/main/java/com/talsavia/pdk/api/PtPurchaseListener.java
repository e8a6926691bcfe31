package com.talsavia.pdk.api;

/**
 * The listener a pay screen tells when the user goes back.
 */
interface PtPurchaseListener<T> extends PtResponseListener<T> {
}
