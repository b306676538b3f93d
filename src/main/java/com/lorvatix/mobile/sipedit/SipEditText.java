/*
 * Builds its own SipKeyBoard at construction and receives that keyboard's events through
 * KeyBoardDelegate. A tap or gaining focus shows the keyboard, and losing focus or leaving the
 * window dismisses it. The optional delegator hears of the keyboard showing, of the done key and
 * of dismissal, with the keyboard height. Each typed character must pass the length and regex
 * checks here before the field text changes. With encryption on, the text holds only masks, except
 * for one briefly shown last character.
 */
package com.lorvatix.mobile.sipedit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipkeyboard.KeyBoardDelegate;
import com.lorvatix.mobile.sipkeyboard.SipKeyBoard;
import com.lorvatix.mobile.sipkeyboard.SipResult;

/**
 * Password field that takes its input from its own SipKeyBoard instead of the system input
 * method. While encryption is on the typed characters go only to the keyboard's cryptor and the
 * field shows one mask character for each of them.
 */
public class SipEditText extends EditText implements KeyBoardDelegate {

    private static final String MASK = "*";
    /** How long the last character stays readable when setLastCharacterShown(true). */
    private static final long LAST_CHARACTER_SHOWN_MS = 1000;

    private SipKeyBoard keyBoard;
    private SipEditTextDelegator delegator;
    /**
     * There is no length limit until setPasswordMaxLength is called. The limit is compared with
     * the field's text length, which grows by one character per accepted key.
     */
    private int maxLength = Integer.MAX_VALUE;
    private String inputRegex;
    private boolean lastCharacterShown;

    /**
     * Turns the whole text into masks without changing its length, hiding the character that
     * onInsertCharacters left readable.
     */
    private final Runnable maskLastCharacter = new Runnable() {
        @Override
        public void run() {
            showMask(length(), "");
        }
    };

    public SipEditText(Activity activity) {
        super(activity);
        initKeyBoard(activity);
    }

    /**
     * @param needSms true for an SMS code field: number keyboard, no encryption, digits shown
     */
    public SipEditText(Activity activity, boolean needSms) {
        // this(activity) has already built the keyboard, so these setters have one to act on.
        this(activity);
        if (needSms) {
            setEncryptState(false);
            setSipKeyBoardType(SipKeyBoard.SIPKeyboardType.NUMBER_KEYBOARD.ordinal());
        }
    }

    public SipEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initKeyBoard(context);
    }

    private void initKeyBoard(Context context) {
        // Walks down ContextWrapper wrappers to the Activity the keyboard needs; if the chain
        // holds none, the cast below throws ClassCastException.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // Keeps the system input method from opening when the field takes focus.
        setShowSoftInputOnFocus(false);
        try {
            keyBoard = new SipKeyBoard((Activity) context, this, SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD, true);
        } catch (CodeException e) {
            // The checked error is rethrown unchecked, with its code kept in the message.
            throw new IllegalStateException(e.getCode() + ": " + e.getMessage(), e);
        }
        // Sets up the digit offsets that a digit key press reads.
        keyBoard.setNumDisorder(false);
        // A touch outside the keyboard closes it by default; setOutSideDisappear changes this.
        keyBoard.setOutsideTouchable(true);
    }

    public void setSipDelegator(SipEditTextDelegator delegator) {
        this.delegator = delegator;
    }

    public void setPasswordMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setPasswordMinLength(int minLength) {
        keyBoard.setMinLength(minLength);
    }

    /**
     * @param type an ordinal of SIPKeyboardType: 0 full keyboard, 1 number keyboard
     */
    public void setSipKeyBoardType(int type) {
        // The int indexes SIPKeyboardType.values(); a value outside them throws
        // ArrayIndexOutOfBoundsException.
        keyBoard.setKeyboardType(SipKeyBoard.SIPKeyboardType.values()[type]);
    }

    public void setOutputValueType(int outputValueType) {
        keyBoard.setOutputValueType(outputValueType);
    }

    public void setLastCharacterShown(boolean shown) {
        lastCharacterShown = shown;
    }

    /**
     * Pressed key images and the key preview popup.
     */
    public void setKeyAnimation(boolean animation) {
        keyBoard.setReturnKeyEnabled(animation);
    }

    public void setEncryptState(boolean encrypt) {
        keyBoard.setEncryptState(encrypt);
    }

    public void setHasButtonClickSound(boolean sound) {
        keyBoard.setHasButtonClickSound(sound);
    }

    public void setNumDisorder(boolean disorder) {
        keyBoard.setNumDisorder(disorder);
    }

    /**
     * @param disappear whether a touch outside the keyboard closes it
     */
    public void setOutSideDisappear(boolean disappear) {
        keyBoard.setOutsideTouchable(disappear);
    }

    public void setServerRandom(String serverRandom) {
        try {
            keyBoard.setServerRandom(serverRandom);
        } catch (CodeException e) {
            // A failure is only traced; the caller gets no signal.
            MLog.traceError("error in SipEditText.setServerRandom() CodeException:" + e.getCode() + ":" + e.getMessage());
        }
    }

    /**
     * @param regex the pattern each typed character must match; others are refused
     */
    public void setInputRegex(String regex) {
        inputRegex = regex;
    }

    public String getMatchRegex() {
        return inputRegex;
    }

    public int getInputLength() {
        // The count comes from the keyboard, not from this field's text.
        return keyBoard.inputLength;
    }

    public SipResult getEncryptData() throws CodeException {
        return keyBoard.getEncryptData();
    }

    public boolean inputEqualsWith(SipEditText other) throws CodeException {
        return keyBoard.checkInputMatch(other.keyBoard);
    }

    public void showSecurityKeyBoard() {
        // Guards against a second show. A tap on an unfocused field calls this from onFocusChanged
        // via requestFocus and then again from onTouchEvent, and only the first call gets through.
        if (!keyBoard.isShowing()) {
            if (delegator != null) {
                // The delegator hears the keyboard height before the keyboard appears, so it can
                // make room.
                delegator.beforeKeyboardShow(this, keyBoard.getHeight());
            }
            keyBoard.show(this);
        }
    }

    public void hideSecurityKeyBoard() {
        keyBoard.dismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // EditText's own touch handling runs first, and its result is returned unchanged.
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
            requestFocus();
            showSecurityKeyBoard();
        }
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            showSecurityKeyBoard();
        } else {
            hideSecurityKeyBoard();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        hideSecurityKeyBoard();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInsertCharacters(String text) {
        // The character is refused when the field is full or the character fails the regex; false
        // tells the keyboard not to encrypt or count it. Example: with maxLength 6 and six
        // characters already shown, the result is false.
        if (length() >= maxLength || (inputRegex != null && !text.matches(inputRegex))) {
            return false;
        }
        // Without encryption the real character is shown, as in the SMS code field.
        if (!keyBoard.encryptState) {
            append(text);
        } else if (lastCharacterShown) {
            // Cancelling the pending mask and redrawing with length() masks hides the previously
            // shown character at once. Example: with "**a" shown and b typed, showMask(3, "b")
            // gives "***b", and a second later the text becomes "****".
            removeCallbacks(maskLastCharacter);
            showMask(length(), text);
            postDelayed(maskLastCharacter, LAST_CHARACTER_SHOWN_MS);
        } else {
            append(MASK);
        }
        // Keeps the cursor at the end, where the next character or delete acts.
        setSelection(length());
        return true;
    }

    @Override
    public boolean onDeleteCharacters() {
        if (length() == 0) {
            return false;
        }
        // Any pending mask is dropped; the characters left are already masks.
        removeCallbacks(maskLastCharacter);
        // Removes only the last character, matching one delete on the keyboard.
        getText().delete(length() - 1, length());
        return true;
    }

    @Override
    public void onClickDone() {
        // With a delegator, the done key is left to it, and the keyboard stays open unless the
        // delegator hides it; without one, the keyboard closes.
        if (delegator != null) {
            delegator.afterClickDown(this);
        } else {
            hideSecurityKeyBoard();
        }
    }

    @Override
    public void onKeyboardDismiss() {
        if (delegator != null) {
            delegator.afterKeyboardHidden(this, keyBoard.getHeight());
        }
    }

    /**
     * Shows count mask characters followed by last.
     */
    private void showMask(int count, String last) {
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < count; i++) {
            masked.append(MASK);
        }
        // setText replaces all the text, so the cursor is moved back to the end afterwards.
        setText(masked.append(last));
        setSelection(length());
    }
}
