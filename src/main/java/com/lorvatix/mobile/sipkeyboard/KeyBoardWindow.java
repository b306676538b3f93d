/*
 * Builds and drives a popup on-screen keyboard whose keystrokes go to a SipKeyBoard controller
 * and, when its encryptState is set, to the SipCryptorJni native cryptor. The static create method
 * lays out a background, a top bar and a cancel button around keys placed by a BaseKeyboard, then
 * makes this window the click listener of every descendant view. onClick turns a key id into text,
 * lets the controller's delegate accept or refuse it, and keeps inputLength in step. A three-state
 * shift cycle decides which key groups are visible. Digit labels may be randomly permuted, and
 * keyOffsets lets a press map back to the digit shown on the key.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class KeyBoardWindow extends PopupWindow implements View.OnClickListener {

    private Activity activity;
    /**
     * Shift 状态变化循环为  fa-> fn -> sy ->fa
     */
    private int shiftState = 0;
    Button cancelButton;
    Button doneButton;
    ImageButton deleteButton;
    ImageButton shiftButton;
    /**
     * Copied from the layout's landscape flag in create; while true, bindPopupTouch attaches no
     * preview listener, so keys show no preview popup.
     */
    boolean disablePopup = false;
    /**
     * Keyed by image name and filled lazily by getDrawable, so each name is decoded once per
     * window and every caller gets the same Drawable instance.
     */
    private HashMap<String, Drawable> drawableCache = new HashMap<>();
    /**
     * Index i must hold the key whose id is digitZeroKeyCode + i, because ShuffleRunnable writes
     * keyOffsets by list index while onClick and PopupTouchListener read it by id minus
     * digitZeroKeyCode.
     */
    List<KeyView> digitKeys = new ArrayList<>();
    /**
     * Shared preview view, created once by getPreviewView; PopupTouchListener ignores touches
     * while this is null.
     */
    KeyView popupView = null;
    List<KeyView> shiftableKeys = new ArrayList<>();
    List<KeyView> functionKeys = new ArrayList<>();
    private boolean numDisorder = false;

    /**
     * 安全键盘控制类
     */
    SipKeyBoard keyBoard = null;

    /**
     * For each digit key, its id minus the digit currently shown on it; written by ShuffleRunnable
     * and read back to recover the shown digit.
     */
    int[] keyOffsets;

    /**
     * A single listener instance serves every key passed to bindPopupTouch.
     */
    View.OnTouchListener popupTouchListener = new PopupTouchListener(this);


    /**
     * Leaves activity and keyBoard null; only create sets them, and playClickSound, onClick and
     * shuffleNumbers dereference them.
     */
    public KeyBoardWindow() {
    }

    private KeyBoardWindow(int width, int height) {
        super(width, height);
    }

    private KeyBoardWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    private KeyBoardWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    private KeyBoardWindow(View contentView) {
        super(contentView);
    }

    private KeyBoardWindow(Context context) {
        super(context);
    }

    private KeyBoardWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private KeyBoardWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * keyboard.controller is set to the new window before any image is loaded, because every
     * getDrawable call below goes through it, and that same window is what the method returns.
     */
    public static KeyBoardWindow create(Activity activity, SipKeyBoard controller, SipKeyBoard.SIPKeyboardType keyboardType) throws CodeException {
        MLog.traceInfo(" SipKeyboardView.createKeyBoardView() called!");
        BaseKeyboard keyboard = BaseKeyboard.create(activity, keyboardType);
        KeyBoardWindow ret = new KeyBoardWindow(new View(activity), keyboard.keyboardWidth, keyboard.keyboardHeight);
        ret.keyBoard = controller;
        ret.activity = activity;
        keyboard.controller = ret;

        keyboard.keyboardLayout = new RelativeLayout(keyboard.activity);

        View border = new View(keyboard.activity);
        // The border is bottom-aligned and its height is keyboardHeight minus topBarHeight, so it
        // fills exactly the area below the top bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(keyboard.keyboardWidth, keyboard.keyboardHeight - keyboard.topBarHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        border.setBackgroundDrawable(keyboard.controller.getDrawable("backgroud_keyboard"));
        keyboard.keyboardLayout.addView(border, layoutParams);

        keyboard.addActionKeys();
        keyboard.applyKeyBackgrounds();

        //创建Top Bar
        RelativeLayout.LayoutParams topBarLayoutParams = new RelativeLayout.LayoutParams(keyboard.keyboardWidth, keyboard.topBarHeight);
        topBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout topBarRelativeLayout = new RelativeLayout(keyboard.activity);
        topBarRelativeLayout.setBackgroundDrawable(keyboard.controller.getDrawable("backgroud_topBar"));
        keyboard.keyboardLayout.addView(topBarRelativeLayout, topBarLayoutParams);

        layoutParams = new RelativeLayout.LayoutParams(keyboard.cancelWidth, keyboard.topBarHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A right margin of one cancel width puts the button one button-width in from the top
        // bar's right edge.
        layoutParams.setMargins(0, 0, keyboard.cancelWidth, 0);
        Button cancelButton = new Button(keyboard.activity);
        cancelButton.setId(KeyCodes.cancelButtonId);
        cancelButton.setBackgroundDrawable(keyboard.controller.getDrawable("image_key_cancel"));
        cancelButton.setOnClickListener(keyboard.controller);
        // Gives the cancel button pressed and normal images via PressStateListener.
        keyboard.controller.setKeyBackground(cancelButton, "image_key_cancel", "image_key_cancel_pressed");
        topBarRelativeLayout.addView(cancelButton, layoutParams);

        keyboard.layoutKeys();

        //display keyboard
        ret.setContentView(keyboard.keyboardLayout);
        // Must run after setContentView: it walks the whole view tree and makes this window the
        // click listener of every child, including the cancel button.
        ret.bindClickListeners(ret.getContentView());
        // Landscape layouts get no key preview, because bindPopupTouch checks this flag.
        ret.disablePopup = keyboard.landscape;
        return keyboard.controller;
    }

    private void setPopupView(KeyView popupView) {
        this.popupView = popupView;
    }

    public final List<KeyView> getDigitKeys() {
        return digitKeys;
    }

    public final List<KeyView> getShiftableKeys() {
        return shiftableKeys;
    }

    public final List<KeyView> getFunctionKeys() {
        return functionKeys;
    }

    public final Button getCancelButton() {
        return cancelButton;
    }

    public final ImageButton getDeleteButton() {
        return deleteButton;
    }

    public final ImageButton getShiftButton() {
        return shiftButton;
    }

    private boolean getDisablePopup() {
        return disablePopup;
    }

    private void setDisablePopup(boolean disablePopup) {
        this.disablePopup = disablePopup;
    }

    public final void setCancelButton(Button cancelButton) {
        this.cancelButton = cancelButton;
    }

    public final void setDeleteButton(ImageButton deleteButton) {
        this.deleteButton = deleteButton;
    }

    public final void setShiftButton(ImageButton shiftButton) {
        this.shiftButton = shiftButton;
    }

    final Drawable getDrawable(String drawableName) {
        if (drawableCache.get(drawableName) == null) {
            drawableCache.put(drawableName, loadDrawable(drawableName));
        }
        return drawableCache.get(drawableName);
    }

    /**
     * Creates the preview view on the first call with the pop background image; later calls return
     * that same view.
     */
    final KeyView getPreviewView(int width) {
        if (popupView == null) {
            popupView = new WideKeyView(activity);
            Bitmap popupKeyBmp = loadBitmap("backgroud_key_pop");
            popupKeyBmp.getWidth();
            popupKeyBmp.getHeight();
            popupView.setImageDrawable(new BitmapDrawable(popupKeyBmp));
        }
        return popupView;
    }


    private Drawable loadDrawable(String name) {
        Bitmap bmReturn = loadBitmap(name);
        return new BitmapDrawable(bmReturn);
    }

    /**
     * Reads the PNG named filename from the classpath folder /picture through BaseKeyboard's
     * class, closes the stream after decoding, and only logs a close failure.
     */
    static Bitmap loadBitmap(String filename) {
        InputStream in = BaseKeyboard.class.getResourceAsStream("/picture/" + filename + ".png");
        Bitmap bmReturn = BitmapFactory.decodeStream(in);
        try {
            in.close();
        } catch (IOException e) {
            MLog.traceError("[KeyBoardFactory:readImageMap]IOException: " + e.getMessage());
        }
        return bmReturn;
    }

    final void playClickSound() {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Plays the standard key-press effect at volume 0.3.
        am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3f);
    }

    /**
     * 设置键盘的背景
     *
     * @param button
     * @param originBgName 原始背景
     * @param pressedName  按下的背景
     */
    public final void setKeyBackground(View button, String originBgName, String pressedName) {
        // A view holds one touch listener, so this replaces a listener set by bindPopupTouch on
        // the same view, and a later bindPopupTouch replaces this one.
        button.setOnTouchListener(new PressStateListener(this, button, originBgName, pressedName));
    }

    final void bindPopupTouch(KeyView key) {
        if (!disablePopup) {
            key.setOnTouchListener(popupTouchListener);
        }
    }

    private void bindClickListeners(View view) {
        if (view == null || !(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup v = (ViewGroup) view;
        for (int i = 0; i < v.getChildCount(); i++) {
            View childView = v.getChildAt(i);
            // Group views are bound too, and the recursion then descends into their children; the
            // root view passed in gets no listener.
            childView.setOnClickListener(this);
            bindClickListeners(childView);
        }
    }

    @Override
    public final void onClick(View v) {
        try {
            switch (v.getId()) {
                case KeyCodes.cancelButtonId:
                    keyBoard.dismiss();
                    break;
                case KeyCodes.doneButtonId:
                    if (keyBoard.delegate != null) {
                        keyBoard.delegate.onClickDone();
                    }
                    break;
                case KeyCodes.deleteButtonId:
                    // The delegate decides whether the delete takes effect; the cryptor and
                    // inputLength change only when it returns true.
                    if (keyBoard.delegate.onDeleteCharacters()) {
                        if (keyBoard.encryptState) {
                            JniResult result = SipCryptorJni.DeleteCharacter(keyBoard.cryptor.handle);
                            if (result.getErrorCode() != 0) {
                                // Thrown before the count changes, so a cryptor failure leaves
                                // inputLength as it was; the catch below only logs it.
                                throw new CodeException(result.getErrorCode(),
                                        "error in SipCryptor.DeleteCharacter()");
                            }
                        }
                        // Keeps inputLength from going below zero when delete is pressed on empty
                        // input.
                        if (keyBoard.inputLength > 0) {
                            keyBoard.inputLength--;
                        }
                    }
                    break;
                case 106:
                    toggleShift();
                    break;
            }
            //点击键盘字符串
            if (KeyCodes.digitZeroKeyCode <= v.getId() && v.getId() <= KeyCodes.maxKeyCode) {
                if (v instanceof KeyView) {
                    String text;
                    // 数字键的实际值由打乱后的偏移量决定
                    if (v.getId() >= KeyCodes.digitZeroKeyCode && v.getId() <= KeyCodes.digitNineKeyCode) {
                        // id minus keyOffsets equals the digit shown, because ShuffleRunnable
                        // stored id - order[i]; adding 48 ('0') makes it a character. For example,
                        // a key labelled 7 yields (char)(7 + 48) = '7'.
                        text = String.valueOf((char) (v.getId() - keyBoard.keyboardWindow.getKeyOffsets()[v.getId() - KeyCodes.digitZeroKeyCode] + 48));
                    } else {
                        text = KeyCodes.keyCodeToText(v.getId(), ((KeyView) v).isUppercase());
                    }
                    // Text counts as entered only if the delegate accepts it; then it is added to
                    // the cryptor when encryptState is set, and inputLength rises by one.
                    if (keyBoard.delegate.onInsertCharacters(text)) {
                        if (keyBoard.encryptState) {
                            JniResult result = SipCryptorJni.InsertCharacter(keyBoard.cryptor.handle, text);
                            if (result.getErrorCode() != 0) {
                                throw new CodeException(result.getErrorCode(), "error in SipCryptor.InsertCharacter()");
                            }
                        }
                        keyBoard.inputLength++;
                    }
                }
            }
        } catch (CodeException e) {
            MLog.traceInfo("error in SipKeyboardView.onClick() CodeException:" + e.getCode() + ":" + e.getMessage());
        }
    }

    /**
     * 循环切换三种状态
     * 范围为  fa-> fn -> sy ->fa
     */
    private void toggleShift() {
        // Cycles shiftState 0 -> 1 -> 2 -> 0. Labels are rewritten for states 0 and 1 only; in
        // state 2 the letter keys keep their previous labels but updateKeyVisibility hides them.
        if (shiftState == 2) {
            shiftState = 0;
        } else {
            shiftState++;
        }

        for (int i = 0; i < shiftableKeys.size(); i++) {
            KeyView keyView = shiftableKeys.get(i);
            /** 对应于  KeyCodes 中的 id */
            int keyId = keyView.getId();
            // keyCodeToText still sees the key's previous case here, since setUppercase runs at
            // the end of the loop.
            char ch = KeyCodes.keyCodeToText(keyId, keyView.isUppercase()).charAt(0);
            if (shiftState == 1) {
                // Subtracting 32 turns an ASCII lowercase letter into its capital, for example 'a'
                // (97) becomes 'A' (65).
                ch = (char) ((ch) - 32);
                shiftableKeys.get(i).setText("" + ch);
            }
            if (shiftState == 0) {
                shiftableKeys.get(i).setText("" + ch);
            }
            keyView.setUppercase(shiftState == 1);
        }
        updateKeyVisibility();
        refreshShiftImage();
    }

    /**
     * Called by the full keyboard once every key is laid out: the symbol keys start hidden.
     */
    final void finishLayout() {
        updateKeyVisibility();
    }

    final void updateKeyVisibility() {
        // State 2 shows functionKeys and hides the digit and letter keys; states 0 and 1 do the
        // opposite.
        int fnVisibility = View.INVISIBLE;
        int funVisibility = View.VISIBLE;
        if (shiftState == 2) {
            fnVisibility = View.VISIBLE;
            funVisibility = View.INVISIBLE;
        }
        for (int i = 0; i < functionKeys.size(); i++) {
            functionKeys.get(i).setVisibility(fnVisibility);
        }
        for (int i = 0; i < digitKeys.size(); i++) {
            digitKeys.get(i).setVisibility(funVisibility);
        }
        for (int i = 0; i < shiftableKeys.size(); i++) {
            shiftableKeys.get(i).setVisibility(funVisibility);
        }
    }

    private void refreshShiftImage() {
        // Picks the shift icon for the new state and scales it to the button's layout width and
        // height with factor 0.9f.
        String fileName = "image_shift_fa";
        if (shiftState == 2) {
            fileName = "image_shift_sy";
        } else if (shiftState == 1) {
            fileName = "image_shift_fn";
        }
        BaseKeyboard.setScaledImage(shiftButton,
                loadBitmap(fileName),
                shiftButton.getLayoutParams().width,
                shiftButton.getLayoutParams().height, 0.9f);
    }

    /**
     * Swaps each of the first ten positions with a position drawn from SecureRandom in 0..9,
     * changing the array in place and returning it; the array needs at least ten entries.
     */
    private static int[] shuffleArray(int[] array) {
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 10; i++) {
            int destIndex = random.nextInt(10);
            int temp = array[i];
            array[i] = array[destIndex];
            array[destIndex] = temp;
        }
        return array;
    }

    private int[] getNumberOrder() {
        // Returns 0..9 in order unless numDisorder is set, in which case the order is shuffled.
        int[] order = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        if (!numDisorder) {
            return order;
        }
        return shuffleArray(order);
    }

    /**
     * The permutation is built here, but labels and keyOffsets change only when ShuffleRunnable
     * runs on the UI thread.
     */
    public final void shuffleNumbers() {
        int[] order = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        if (numDisorder) {
            order = shuffleArray(order);
        }
        activity.runOnUiThread(new ShuffleRunnable(this, order));
    }

    private boolean isNumDisorder() {
        return numDisorder;
    }

    /**
     * keyOffsets is sized from digitKeys at call time, so the digit keys must already be in the
     * list; all offsets are cleared before the new order is applied.
     */
    public final void setNumDisorder(boolean numDisorder) {
        this.numDisorder = numDisorder;
        this.keyOffsets = new int[digitKeys.size()];
        for (int i = 0; i < keyOffsets.length; i++) {
            keyOffsets[i] = 0;
        }
        shuffleNumbers();
    }

    /**
     * Replaces keyOffsets with zeros, one per current digit key.
     */
    private void resetKeyOffsets() {
        this.keyOffsets = new int[digitKeys.size()];
        for (int i = 0; i < keyOffsets.length; i++) {
            keyOffsets[i] = 0;
        }
    }

    final int[] getKeyOffsets() {
        return keyOffsets;
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }
}
