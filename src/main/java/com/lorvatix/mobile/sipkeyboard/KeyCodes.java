/*
 * Maps numeric key codes to the characters they type. Digits use 991 to 1000, letters 1001 to 1026
 * in QWERTY row order rather than alphabetical, and symbols four blocks between 1027 and 1059.
 * Each block is an offset into one character array, so a block's size must match its array's
 * length. The button ids from 100 to 106 differ from every key code, which matters because key
 * codes also serve as view ids in the same layout.
 */
package com.lorvatix.mobile.sipkeyboard;

import java.util.Locale;

final class KeyCodes {
    private static int keyCodeE = 1003;
    private static int keyCodeR = 1004;
    private static int keyCodeT = 1005;
    private static int keyCodeY = 1006;
    private static int keyCodeU = 1007;
    private static int keyCodeI = 1008;
    private static int keyCodeO = 1009;
    private static int keyCodeP = 1010;
    static final int keyCodeA = 1011;
    private static int keyCodeS = 1012;
    private static int keyCodeD = 1013;
    private static int keyCodeF = 10014;
    private static int keyCodeG = 1015;
    private static int keyCodeH = 1016;
    private static int keyCodeJ = 1017;
    private static int keyCodeK = 1018;
    static final int keyCodeL = 1019;
    static final int keyCodeZ = 1020;
    static final int keyCodeX = 1021;
    private static int keyCodeC = 1022;
    private static int keyCodeV = 1023;
    private static int keyCodeB = 1024;
    private static int keyCodeN = 1025;
    static final int keyCodeM = 1026;
    static final int firstSymbolKeyCode = 1027;
    static final int secondSymbolKeyCode = 1037;
    private static int keyCodeBeforeDigits = 990;
    static final int digitZeroKeyCode = 991;
    static final int digitNineKeyCode = 1000;
    static final int firstLetterKeyCode = 1001;
    private static int secondLetterKeyCode = 1002;
    private static String cancelPressedImageName = "image_key_cancel_pressed";
    private static String topBarBackgroundName = "backgroud_topBar";
    static final int punctuationKeyCode = 1046;
    static final int extraSymbolKeyCode = 1055;
    static final int deleteButtonId = 100;
    static final int doneButtonId = 101;
    static final int cancelButtonId = 102;
    private static int fnButtonId = 105;
    private static int faButtonId = 106;
    private static int syButtonId = 106;
    private static String picturePath = "/picture/";
    private static String pngExtension = ".png";
    private static String keyboardBackgroundName = "backgroud_keyboard";
    private static String letterKeyBackgroundName = "backgroud_key_letter";
    private static String letterKeyPressedName = "backgroud_key_letter_pressed";
    private static String numKeyBackgroundName = "backgroud_key_num";
    private static String numKeyPressedName = "backgroud_key_num_pressed";
    private static String popKeyBackgroundName = "backgroud_key_pop";
    private static String deleteKeyBackgroundName = "backgroud_key_del";
    private static String deleteKeyPressedName = "backgroud_key_del_pressed";
    private static String deleteImageName = "image_key_del";
    private static String doneKeyBackgroundName = "backgroud_key_done";
    private static String donePressedName = "backgroud_key_done_pressed";
    private static String shiftFnImageName = "image_shift_fn";
    private static String shiftFaImageName = "image_shift_fa";
    private static String shiftSyImageName = "image_shift_sy";
    private static String cancelImageName = "image_key_cancel";
    /**
     * Code 1001 + i is qwertyRow[i], 1011 + i is asdfRow[i] and 1020 + i is zxcvRow[i].
     */
    public static final char[] qwertyRow = new char[]{'q', 'w', 'e', 'r', 't', 'y', 'u', 'i', 'o', 'p'};
    public static final char[] asdfRow = new char[]{'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l'};
    public static final char[] zxcvRow = new char[]{'z', 'x', 'c', 'v', 'b', 'n', 'm'};
    /**
     * Symbol rows of 10, 9, 8 and 5 characters match the blocks starting at 1027, 1037, 1046 and
     * 1055.
     */
    public static final char[] symbolRowOne = new char[]{'!', '@', '#', '$', '%', '^', '&', '*', '(', ')'};
    public static final char[] symbolRowTwo = new char[]{'-', '_', '+', '{', '}', '[', ']', '<', '>'};
    public static final char[] punctuationRow = new char[]{':', ';', '"', '\'', ',', '.', '?', '='};
    public static final char[] extraSymbolRow = new char[]{'/', '\\', '|', '~', '`'};
    /**
     * Inclusive upper bound of the symbol branch in keyCodeToText.
     */
    public static final int maxKeyCode = 1060;

    /**
     * Returns a one-character string, or an empty string for any code outside the mapped blocks;
     * upper affects letters only.
     */
    public static String keyCodeToText(int keyCode, boolean upper) {
        if (keyCode >= digitZeroKeyCode && keyCode <= digitNineKeyCode) {
            // 48 is the character code of '0', so 995 gives 995 - 991 + 48 = 52, which is '4'.
            return String.valueOf((char) (keyCode - digitZeroKeyCode + 48));
        } else {
            String result = "";
            // Letters split by row: 1013 is past keyCodeP (1010), so it lands in asdfRow at index
            // 2, giving 'd', or 'D' when upper is set.
            if (keyCode >= firstLetterKeyCode && keyCode <= keyCodeM) {
                if (keyCode >= firstLetterKeyCode && keyCode <= keyCodeP) {
                    result = String.valueOf(qwertyRow[keyCode - firstLetterKeyCode]);
                } else if (keyCode >= keyCodeA && keyCode <= keyCodeL) {
                    result = String.valueOf(asdfRow[keyCode - keyCodeA]);
                } else if (keyCode >= keyCodeZ && keyCode <= keyCodeM) {
                    result = String.valueOf(zxcvRow[keyCode - keyCodeZ]);
                }

                // Upper-casing follows the default locale, so results can differ by device
                // language; Turkish, for one, maps 'i' to a dotted capital I.
                return upper ? result.toUpperCase(Locale.getDefault()) : result;
            } else if (keyCode >= firstSymbolKeyCode && keyCode <= maxKeyCode) {
                // Symbol blocks: 1027-1036, 1037-1045, 1046-1053 and 1055-1059, each indexing its
                // own row array from zero.
                if (keyCode >= firstSymbolKeyCode && keyCode < secondSymbolKeyCode) {
                    return String.valueOf(symbolRowOne[keyCode - firstSymbolKeyCode]);
                } else if (keyCode >= secondSymbolKeyCode && keyCode < punctuationKeyCode) {
                    return String.valueOf(symbolRowTwo[keyCode - secondSymbolKeyCode]);
                } else if (keyCode >= punctuationKeyCode && keyCode < punctuationKeyCode + punctuationRow.length) {
                    return String.valueOf(punctuationRow[keyCode - punctuationKeyCode]);
                } else {
                    // 1054, past the eight punctuation marks, and maxKeyCode itself (1060), past the
                    // five extra symbols, yield the empty result.
                    return keyCode >= extraSymbolKeyCode && keyCode < maxKeyCode ? String.valueOf(extraSymbolRow[keyCode - extraSymbolKeyCode]) : result;
                }
            } else {
                return result;
            }
        }
    }
}
