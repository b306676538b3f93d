/*
 * Applies a digit order to the digit keys on the UI thread, posted by
 * KeyBoardWindow.shuffleNumbers.
 */
package com.lorvatix.mobile.sipkeyboard;

final class ShuffleRunnable implements Runnable {
    private KeyBoardWindow keyboardView;
    private int[] order;

    ShuffleRunnable(KeyBoardWindow keyboardView, int[] order) {
        this.keyboardView = keyboardView;
        this.order = order;
    }

    @Override
    public final void run() {
        for (int i = 0; i < keyboardView.digitKeys.size(); i++) {
            KeyView ikey = keyboardView.digitKeys.get(i);
            // Records id minus shown digit, which onClick and PopupTouchListener subtract from the
            // id to get the digit back.
            keyboardView.keyOffsets[i] = ikey.getId() - order[i];
            ikey.setText("" + order[i]);
        }
    }
}
