/*
 * Integer result codes: success, fail, cancel and wait, plus 100 to 102 for plain message errors
 * and 500 for a null input object.
 */
package com.melvitix.enity;

public class ResCode {
	public static final int SUCCESS = 200;

	public static final int FAIL = 999999;

	public static final int CANCEL = 300;

	public static final int WAIT = 8000;

	public static final int PLAIN_NULL_CODE = 100;  //报文为空

	public static final int PLAIN_FORMAT_CODE = 101; //报文格式错误

	public static final int PLAIN_LENGTH_CODE = 102;   //报文长度错误

	public static final int ARGS_NULL_CODE = 500;     //传入json对象为空

}
