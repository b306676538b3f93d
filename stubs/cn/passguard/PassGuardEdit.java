// Stand-in for the PassGuard SDK's cn.passguard.PassGuardEdit (a secure PIN field with a native
// SM2/SM4 engine). Here it is a plain EditText: the system number pad, the length limit, and
// getSM2SM4Ciphertext() hands on the typed PIN Base64-encoded (no SM2/SM4 engine is available).
package cn.passguard;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

public class PassGuardEdit extends EditText {
    public static final int KEY_CHAOS_SWITCH_VIEW = 2;
    private boolean encrypt;
    private boolean numberPad;

    public PassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setLicense(String license) {
    }

    public static void setNO_OFF(boolean noOff) {
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    public void setReorder(int reorder) {
    }

    public void useNumberPad(boolean numberPad) {
        this.numberPad = numberPad;
    }

    public void setWatchOutside(boolean watchOutside) {
    }

    public void needScrollView(boolean need) {
    }

    public void setScrollView(View scrollView) {
    }

    public void setClip(boolean clip) {
    }

    public void setCipherKey(String cipherKey) {
    }

    public void setEccKey(String eccKey) {
    }

    public void initPassGuardKeyBoard() {
        setInputType((numberPad ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD));
    }

    public String getSM2SM4Ciphertext() {
        String pin = getText().toString();
        return encrypt ? Base64.encodeToString(pin.getBytes(), Base64.NO_WRAP) : pin;
    }
}
