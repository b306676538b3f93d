/*
 * Java front for four strings produced by the native library GlDes. The library is loaded once
 * when the class is initialised, and each public getter returns the result of its matching native
 * method.
 */
package com.melvitix.gldeslibrary;

public class GLJniLib {
    static {
        System.loadLibrary("GlDes");
    }

    public String getTestDesKey() {
        return getNativeTestDesKey();
    }

    public String getProduceDesKey() {
        return getNativeProduceDesKey();
    }

    public String getBOKey() {
        return getNativeBOKey();
    }

    public String getGYKey() {
        return getNativeGYKey();
    }

    private native String getNativeTestDesKey();
    private native String getNativeProduceDesKey();
    private native String getNativeBOKey();
    private native String getNativeGYKey();
}
