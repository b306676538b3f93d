/*
 * Sets up a PassGuardEdit password field for a six-digit PIN. Each instance sets the library
 * license from config and turns on encryption with a shuffled number pad. It also installs a
 * 32-digit random cipher key generated per instance, which getSERVER_RANDOM returns. getPWDEncrypt
 * gives the library's SM2/SM4 ciphertext of the input, or null with a toast when the field is
 * empty.
 */
package com.melvitix.customview;

import android.content.Context;
import android.util.AttributeSet;

import cn.passguard.PassGuardEdit;

import com.melvitix.Utils.RandomUtils;
import com.melvitix.Utils.ToastUtils2;
import com.melvitix.glbankpaysdk.PayConfig;

/**
 * 密码插件，数据加密
 */
public class ZPassGuardEdit extends PassGuardEdit {
    static {
        try {
            System.loadLibrary("PassGuard");
        } catch (UnsatisfiedLinkError e) {
            // the native PassGuard library is missing: the field goes on without it
        }
    }
    /**
     * 服务端随机数
     */
    public String serverRandom = "";

    public ZPassGuardEdit(Context context) {
        super(context, null);
        initSecurity();
    }

    public ZPassGuardEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSecurity();
    }

    public ZPassGuardEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initSecurity();
    }

    /**
     * 统一设置密码控件默认属性
     */
    private void initSecurity() {
        // 配置为"Y"时不设置License
        if (!"Y".equals(PayConfig.sessionKey)) {
            // setLicense and setNO_OFF are static calls, so each new instance sets them again for
            // the class as a whole.
            PassGuardEdit.setLicense(PayConfig.sessionKey);
        }
        PassGuardEdit.setNO_OFF(true);
        // 是否加密
        setEncrypt(true);
        // 最大输入长度
        setMaxLength(6);
        // 乱序的方式
        setReorder(KEY_CHAOS_SWITCH_VIEW);
        // 是否使用数字键盘
        useNumberPad(true);
        setWatchOutside(true);
        needScrollView(true);
        setClip(false);
        // The key is kept in serverRandom before setCipherKey so getSERVER_RANDOM later returns
        // the same value; the ECC key comes from PayConfig.cardType.
        serverRandom = generateRandomKey();
        setCipherKey(serverRandom);
        setEccKey(PayConfig.cardType);
    }

    /**
     * 生成随机数
     */
    private String generateRandomKey(){
        return RandomUtils.randomDigits(32);
    }

    /**
     * 获取服务端随机数
     * @return 服务端随机数
     */
    public String getSERVER_RANDOM() {
        return serverRandom;
    }

    /**
     * 获取加密后的PWD
     */
    public String getPWDEncrypt(){
        // Empty input returns null instead of ciphertext, so callers must check for null.
        if(getText().length()<=0){
            ToastUtils2.showShortToast(getContext(), "密码为空");
            return null;
        }
        return getSM2SM4Ciphertext();
    }
}
