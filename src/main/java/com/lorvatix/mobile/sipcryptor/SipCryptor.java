package com.lorvatix.mobile.sipcryptor;

import android.content.Context;

import com.lorvatix.mobile.log.CodeException;

import java.io.Serializable;

/**
 * Holds the handle of one native cryptor, the buffer that the typed characters go into. The
 * handle is only valid in the process that created it.
 */
public final class SipCryptor implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Set to zero only after a successful destroy(); if destroy fails, the old handle stays.
     */
    public long handle;

    private SipCryptor(long handle) {
        this.handle = handle;
    }

    public static SipCryptor create(Context context) throws CodeException {
        JniResult result = SipCryptorJni.CreateCryptor();
        if (result.getErrorCode() != 0) {
            throw new CodeException(result.getErrorCode(), "error in SipCryptor.create()");
        }
        // The handle arrives as a decimal string; a non-numeric value throws
        // NumberFormatException.
        return new SipCryptor(Long.parseLong(result.getStringResult()));
    }

    public void destroy() throws CodeException {
        JniResult result = SipCryptorJni.DestroyCryptor(handle);
        if (result.getErrorCode() != 0) {
            throw new CodeException(result.getErrorCode(), "error in SipCryptor.destroy()");
        }
        handle = 0;
    }
}
