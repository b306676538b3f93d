package com.lorvatix.mobile.log;

/**
 * Error raised by the secure keyboard and its cryptor, carrying the numeric error code.
 */
public class CodeException extends Exception {

    /**
     * The native error code; SipCryptor throws this only when the code is nonzero.
     */
    private final int code;

    public CodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
