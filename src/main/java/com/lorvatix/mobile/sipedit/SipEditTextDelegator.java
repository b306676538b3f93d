package com.lorvatix.mobile.sipedit;

/**
 * Lets the screen react to a SipEditText's keyboard; the int is the keyboard height in pixels.
 */
public interface SipEditTextDelegator {

    /**
     * Called instead of hiding the keyboard on done; the screen must hide it itself.
     */
    void afterClickDown(SipEditText sipEditText);

    void afterKeyboardHidden(SipEditText sipEditText, int keyboardHeight);

    void beforeKeyboardShow(SipEditText sipEditText, int keyboardHeight);
}
