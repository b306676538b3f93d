package com.lorvatix.mobile.sipkeyboard;

/**
 * Receives the events of a SipKeyBoard: typed characters, deletes, the done key and dismissal.
 */
public interface KeyBoardDelegate {

    /**
     * @return false to refuse the character; it is then neither encrypted nor counted
     */
    boolean onInsertCharacters(String text);

    /**
     * @return false to refuse the delete
     */
    boolean onDeleteCharacters();

    void onClickDone();

    /**
     * SipEditText forwards this as afterKeyboardHidden.
     */
    void onKeyboardDismiss();
}
