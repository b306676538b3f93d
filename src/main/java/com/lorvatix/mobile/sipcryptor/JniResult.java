package com.lorvatix.mobile.sipcryptor;

/**
 * Result of a native cryptor call: an error code (0 = OK) and a string or boolean value.
 */
public final class JniResult {

    private final int errorCode;
    /**
     * SipCryptor.create reads the cryptor handle from here as a decimal string.
     */
    private final String stringResult;
    private final boolean boolResult;

    /**
     * Which of the two values means anything depends on the call that produced it.
     */
    public JniResult(int errorCode, String stringResult, boolean boolResult) {
        this.errorCode = errorCode;
        this.stringResult = stringResult;
        this.boolResult = boolResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getStringResult() {
        return stringResult;
    }

    public boolean getBoolResult() {
        return boolResult;
    }
}
