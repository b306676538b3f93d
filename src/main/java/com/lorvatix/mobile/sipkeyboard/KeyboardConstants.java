/*
 * Holds the button labels clear, done, upper case and lower case, plus a version string and a
 * module name, as private static strings.
 */
package com.lorvatix.mobile.sipkeyboard;

final class KeyboardConstants {

    //按钮文字
    private static String clearLabel = "清空";
    private static String doneLabel = "完成";
    private static String upperCaseLabel = "大写";
    private static String lowerCaseLabel = "小写";

    //version
    private static String version = "3.5.0.3";

    private static String moduleName = "cfca_sip";
}
