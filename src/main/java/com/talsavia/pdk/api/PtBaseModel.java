package com.talsavia.pdk.api;

/**
 * Marker interface for the object model.
 */
interface PtBaseModel {
}
