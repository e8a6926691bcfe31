/*
 * Holds HTTP status code values under local names. Code compares these numbers with responses, and
 * the names need not match the standard reason phrases.
 */
package com.talsavia.pdk.api;

class PtNetStatus {
    public static final int OK = 200;
    public static final int CREATED = 201;
    public static final int DELETED = 204;
    public static final int BAD_REQUEST = 400;
    public static final int FORBIDDEN = 401;
    public static final int RECEIPTLIST_EMPTY = 403;
    public static final int NOT_FOUND = 404;
    public static final int CONFLICT = 409;
    public static final int GONE = 410;
    public static final int THROTTLED = 503;
    public static final int NOT_IMPLEMENTED = 501;
}
