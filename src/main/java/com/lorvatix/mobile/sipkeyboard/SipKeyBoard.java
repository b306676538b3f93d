/*
 * Manages an on-screen keyboard popup and, when encryption is on, feeds each accepted keystroke
 * into a native cryptor through SipCryptorJni, so the caller gets ciphertext and not plain text.
 * The constructor checks its arguments, creates the cryptor when encryption is requested and
 * builds a KeyBoardWindow. Key presses then arrive at inputCharacter and deleteCharacter, where
 * the delegate may refuse each change before it reaches the cryptor. encryptState gates the native
 * calls, and inputLength counts the accepted characters; getEncryptData checks that count against
 * minLength before it reads the encrypted value and the client random. Native errors are thrown as
 * CodeException, except in setKeyAlgType, setKeyboardType and setEncryptState, which only log
 * them.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.log.MLog;
import com.lorvatix.mobile.sipcryptor.JniResult;
import com.lorvatix.mobile.sipcryptor.SipCryptor;
import com.lorvatix.mobile.sipcryptor.SipCryptorJni;

import java.io.Serializable;

/**
 * 虚拟键盘类，与输入框交互，提供密文外传功能并响应相关事件。
 */
public class SipKeyBoard {
	public Activity activity;
	public KeyBoardWindow keyboardWindow;
	/**
	 * 键盘事件代理
     */
	public KeyBoardDelegate delegate;
	/**
	 * 键盘的类型，值为COMPLETE_KEYBOARD时表示全键盘类型。值为NUMBER_KEYBOARD时表示数字键盘类型
     */
	public SIPKeyboardType keyboardType;

	/**
	 * 键盘的种类，全英文键、数字键
	 */
	public enum SIPKeyboardType {
		/**
		 * 全键盘
		 */
		COMPLETE_KEYBOARD,
		/**
		 * 数字键盘
		 */
		NUMBER_KEYBOARD
	}

	/**
	 * 加密组件,盛放客户端加密算法中必要的因子
	 */
	public SipCryptor cryptor;
	/**
	 * 匹配正则式
	 */
	private String matchRegex;
	/**
	 * 是否启用加密
	 */
	public boolean encryptState;

    /**
     * 清空按钮显示文字
     */
    private static String clearText = "清空";
    /**
     * 完成按钮显示文字
     */
    private static String doneText = "完成";
    /**
     * 大写按钮显示文字
     */
    private static String upperCaseText = "大写";
    /**
     * 小写按钮显示文字
     */
    private static String lowerCaseText = "小写";

	/**
     * 版本号
     */
	private static String version = "3.5.0.3";

	/**
     * 库名
     */
	private static String moduleName = "cfca_sip";

	public final void setKeyAlgType(int algoType) {
        // Guarded by a non-null cryptor rather than by encryptState, and a native failure is only
        // logged.
        if (cryptor != null) {
            JniResult jniResult = SipCryptorJni.SetKeyAlgType(cryptor.handle, algoType);
            if (jniResult.getErrorCode() != 0) {
                MLog.traceError("error in SipCryptor.setKeyAlgType(): jniResult errorCode: " + jniResult.getErrorCode());
            }
        }
    }

	/**
	 * 是否数字打乱
	 */
    public boolean numDisorder;
	/**
	 *  enlabed the return key.
	 */
    public boolean returnKeyEnabled;
	/**
	 * 是否启用外部点击
     */
     public boolean outsideTouchable;
	/**
	 * 是否启用按键音
	 */
	boolean hasButtonClickSound;
	/**
	 * 最小输入长度
     */
	public int minLength;
	/**
	 * 输入长度
     */
	public int inputLength;
	private static int Algorithm_RSA1024 = 1;
    private static int Algorithm_SM2;
	/**
	 * 输出值类型
     */
	public int outputValueType;

	/**
	 * Passes the done key to the delegate; with no delegate it does nothing.
	 */
	public final void clickDone() {
		if (delegate != null) {
			delegate.onClickDone();
		}
	}

	/**
	 * enlabed the return key
	 * @param yn boolean
     */
	public final void setReturnKeyEnabled(boolean yn){
		returnKeyEnabled = yn;
	}

	public final boolean isReturnKeyEnabled(){
		return returnKeyEnabled;
	}

	public final void setHasButtonClickSound(boolean yn) {
		hasButtonClickSound = yn;
		if (activity == null)
			return;
	}

	public final boolean isHasButtonClickSound() {
		return hasButtonClickSound;
	}

	SipKeyBoard() {
	}

	/**
	 * @description 虚拟键盘初始化方法
	 * @param activity 作为键盘的Context
	 * @param _delegate 键盘代理，处理键盘相关事件
	 * @param sipkbType 应该使用哪类键盘，即全键盘或数字键盘
	 * @param encryptState 是否启用加密
     */
	public SipKeyBoard(Activity activity, KeyBoardDelegate _delegate, SIPKeyboardType sipkbType,
					   boolean encryptState) throws CodeException {
		// Every field is reset before the arguments are checked: minLength 4, outputValueType 1,
		// outside touches enabled, and no cryptor or window.
		matchRegex = null;
		numDisorder = false;
		this.encryptState = true;
		returnKeyEnabled = false;
		outsideTouchable = true;
		hasButtonClickSound = false;
		minLength = 4;
		inputLength = 0;
		outputValueType = 1;
		this.activity = null;
		cryptor = null;
		keyboardWindow = null;
		keyboardType = null;
		delegate = null;

		// Both the delegate and the activity are required; if either is null, construction fails
		// before anything native is created.
		if (_delegate == null || activity == null)
			throw new CodeException(-2147024809, "keyBoardDelegator is null");
		this.activity = activity;
		keyboardType = sipkbType;
		this.encryptState = encryptState;
		delegate = _delegate;
		// The cryptor exists only when encryption is requested here; setEncryptState can create or
		// destroy it later.
		if(encryptState)
			cryptor = SipCryptor.create(activity);

		// The window is created after the cryptor, so a failure while creating the cryptor leaves
		// no window behind.
		keyboardWindow = KeyBoardWindow.create(activity, this, keyboardType);
	}

	public final void setServerRandom(String random) throws CodeException {

        // With encryption off the server random is ignored.
        if (encryptState) {
            JniResult jniResult = SipCryptorJni.SetServerRandom(cryptor.handle, random);
            if (jniResult.getErrorCode() != 0) {
                throw new CodeException(jniResult.getErrorCode(),
                        "error in SipCryptor.SetServerRandom()");
            }
        }
	}

	/**
	 * 设置匹配正则
	 * 
	 * @param pattern
	 *            匹配正则
	 */
	public final void setMatchRegex(String pattern) throws CodeException {

		// With encryption off the pattern is not stored, so isInputMatchedRegex later returns
		// true; a null pattern is stored but not sent.
		if(!encryptState)
			return ;
		matchRegex = pattern;
        if (matchRegex != null) {
            JniResult jniResult = SipCryptorJni.SetMatchReg(cryptor.handle, matchRegex);
            if (jniResult.getErrorCode() != 0) {
                throw new CodeException(jniResult.getErrorCode(),
                        "error in SipCryptor.SetMatchReg()");
            }
        }
	}

	private String getMatchRegex() {
		return matchRegex;
	}

	/**
	 * 清空输入
	 * 
	 * @throws CodeException
	 */
	public final void clear() throws CodeException {

		// The native buffer is cleared first; if that fails, the exception leaves inputLength
		// untouched.
		if (encryptState) {
			JniResult jniResult = SipCryptorJni.ClearAllCharacters(cryptor.handle);
			if (jniResult.getErrorCode() != 0) {
				throw new CodeException(jniResult.getErrorCode(),
						"error in SipCryptor.ClearAllCharacters()");
			}
		}
		inputLength = 0;

	}

	/**
	 * 添加输入字符
	 */
	public final void inputCharacter(View keyView) throws CodeException {

		// Views other than KeyView are ignored.
		if ((keyView instanceof KeyView)) {
            String inputText = "";
            // Digit keys are translated through the window's offsets because the digits may be
            // shuffled. The typed character is '0' plus id minus offsets[index]: index 2 with
            // offsets[2] equal to digitZeroKeyCode - 5 gives 7, so '7' is typed.
            if ((keyView.getId() >= KeyCodes.digitZeroKeyCode) && (keyView.getId() <= KeyCodes.digitNineKeyCode)) {
                // 数字键：按键盘窗口提供的偏移计算实际字符
                int index = keyView.getId() - KeyCodes.digitZeroKeyCode;
				int[] offsets = keyboardWindow.getKeyOffsets();
				inputText = String.valueOf((char) (keyView.getId() - offsets[index] + 48));
			} else {
				// Other keys are mapped by KeyCodes.keyCodeToText, with the case taken from the
				// key's uppercase flag.
				inputText =  KeyCodes.keyCodeToText(keyView.getId(),
						((KeyView) keyView).isUppercase());
			}
			// The delegate sees the character first and may refuse it; a refused character is
			// neither encrypted nor counted.
			if (delegate.onInsertCharacters(inputText)) {
				if (encryptState) {
					JniResult jniResult = SipCryptorJni.InsertCharacter(
							cryptor.handle, inputText);
					if (jniResult.getErrorCode() != 0) {
						throw new CodeException(jniResult.getErrorCode(),
								"error in SipCryptor.InsertCharacter()");
					}
				}
				// Counted only after the native insert succeeds, or at once when encryption is
				// off.
				inputLength++;

			}
		}
	}

	/**
	 * 删除输入字符
	 * 
	 * @throws CodeException
	 */
	public final void deleteCharacter() throws CodeException {
		// The delegate may refuse the deletion; a refused delete leaves both the cryptor and the
		// count unchanged.
		if (delegate.onDeleteCharacters()) {
            if (encryptState) {
                JniResult jniResult = SipCryptorJni.DeleteCharacter(cryptor.handle);
                if (jniResult.getErrorCode() != 0) {
                    throw new CodeException(jniResult.getErrorCode(),
                            "error in SipCryptor.DeleteCharacter()");
                }
            }
			// The count never drops below zero, even when deleting from empty input.
			if (inputLength > 0) {
				inputLength--;
			}
		}
	}

	private void setPublicKey(int nKeyLen) throws CodeException {

        if (encryptState) {
            JniResult jniResult = SipCryptorJni.SetPublicKeyToEncrypt(cryptor.handle, nKeyLen);
            if (jniResult.getErrorCode() != 0) {
                throw new CodeException(jniResult.getErrorCode(),
                        "error in SipCryptor.SetPublicKeyToEncrypt()");
            }
        }
	}

	/**
	 * 获取密文
     */
	public final SipResult getEncryptData() throws CodeException {
		if (!encryptState) {
			return null;
		}
		// Fewer accepted characters than minLength is an error; for example, three characters with
		// the default minLength of 4 throw before any native call.
		if (minLength > inputLength) {
            throw new CodeException(-1073676285,
                    "input is shorter than minLength");
        }
		SipResult sipResult = new SipResult();

			// outputValueType (1 by default) selects the form of the encrypted value.
			JniResult jniResult = SipCryptorJni.GetEncryptedValue(cryptor.handle,outputValueType);
			
			if (jniResult.getErrorCode() != 0) {
				throw new CodeException(jniResult.getErrorCode(),
						"error in SipCryptor.getEncryptedValue()");
			}
			sipResult.encryptInput = jniResult.getStringResult();

			// The encrypted client random is fetched after the value and returned with it; a
			// failure in either call throws, so no partial result is returned.
			JniResult randomResult = SipCryptorJni
					.GetEncryptedClientRandom(cryptor.handle);
			if (randomResult.getErrorCode() != 0) {
				throw new CodeException(randomResult.getErrorCode(),
						"error in SipCryptor.getEncryptedClientRandom()");
			}
			sipResult.encryptRandomNum = randomResult.getStringResult();

		return sipResult;
	}

	/**
	 * 是否匹配
     */
	public final boolean isInputMatchedRegex() throws CodeException {

		// With no pattern set, or with encryption off, any input counts as matching.
		if (matchRegex == null || !encryptState) {
			return true;
		}

        JniResult jniResult = SipCryptorJni.CheckCharactersMatchReg(cryptor.handle, matchRegex);
        if (jniResult.getErrorCode() != 0) {
            throw new CodeException(jniResult.getErrorCode(),
                    "error in SipCryptor.CheckCharactersMatchReg()");
        }
        return jniResult.getBoolResult();
	}

	/**
	 * 是否输入一致
     */
	public final boolean checkInputMatch(SipKeyBoard keyboard) throws CodeException {

		if(!encryptState)
			return false;
		// The comparison runs in native code on both handles, and only a boolean comes back.
		long otherHandle = ((SipCryptor) keyboard.getSerializableCryptor()).handle;
		JniResult jniResult = SipCryptorJni.CheckInputValueMatch(
				cryptor.handle, otherHandle);
		if (jniResult.getErrorCode() != 0) {
			throw new CodeException(jniResult.getErrorCode(),"error in SipCryptor.CheckInputValueMatch()");
		}
		return jniResult.getBoolResult();
	}

	/**
	 * key board status setter
     */
	public final void setOutsideTouchable(boolean value) {
		// PopupWindow reacts to outside touches only when it has a background, so a blank
		// BitmapDrawable is set when enabling and removed when disabling. The dismiss listener is
		// installed again on every call.
		outsideTouchable = value;
		keyboardWindow
				.setBackgroundDrawable(value ? new BitmapDrawable() : null);
		keyboardWindow.setOutsideTouchable(value);
		keyboardWindow.setOnDismissListener(new DismissListener());
	}

	private boolean isOutsideTouchable() {
		return outsideTouchable;
	}

	/**
	 * 键盘窗口始终设为不可获取焦点，参数不起作用
     */
	public final void setFocusable(boolean yn) {
		keyboardWindow.setFocusable(false);
	}

	private int getInputLength() {
		return inputLength;
	}

	/**
	 * 获取可序列化的加密组件
     */
	public final Serializable getSerializableCryptor() {
		if (!encryptState) {
			return null;
		}
		return cryptor;
	}

	public final void setCryptor(Serializable serializableCryptor) {
		if (!encryptState) {
			return;
		}
		cryptor = (SipCryptor) serializableCryptor;
	}

	private KeyBoardDelegate getDelegate() {
		return delegate;
	}

	/**
	 * Set input box editor delegate.
	 */
	private void setDelegate(KeyBoardDelegate _delegate) {
		delegate = _delegate;
	}

	private SIPKeyboardType getKeyboardType() {
		return keyboardType;
	}

	public final void setKeyboardType(SIPKeyboardType sipType) {
		try {
			// if the new is other type
			if (keyboardType != sipType) {
				keyboardWindow.dismiss();
				keyboardWindow = KeyBoardWindow.create(activity, this, sipType);
                keyboardWindow.setNumDisorder(numDisorder);
				// The type is updated only if the new window was created; on failure the old
				// window has already been dismissed and the error is only logged.
				keyboardType = sipType;
				setOutsideTouchable(outsideTouchable);
			}
		} catch (CodeException e) {
			MLog.traceInfo("error in SipKeyboard.setKeyboardType() CodeException:" + e.getCode() + ":" + e.getMessage());
		}
	}

	private int getScreenHeight() {
        return activity.getWindowManager().getDefaultDisplay()
                .getHeight();

    }

	public final boolean isShowing() {
        return keyboardWindow.isShowing();
	}

	public final void dismiss() {
        // Only a showing window is dismissed, and the delegate is then notified.
        if ((keyboardWindow != null) && (keyboardWindow.isShowing())) {
            keyboardWindow.dismiss();
            if (delegate != null) {
                delegate.onKeyboardDismiss();
            }
        }
	}

	public final void show(View inputView) {

		// Shows only when the window exists, is not already showing and the input's root view is
		// attached to a window, since showAtLocation needs that window token.
		if ((keyboardWindow != null) && (!keyboardWindow.isShowing())
				&& (inputView.getRootView().getWindowToken() != null)) {

			int[] location = new int[2];
			inputView.getRootView().getLocationOnScreen(location);
			int viewTop = location[1];

			// Offset of the root view's bottom edge from the screen bottom, used with
			// Gravity.BOTTOM. For example, screen 1920 - (top 0 + height 1800) = 120.
			int yFromBottom = getScreenHeight() - (viewTop + inputView.getRootView().getHeight());
			// The digits are reshuffled before each show when numDisorder is set.
			if (numDisorder) {
				keyboardWindow.shuffleNumbers();
			}

			// Placed with Gravity.BOTTOM and the computed offset, so the keyboard sits against the
			// root view's bottom edge rather than the screen's.
			keyboardWindow.showAtLocation(inputView.getRootView(), Gravity.BOTTOM, 0, yFromBottom);
		}
	}

	public final int getHeight() {
        return keyboardWindow.getHeight();
	}

	private boolean isNumDisorder() {
		return numDisorder;
	}

	public final void setNumDisorder(boolean numDis) {
		numDisorder = numDis;
        // Passed to the window at once; setKeyboardType copies it to any new window.
        keyboardWindow.setNumDisorder(numDisorder);
	}

	private int getOutputValueType() {
		return outputValueType;
	}

	public final void setOutputValueType(int outputType) {
		outputValueType = outputType;
	}

	private int getMinLength() {
		return minLength;
	}

	public final void setMinLength(int len) {
		minLength = len;
	}

    /**
     * 实现一个关闭键盘的listener
     */
    final class DismissListener implements PopupWindow.OnDismissListener {

        /**
         * Refers to the enclosing keyboard and is read at dismiss time, so a later change of
         * delegate is seen.
         */
        private SipKeyBoard owner;

        private DismissListener() {
            owner = SipKeyBoard.this;
        }

		@Override
		public final void onDismiss() {
			if (owner.delegate != null) {
				owner.delegate.onKeyboardDismiss();
			}
		}

    }
	private boolean isEncryptState() {
		return encryptState;
	}

	/**
	 * 设置是否加密
	 * 
	 * @param encryptState
	 */
	public final void setEncryptState(boolean encryptState) {
		// No-op when the state does not change. Errors while creating or destroying the cryptor
		// are only logged, and leave encryption off.
		if(this.encryptState == encryptState)
			return ;
		this.encryptState = encryptState;
		try {
			// Turning encryption off destroys the native cryptor and drops the reference; turning
			// it on builds a new cryptor for the same activity.
			if (!encryptState) {
				cryptor.destroy();
				cryptor = null;
				return;
			}
			cryptor = SipCryptor.create(activity);
		} catch (CodeException e) {
			this.encryptState = false;
			MLog.traceInfo("error in SipKeyboard.setEncryptState() CodeException:" + e.getCode() + ":" + e.getMessage());
		} catch (Throwable e) {
			this.encryptState = false;
			MLog.traceInfo("error in SipKeyboard.setEncryptState() Throwable:" + e.getMessage());
		}
	}

}
