/*
 * Holds payment settings as static fields shared across the SDK, so every screen and callback
 * reads the same values, including one Order instance. The static block runs when the class is
 * first loaded: it turns HTTP debug logging off and gives the channel, account, ID, remark and
 * paging fields starting values.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.enity.Order;
import com.melvitix.http.log.HttpLogger;

/**
 * 支付相关的全局参数
 *
 */
public class PayConfig {
    /**
     * Fields that get no value in the static block stay null until some caller sets them.
     */
    public static String merchantNo;
    public static String merchantName;
    public static String orderNo;
    public static String userNo;
    public static String mobile;
    public static final String EMPTY_VALUE_K = "";
    public static final String EMPTY_VALUE_L = "";
    public static final String EMPTY_VALUE_M = "";
    public static final String EMPTY_VALUE_N = "";
    public static String cardNo;
    public static String payChannel;
    /**
     * Created in the static block; callbacks in this package read transAmt, BillNum, payIntegral
     * and JpType from it, so transAmt must hold a number before the installment replies arrive.
     */
    public static Order order;
    public static String acctNo;
    public static String acctName;
    public static String idNo;
    public static String idType;
    public static String remark;
    public static String pageNo;
    public static String sessionKey;
    public static String hintMessage;
    public static String curCode;
    public static String cardType;
    public static String mobileNo;

    static {
        // Loading this class switches HttpLogger debug output off for the whole process.
        HttpLogger.debug = false;
        payChannel = "";
        order = new Order();
        acctNo = "";
        acctName = "";
        idNo = "";
        idType = "00";
        remark = "";
        // Paging starts at the string 1, not a number.
        pageNo = "1";
    }

    public static void setPayChannel(String str) {
        payChannel = str;
    }
}
