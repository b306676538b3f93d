/*
 * Sizes and assembles an on-screen keyboard inside a RelativeLayout. create picks the concrete
 * keyboard, derives sizes from a reference width of 640 and then scales them to the device screen.
 * buildLayout needs controller assigned first. It layers a background, builds delete and done
 * buttons that it hands to the controller, adds a top bar with a cancel button, and finally the
 * subclass's key grid. Subclasses supply key width, column count and layoutKeys, and may extend
 * computeSizes, applyScale and addActionKeys.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

abstract class BaseKeyboard {
    /**
     * Set by computeSizes when the default display is wider than it is tall; applyScale then takes
     * the scale from the screen height instead of the width.
     */
    boolean landscape = false;
    /**
     * Starts as the reference width that the default sizes below are drawn against; applyScale
     * replaces it with the real screen width in pixels.
     */
    int keyboardWidth = 640;
    float scale = 1.0F;
    int leftPadding = 0;
    int rowGap = 10;
    private int rowCount = 4;
    int keyHeight = 76;
    int topBarHeight = 76;
    int cancelWidth = 76;
    int keyboardHeight = 0;
    int doneWidth = 0;
    int doneHeight = 76;
    int deleteWidth = 0;
    int deleteHeight = 76;
    int textSize;
    Activity activity;
    /**
     * Receives clicks, supplies drawables by name and holds the delete and done buttons; it starts
     * null and must be assigned before buildLayout, which dereferences it throughout.
     */
    KeyBoardWindow controller;
    private String title;
    private String subtitle;
    int keyGap;
    RelativeLayout keyboardLayout;

    BaseKeyboard(Activity activity) {
        this.textSize = 1;
        this.controller = null;
        this.activity = activity;
    }

    /**
     * The order matters: computeSizes derives padding and total height from reference sizes, then
     * applyScale multiplies those results by the screen factor. Any type other than
     * COMPLETE_KEYBOARD, null included, gets the number pad.
     */
    static BaseKeyboard create(Activity activity, SipKeyBoard.SIPKeyboardType keyboardType) {
        BaseKeyboard keyboard;
        if (keyboardType == SipKeyBoard.SIPKeyboardType.COMPLETE_KEYBOARD) {
            keyboard = new CompleteKeyBoardFactory(activity);
        } else {
            keyboard = new NumberKeyboard(activity);
        }

        keyboard.computeSizes();
        keyboard.applyScale();
        return keyboard;
    }

    /**
     * Views are added in stacking order: background, top bar with cancel, then the subclass's
     * keys. addActionKeys and applyKeyBackgrounds only create and style delete and done;
     * layoutKeys places them.
     */
    final RelativeLayout buildLayout() {
        this.keyboardLayout = new RelativeLayout(this.activity);
        View backgroundView = new View(this.activity);
        // Full width but short of the top bar's height; bottom alignment leaves that strip free at
        // the top.
        RelativeLayout.LayoutParams keyLayoutParams = new RelativeLayout.LayoutParams(this.keyboardWidth, this.keyboardHeight - this.topBarHeight);
        keyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backgroundView.setBackgroundDrawable(this.controller.getDrawable("backgroud_keyboard"));
        this.keyboardLayout.addView(backgroundView, keyLayoutParams);
        this.addActionKeys();
        this.applyKeyBackgrounds();
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(this.keyboardWidth, this.topBarHeight);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout topBar = new RelativeLayout(this.activity);
        topBar.setBackgroundDrawable(this.controller.getDrawable("backgroud_topBar"));
        this.keyboardLayout.addView(topBar, topBarParams);
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(this.cancelWidth, this.topBarHeight);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // A right margin of one cancel width sets the button one button-width in from the right
        // edge instead of flush against it.
        cancelBtnParams.setMargins(0, 0, this.cancelWidth, 0);
        Button cancelButton = new Button(this.activity);
        cancelButton.setId(KeyCodes.cancelButtonId);
        cancelButton.setBackgroundDrawable(this.controller.getDrawable("image_key_cancel"));
        cancelButton.setOnClickListener(this.controller);
        this.controller.setKeyBackground(cancelButton, "image_key_cancel", "image_key_cancel_pressed");
        topBar.addView(cancelButton, cancelBtnParams);
        this.layoutKeys();
        return this.keyboardLayout;
    }

    void computeSizes() {
        this.landscape = this.getScreenHeight() < this.getScreenWidth();
        // Centres a key in its column. With the number pad's reference sizes, 640 / 3 = 213, minus
        // key width 160 gives 53, halved to 26 by integer division.
        this.leftPadding = (this.keyboardWidth / this.getColumnCount() - this.getKeyWidth()) / 2;
        // Four rows of key height plus a gap above and below, with the top bar on top: (76 + 20) *
        // 4 + 76 = 460.
        this.keyboardHeight = (this.keyHeight + this.rowGap * 2) * this.rowCount + this.topBarHeight;
    }

    /**
     * On a 1080-pixel-wide portrait screen the scale is 1080 / 640 = 1.6875, so key height 76
     * becomes 128 and total height 460 becomes 776, each truncated by the int cast. Key, done and
     * delete widths are left alone; NumberKeyboard scales them in its override.
     */
    protected void applyScale() {
        if (this.landscape) {
            this.scale = (float) this.getScreenHeight() / this.keyboardWidth;
        } else {
            this.scale = (float) this.getScreenWidth() / this.keyboardWidth;
        }

        // Overwritten only after the scale is taken, since the scale divides by the reference
        // width this field held until now.
        this.keyboardWidth = this.getScreenWidth();
        this.keyHeight = (int) (this.keyHeight * this.scale);
        this.keyboardHeight = (int) (this.keyboardHeight * this.scale);
        this.leftPadding = (int) (this.leftPadding * this.scale);
        this.rowGap = (int) (this.rowGap * this.scale);
        this.doneHeight = (int) (this.doneHeight * this.scale);
        this.deleteHeight = (int) (this.deleteHeight * this.scale);
        this.topBarHeight = (int) (this.topBarHeight * this.scale);
        this.cancelWidth = (int) (this.cancelWidth * this.scale);
    }

    private void addTopBar() {
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(this.keyboardWidth, this.topBarHeight);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        topBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout topBar = new RelativeLayout(this.activity);
        topBar.setBackgroundDrawable(this.controller.getDrawable("backgroud_topBar"));
        this.keyboardLayout.addView(topBar, topBarParams);
        RelativeLayout.LayoutParams cancelBtnParams = new RelativeLayout.LayoutParams(this.cancelWidth, this.topBarHeight);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cancelBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelBtnParams.setMargins(0, 0, this.cancelWidth, 0);
        Button cancelButton = new Button(this.activity);
        cancelButton.setId(KeyCodes.cancelButtonId);
        cancelButton.setBackgroundDrawable(this.controller.getDrawable("image_key_cancel"));
        cancelButton.setOnClickListener(this.controller);
        this.controller.setKeyBackground(cancelButton, "image_key_cancel", "image_key_cancel_pressed");
        topBar.addView(cancelButton, cancelBtnParams);
    }

    private void addBackground() {
        this.keyboardLayout = new RelativeLayout(this.activity);
        View backgroundView = new View(this.activity);
        RelativeLayout.LayoutParams keyLayoutParams = new RelativeLayout.LayoutParams(this.keyboardWidth, this.keyboardHeight - this.topBarHeight);
        keyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        keyLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backgroundView.setBackgroundDrawable(this.controller.getDrawable("backgroud_keyboard"));
        this.keyboardLayout.addView(backgroundView, keyLayoutParams);
    }

    abstract void layoutKeys();

    /**
     * Both buttons are only stored on the controller, not added to the layout; the delete image
     * fills 80% of the largest fit within deleteWidth by deleteHeight.
     */
    void addActionKeys() {
        ImageButton deleteButton = this.createImageButton(this.activity, KeyCodes.deleteButtonId, "backgroud_key_del");
        setScaledImage(deleteButton, KeyBoardWindow.loadBitmap("image_key_del"), this.deleteWidth, this.deleteHeight, 0.8F);
        this.controller.deleteButton = deleteButton;
        Button doneButton = new Button(this.activity);
        doneButton.setTextSize(this.textSize);
        doneButton.setText("完成");
        doneButton.setId(KeyCodes.doneButtonId);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setBackgroundDrawable(this.controller.getDrawable("backgroud_key_done"));
        doneButton.setPadding(0, 0, 0, 0);
        this.controller.doneButton = doneButton;
    }

    void applyKeyBackgrounds() {
        this.controller.setKeyBackground(this.controller.doneButton, "backgroud_key_done", "backgroud_key_done_pressed");
        this.controller.setKeyBackground(this.controller.deleteButton, "backgroud_key_del", "backgroud_key_del_pressed");
    }

    abstract int getKeyWidth();

    abstract int getColumnCount();

    final ImageButton createImageButton(Context context, int id, String background) {
        ImageButton imgButton = new ImageButton(context);
        imgButton.setId(id);
        imgButton.setBackgroundDrawable(this.controller.getDrawable(background));
        imgButton.setPadding(0, 0, 0, 0);
        return imgButton;
    }

    /**
     * Keeps the aspect ratio by taking the smaller fit ratio, then shrinks by heightFactor. A
     * 100x50 bitmap in 160x76 gives ratios 1.6 and 1.52, so 1.52 * 0.8 = 1.216 and the image
     * becomes 121x60.
     */
    static void setScaledImage(ImageButton button, Bitmap bitmap, float targetWidth, float targetHeight, float heightFactor) {
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float ratioX = targetWidth / w;
        float ratioY = targetHeight / h;
        float ratio = ratioX > ratioY ? ratioY : ratioX;
        ratio *= heightFactor;
        bitmap = Bitmap.createScaledBitmap(bitmap, (int) (w * ratio), (int) (h * ratio), true);
        button.setImageBitmap(bitmap);
    }

    /**
     * The view id is the key code, so subclass RelativeLayout rules can place keys relative to one
     * another by key code.
     */
    final KeyView createCharKey(char character, int id, String background) {
        KeyView key = new KeyView(this.activity);
        key.setText(character + "");
        key.setId(id);
        key.setBackgroundDrawable(this.controller.getDrawable(background));
        key.setPadding(0, 0, 0, 0);
        key.setOnClickListener(this.controller);
        return key;
    }

    private int getScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return this.activity.getWindowManager().getDefaultDisplay().getWidth();
    }

    private int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return this.activity.getWindowManager().getDefaultDisplay().getHeight();
    }

    private void playClickSound() {
        AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, 0.3F);
    }

    /**
     * Returns the largest size at which text fits in width / maxScale by height / maxScale,
     * measured as glyph width and height above the baseline. A 270-pixel key with maxScale 3.4
     * lets text reach about 79 pixels wide.
     */
    final int computeFontSize(int width, int height, String text, float maxScale) {
        WindowManager windowManager = this.activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float scaledDensity = displayMetrics.scaledDensity;
        Rect rect = new Rect();
        int fontSize = 3;
        Paint paint = new Paint();
        // Grow the text size until the text bounds exceed the scaled-down area
        do {
            // The rect starts empty, so the first pass measures at size 3; -rect.top is the height
            // above the baseline because text bounds put the top at a negative offset.
            if (-rect.top > height / maxScale || rect.right > width / maxScale) {
                break;
            }
            paint.setTextSize(fontSize);
            paint.getTextBounds(text, 0, text.length(), rect);
            ++fontSize;
        } while (true);
        // fontSize has passed the last fitting size by two (the overflowing size, then the final
        // increment), and dividing by scaledDensity converts pixels to sp for setTextSize.
        return (int) ((fontSize - 2) / scaledDensity);
    }
}
