/* Stand-in for the Verve content API client (outside code that cannot be had here). */
package com.vervewireless.capi;

/** A failed API call, with a code that the app maps to R.string.error_<code>. */
public class VerveError extends Exception {
    /** The content source could not be read. */
    public static final int SOURCE_UNREADABLE = 101;
    /** The content source is not a valid document. */
    public static final int INVALID_DOCUMENT = 102;
    /** The requested block or item is not in the document. */
    public static final int NOT_FOUND = 103;

    private final int code;

    public VerveError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
