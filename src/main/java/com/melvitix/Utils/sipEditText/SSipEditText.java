/*
 * Password field that sets up its secure keyboard the same way in every constructor. initKeyboard
 * allows 0 to 20 characters, shuffles the key order, turns encryption on, and replaces
 * serverRandom with a fresh Base64 value before passing it to setServerRandom. Both getters call
 * getEncryptData, keep that result in lastResult, and read either the encrypted input or the
 * encrypted random from it. Each returns null on empty input, after a toast, or on a
 * CodeException.
 */
package com.melvitix.Utils.sipEditText;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipedit.SipEditText;
import com.lorvatix.mobile.sipkeyboard.SipResult;
import com.melvitix.Utils.Base64Util;
import com.melvitix.Utils.RandomUtils;
import com.melvitix.Utils.ToastUtils2;

public class SSipEditText extends SipEditText {
	private SipResult lastResult;// 密码控件的密文结果

	/**
	 * Overwritten by initKeyboard, which every constructor calls, so this initial value only
	 * stands until construction ends.
	 */
	private String serverRandom = "MDEyMzQ1Njc4OWFiY2RlZg==";

	public SSipEditText(Activity a) {
		super(a);
		initKeyboard();
	}
	public SSipEditText(Activity a, boolean needSms) {
		super(a, needSms);
		initKeyboard();
	}

	public SSipEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initKeyboard();
	}

	public SSipEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initKeyboard();
	}

	private void initKeyboard() {
		// 设置当前页面的所有键盘的密码最大长度为20
		this.setPasswordMaxLength(20);
		// 设置当前页面的所有键盘的密码最小长度为0
		this.setPasswordMinLength(0);
		// 设置键盘的类型
		this.setSipKeyBoardType(1);
		// 设置使用明文或密文
		this.setOutputValueType(2);
		// 设置键盘最后一个字符显示与否
		this.setLastCharacterShown(false);
		// 设置键盘动画
		this.setKeyAnimation(true);
		// 设置加密的状态：加密和不加密
		this.setEncryptState(true);
		// 设置按钮是否有音频
		this.setHasButtonClickSound(false);
		// 设置按钮是否随机
		this.setNumDisorder(true);
		// 点击键盘以外区域时, 不关闭键盘
		this.setOutSideDisappear(false);

		serverRandom = generateServerRandom();
		this.setServerRandom(serverRandom);
	}

	/**
	 * Updates both the field and the widget so they stay in step. Call it after construction to
	 * replace the generated value.
	 */
	public void setSERVER_RANDOM(String serverRandom) {
		this.serverRandom = serverRandom;
		this.setServerRandom(serverRandom);
	}

	public String getSERVER_RANDOM() {
		return this.serverRandom;
	}
	/**
	 * 生成长度为16的随机串, 并且对其进行BASE64编码
	 *
	 * @return base64 encoded result
	 */
	private String generateServerRandom() {
		// 16 random digits encode to 24 Base64 characters.
		return Base64Util.encode(RandomUtils.randomDigits(16).getBytes());
	}

	public String getPWDEncrypt() {
		if (getText().length() <= 0) {
			ToastUtils2.showShortToast(getContext(), "密码为空");
			return null;
		}

		try {
			this.lastResult = getEncryptData();
		} catch (CodeException e) {
			// Returns null without a toast, unlike the empty-input case.
			return null;
		}

		return this.lastResult.getEncryptInput();
	}

	public String getSERVER_RANDOM_Encrypt() {
		if (getText().length() <= 0) {
			ToastUtils2.showShortToast(getContext(), "密码为空");
			return null;
		}

		try {
			this.lastResult = getEncryptData();
		} catch (CodeException e) {
			return null;
		}

		return this.lastResult.getEncryptRandomNum();
	}
}
