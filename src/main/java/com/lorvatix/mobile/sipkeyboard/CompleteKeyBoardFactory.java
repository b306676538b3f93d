/*
 * Builds the full QWERTY keyboard inside a RelativeLayout. addActionKeys creates the shift button
 * with id 106. layoutKeys anchors the bottom and A rows to that button and reads it from the
 * controller, so addActionKeys must run before layoutKeys. computeSizes and applyScale fill the
 * width and offset fields that every row's LayoutParams read. layoutKeys places the bottom row,
 * the A row, the Q row and the digits, then lays symbol rows over slots of those keys and adds the
 * preview view last. Letter keys go into controller.shiftableKeys, digits into digitKeys and
 * symbols into functionKeys.
 */
package com.lorvatix.mobile.sipkeyboard;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.lorvatix.mobile.log.MLog;

/**
 * 创建全键盘的工厂
 */
final class CompleteKeyBoardFactory extends BaseKeyboard {
	/**
	 * 普通键的宽度
	 */
	private int keyWidth = 58;
	/**
	 * 一行上键盘的个数
     */
	private int keysPerRow = 10;
	/**
	 * 大键的宽度
     */
	private int wideKeyWidth = 58 * 2;
	/**
	 * 大键的高度
     */
	private int wideKeyHeight = wideKeyWidth * 3 / 2;
	/**
	 * 切换键的宽度
     */
	private int doneKeyWidth = doneWidth;
	/**
	 * 切换键的高度
	 */
	private int doneKeyHeight = doneHeight;
	/**
	 * 布局时左边的补白
     */
	private int leftOffset = 0;

	@Override
	final void layoutKeys() {
		MLog.traceInfo(" CompleteKeyBoardFactory.layoutKeys()  called!");
		// 切换键
		RelativeLayout.LayoutParams shiftParams = new RelativeLayout.LayoutParams(
				doneKeyWidth, doneKeyHeight);

		// The shift button is pinned to the bottom-left corner with leftOffset, so the bottom row
		// starts at the same x as the rows above it.
		shiftParams.setMargins(leftOffset, rowGap, leftPadding, rowGap);

		shiftParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shiftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		keyboardLayout.addView(controller.shiftButton, shiftParams);

		int i = 0;
		// Seven letter keys take consecutive ids from keyCodeZ, and each is chained RIGHT_OF the
		// previous id, so the ids must stay consecutive for the chain to hold.
		while (i < 7) {
			// 当前的id
			int id = i + KeyCodes.keyCodeZ;

			KeyView key = createLetterKey(KeyCodes.zxcvRow[i],
					id);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					keyWidth, deleteHeight);
			params.setMargins(leftPadding, rowGap, leftPadding,
					rowGap);
			params
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (i == 0) {
				params.setMargins(leftOffset, rowGap, leftPadding,
						rowGap);
				// The first letter sits right of the shift button, whose id 106 is assigned in
				// addActionKeys; this setMargins call overwrites the margins set just above.
				params.addRule(RelativeLayout.RIGHT_OF,106);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF,KeyCodes.keyCodeZ + i - 1);
			}

			keyboardLayout.addView(key, params);
			controller.shiftableKeys.add(key);
			i++;

		}
		// 完成键
				RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(
						doneWidth, doneHeight);

				keyParams.setMargins(leftPadding, rowGap, leftPadding, rowGap);

				keyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				// The done button is chained after the key whose id is keyCodeM.
				keyParams.addRule(RelativeLayout.RIGHT_OF,KeyCodes.keyCodeM);
				keyboardLayout.addView(controller.doneButton, keyParams);


		// QWERTY字母排列的第二行
		layoutAsdfRow();
		// QWERTY字母排列的第一行
		layoutQwertyRow();
		// 0-9
		layoutDigits();

		// 对symbol的排版
		layoutExtraSymbolRow();
		// The symbol rows are added after the letters and digits because RelativeLayout draws its
		// children in the order they were added, so each symbol key is drawn over the key whose
		// slot it shares.
		layoutPunctuationRow();
		layoutSymbolRowTwo();
		layoutSymbolRowOne();

		// The preview starts invisible and is added last, so when it is shown it draws above every
		// key.
		controller.getPreviewView(wideKeyWidth).setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
				wideKeyWidth, wideKeyHeight);

		previewParams.addRule(RelativeLayout.ALIGN_BOTTOM);

		previewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		keyboardLayout.addView(controller.getPreviewView(wideKeyWidth), previewParams);
		// finishLayout is called only after every key has been added and registered in the
		// controller's lists.
		controller.finishLayout();
	}

	CompleteKeyBoardFactory(Activity paramActivity) {
		super(paramActivity);
	}

	@Override
	final void computeSizes() {
		super.computeSizes();

		double width = keyWidth;
		double padding = leftPadding;
		// The done key is one and a half keys wide plus one padding. With keyWidth 58 and
		// leftPadding 4 this gives (int)(87.0 + 4) = 91.
		doneWidth = (int) (width * 1.5 + padding);
		doneKeyWidth = doneWidth;
		// Delete gets one key plus both side paddings, for example 58 + 4 * 2 = 66, which is the
		// span a normal key covers with its margins.
		deleteWidth = keyWidth + leftPadding * 2;
	}

	@Override
	protected final void applyScale() {
		super.applyScale();
		keyWidth *= scale;
		deleteWidth *= scale;
		doneWidth *= scale;
		wideKeyWidth *= scale;
		wideKeyHeight *= scale;
		doneKeyWidth *= scale;
		doneKeyHeight *= scale;
		// Each key takes keyWidth plus a leftPadding margin on both sides, so ten columns need
		// keyWidth*10 + leftPadding*20. Half of the width left over becomes the side gap, plus the
		// padding the first key would otherwise have had. For example, keyboardWidth 720, keyWidth
		// 64 and leftPadding 3 give (720 - 640 - 60) / 2 + 3 = 13. If the grid is wider than the
		// keyboard, the result falls below leftPadding or turns negative.
		int subtractWidth = keyWidth * keysPerRow;
		int subtractPadding = leftPadding * keysPerRow * 2;
		leftOffset = (keyboardWidth - subtractWidth - subtractPadding) / 2
				+ leftPadding;
		computeFontSize(keyWidth, keyHeight, "W", 1.5F);
		// The label size is fitted to the done key's size and its label text at factor 1.5, and it
		// is stored in textSize.
		textSize = computeFontSize(doneWidth, doneHeight,
				"完成", 1.5F);
	}

	/**
	 * 布置符号行的第一行符号
     */
	private void layoutSymbolRowOne() {
		// Ten symbol keys with ids from firstSymbolKeyCode sit on the digit row. Each takes the
		// bottom of digit zero and the left edge of digit i, so symbol i lies exactly over digit
		// i.
		for (int i = 0; i < 10; i++) {
			KeyView key = createLetterKey(KeyCodes.symbolRowOne[i], i + KeyCodes.firstSymbolKeyCode);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					keyWidth, keyHeight);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, KeyCodes.digitZeroKeyCode);
			params.addRule(RelativeLayout.ALIGN_LEFT, i + KeyCodes.digitZeroKeyCode);
			controller.functionKeys.add(key);
			keyboardLayout.addView(key, params);
		}
	}

	/**
	 * 布置符号行的第二行符号
     */
	private void layoutSymbolRowTwo() {
		for (int i = 0; i < 9; i++) {
			KeyView key = createLetterKey(KeyCodes.symbolRowTwo[i], i + KeyCodes.secondSymbolKeyCode);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					keyWidth, keyHeight);
			// The half-key left margin and the matching negative right margin move each key half a
			// key width to the right of Q-row key i without changing its width.
			params.setMargins(keyWidth / 2, 0, -(keyWidth / 2), 0);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, KeyCodes.firstLetterKeyCode);
			params.addRule(RelativeLayout.ALIGN_LEFT, i + KeyCodes.firstLetterKeyCode);

			controller.functionKeys.add(key);
			keyboardLayout.addView(key, params);
		}
	}

	/**
	 * 布置符号行
     */
	private void layoutPunctuationRow() {
		for (int i = 0; i < 8; i++) {
			KeyView key = createLetterKey(KeyCodes.punctuationRow[i],
					i + KeyCodes.punctuationKeyCode);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					keyWidth, keyHeight);
			// Eight keys on the A row's line, aligned from the second A-row key (id keyCodeA + 1)
			// onward, so the first A-row slot is left uncovered.
			params.addRule(RelativeLayout.ALIGN_BOTTOM, KeyCodes.keyCodeA);
			params.addRule(RelativeLayout.ALIGN_LEFT, (i + KeyCodes.keyCodeA + 1));

			controller.functionKeys.add(key);
			keyboardLayout.addView(key, params);
		}
	}

	/**
	 * 布置符号行
     */
	private void layoutExtraSymbolRow() {
		for (int i = 0; i < 5; i++) {
			KeyView key = createLetterKey(KeyCodes.extraSymbolRow[i],
					i + KeyCodes.extraSymbolKeyCode);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					keyWidth, keyHeight);
			// Five keys on the bottom row's line, each aligned with the letter key whose id is
			// keyCodeX + i.
			params.addRule(RelativeLayout.ALIGN_BOTTOM, KeyCodes.keyCodeX);
			params.addRule(RelativeLayout.ALIGN_LEFT, i + KeyCodes.keyCodeX);

			controller.functionKeys.add(key);
			keyboardLayout.addView(key, params);
		}
	}

	private void layoutBottomRow() {

		// 切换键
		RelativeLayout.LayoutParams keyParams = new RelativeLayout.LayoutParams(
				doneKeyWidth, doneKeyHeight);

		keyParams.setMargins(leftOffset, rowGap, leftPadding, rowGap);

		keyParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		keyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		keyboardLayout.addView(controller.shiftButton, keyParams);

		int i = 0;
		while (i < 7) {
			// 当前的id
			int id = i + KeyCodes.keyCodeZ;

			KeyView key = createLetterKey(KeyCodes.zxcvRow[i],
					id);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					keyWidth, deleteHeight);
			params.setMargins(leftPadding, rowGap, leftPadding,
					rowGap);
			params
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			if (i == 0) {
				params.setMargins(leftOffset, rowGap, leftPadding,
						rowGap);
				params.addRule(RelativeLayout.RIGHT_OF,106);
			} else {
				params.addRule(RelativeLayout.RIGHT_OF,KeyCodes.keyCodeZ + i - 1);
			}

			keyboardLayout.addView(key, params);
			controller.shiftableKeys.add(key);
			i++;

		}

		// 完成键
		RelativeLayout.LayoutParams doneParams = new RelativeLayout.LayoutParams(
				doneWidth, doneHeight);

		doneParams.setMargins(leftPadding, rowGap, leftPadding, rowGap);

		doneParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		doneParams.addRule(RelativeLayout.RIGHT_OF,KeyCodes.keyCodeM);
		keyboardLayout.addView(controller.doneButton, doneParams);

	}

	/**
	 * 布置A行字母及删除键
     */
	private void layoutAsdfRow() {
		// Nine letter keys take consecutive ids from keyCodeA and sit above the row of the shift
		// button (id 106). The first key is pinned to the parent's left edge with leftOffset, and
		// the rest chain RIGHT_OF the previous id.
		for (int i = 0; i < 9; i++) {

			// 当前的id
			int id = i + KeyCodes.keyCodeA;

			KeyView key = createLetterKey(KeyCodes.asdfRow[i],
					id);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					keyWidth, keyHeight);
			params.setMargins(leftPadding, rowGap, leftPadding,
					rowGap);

			params.addRule(RelativeLayout.ABOVE, 106);

			if (i == 0) {

				params.setMargins(leftOffset, rowGap, leftPadding,
						rowGap);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			} else {

				params.addRule(RelativeLayout.RIGHT_OF,KeyCodes.keyCodeA + i - 1);
			}

			keyboardLayout.addView(key, params);
			controller.shiftableKeys.add(key);

		}

		// 删除
		RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
				keyWidth + leftPadding * 2, keyHeight);

		// Delete sits after keyCodeL, level with the A row. Its width is a key plus two paddings
		// and its side margins are zero, so it covers the same span as a normal key slot.
		deleteParams.addRule(RelativeLayout.ABOVE, 106);

		deleteParams.addRule(RelativeLayout.RIGHT_OF,KeyCodes.keyCodeL);
		deleteParams.setMargins(0, rowGap, 0, rowGap);

		keyboardLayout.addView(controller.deleteButton, deleteParams);

	}

	/**
	 * 布置Q行字母
     */
	private void layoutQwertyRow() {
		// Ten letter keys with ids from firstLetterKeyCode sit ABOVE the A row and chain the same
		// way; the digit row and the second symbol row anchor to these ids.
		for (int i = 0; i < 10; i++) {
			// 当前的id
			int id = i + KeyCodes.firstLetterKeyCode;
			KeyView key = createLetterKey(KeyCodes.qwertyRow[i],
					id);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					keyWidth, keyHeight);
			params.setMargins(leftPadding, rowGap, leftPadding,
					rowGap);

			params.addRule(RelativeLayout.ABOVE,KeyCodes.keyCodeA);

			if (i == 0) {
				params.setMargins(leftOffset, rowGap, leftPadding,
						rowGap);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			} else {
				params.addRule(RelativeLayout.RIGHT_OF,KeyCodes.firstLetterKeyCode + i - 1);
			}
							keyboardLayout.addView(key, params);
			controller.shiftableKeys.add(key);
		}
	}

	/**
	 * 布置数字
     */
	private void layoutDigits() {
		// Digit i gets id digitZeroKeyCode + i and is listed in controller.digitKeys;
		// SipKeyBoard.inputCharacter relies on this id range to recognise digit presses.
		for (int i = 0; i < 10; i++) {
			// 当前的id
			int id = i + KeyCodes.digitZeroKeyCode;
			KeyView key = createLetterKey((char) ('0' + i), id);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					keyWidth, keyHeight);

			// 为按键设置四周空隙
			params.setMargins(leftPadding, rowGap, leftPadding,
					rowGap);
			params.addRule(RelativeLayout.ABOVE,KeyCodes.firstLetterKeyCode);

			if (i == 0) {
				params.setMargins(leftOffset, rowGap, leftPadding,
						rowGap);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			} else {
				params.addRule(RelativeLayout.RIGHT_OF, KeyCodes.digitZeroKeyCode + i - 1);
			}

			controller.digitKeys.add(key);
			keyboardLayout.addView(key, params);
		}

	}

	@Override
	final void addActionKeys() {
		super.addActionKeys();
		// The shift button gets id 106, the anchor the letter rows use, and its image is scaled to
		// the shift key's size with factor 0.8.
		ImageButton shiftButton = createImageButton(activity, 106,
				"backgroud_key_done");

		setScaledImage(shiftButton,
				KeyBoardWindow.loadBitmap("image_shift_fa"), doneKeyWidth, doneKeyHeight,
				0.8F);
		controller.shiftButton = shiftButton;
	}

	@Override
	final void applyKeyBackgrounds() {
		super.applyKeyBackgrounds();
		// 切换

		controller.shiftButton.setOnClickListener(controller);
		// The controller handles shift clicks and swaps the normal and pressed backgrounds.
		controller.setKeyBackground(controller.shiftButton, "backgroud_key_done",
				"backgroud_key_done_pressed");
	}

	/**
	 * Every key in this layout, including digits and symbols, is built here with the letter
	 * background. The controller's popup touch listener is attached unless popups are disabled.
	 */
	private KeyView createLetterKey(char text, int id) {
		KeyView key = super.createCharKey(text, id, "backgroud_key_letter");

		if (!controller.disablePopup) {
			key.setOnTouchListener(controller.popupTouchListener);
		}
		return key;
	}

	@Override
	public final int getKeyWidth() {
		return keyWidth;
	}

	@Override
	public final int getColumnCount() {
		// Reports the ten columns that applyScale also uses to centre the grid.
		return keysPerRow;
	}

}
