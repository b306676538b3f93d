/*
 * Static helpers for the payment flow. They turn maps into query strings and query strings back
 * into JSON, split order, record and rate strings that use custom separators, mask card and phone
 * numbers, format amounts, and keep an EditText to two decimal places. parseOrderInfo is the only
 * method that writes shared state: it stores the parsed Order in PayConfig.order.
 */
package com.melvitix.Utils;

import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.enity.Order;
import com.melvitix.glbankpaysdk.PayConfig;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayParamUtils {
    public static final String encodedConfig = "bHJBdTNPMkZsZm9jNE95MHdxSXdwVkN3VnFSOXJwdHpqdy9LYjkwVXpPYVFNUUw1bWtGVGs4WHJCWXB2Rm9IWkRCRkM0WXRNc09iOUNmclBIM3lsMnYyM3pNVzhPNktyNUxWM1BTYkNBTDZ4bjVSbXpRS0xGRVJMYmE1R3ZuM2srZDQ1K3RlWVNYbUFFKzNMbzM1SjU2ZXVvVWt4RmZiSlQxN2VjK3laRkhzPXsiaWQiOjAsInR5cGUiOiJ0ZXN0IiwicGxhdGZvcm0iOjIsIm5vdGJlZm9yZSI6IjIwMTYwNTA0Iiwibm90YWZ0ZXIiOiIyMDE2MDgwNCJ9";

    /**
     * 简单判断是否简体中文姓名或维吾尔族人的姓名
     * @param name 姓名
     * @return true or false
     */
    public static boolean isChineseName(String name) {
        // Matches 2 to 5 CJK characters, optionally followed by groups of "·" plus 2 to 5 more.
        // Because find() accepts any matching substring, input with extra non-CJK text around a
        // match still returns true.
        Pattern p= Pattern.compile("[\u4E00-\u9FA5]{2,5}(?:·[\u4E00-\u9FA5]{2,5})*");
        Matcher m=p.matcher(name);
        return m.find();
    }

    // map转化为查询请求的字符串参数
    public static String mapToQuery(Map<String, String> params) {
        if (params == null) {
            return "";
        }
        StringBuffer temp = new StringBuffer();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            temp.append(key + "=" + value + "&");
        }
        if (temp.length() == 0) {
            return "";
        }
        // Drops the trailing "&" that the loop leaves after the last pair.
        return temp.toString().substring(0, temp.toString().length() - 1);
    }

    // 解析订单信息
    public static int parseOrderInfo(String orderinfoString) {
        if (TextUtils.isEmpty(orderinfoString)) {
            return 100;
        }
        if (!orderinfoString.contains("~|~")) {
            return 101;
        }
        // 得到所有字段
        String[] temp = orderinfoString.split("~\\|~");
        JSONObject orderInfo = new JSONObject();
        for (int i = 0; i < temp.length; ++i) {
            // orderinfo包含的所有字段
            String[] items = temp[i].split("=", 2);
            if (items.length == 2 && items[1].length() > 0) {
                orderInfo.put(items[0], items[1]);
            }
        }
        Order order = new Order();
        // Key lookups are case-sensitive and use the exact spellings below, such as "JpType",
        // "MsgExt" and "UserId".
        order.setMerchantId(orderInfo.getString("merchantId"));
        order.setMerchantName(orderInfo.getString("merchantName"));
        order.setMerchantSeq(orderInfo.getString("merchantSeq"));
        order.setTransAmt(orderInfo.getString("transAmt"));
        order.setPayIntegral(orderInfo.getString("payIntegral"));
        order.setIntegralFlag(orderInfo.getString("integralFlag"));
        order.setJpType(orderInfo.getString("JpType"));
        order.setPayMode(orderInfo.getString("payMode"));
        order.setTransId(orderInfo.getString("transId"));
        order.setPayType(orderInfo.getString("payType"));
        order.setCurrency(orderInfo.getString("currency"));
        order.setProductInfo(orderInfo.getString("productInfo"));
        order.setMsgExt(orderInfo.getString("MsgExt"));
        order.setTransDateTime(orderInfo.getString("transDateTime"));
        order.setTransOutTime(orderInfo.getString("transOutTime"));
        order.setMerURL(orderInfo.getString("merURL"));
        order.setUserId(orderInfo.getString("UserId"));
        order.setTokenNo(orderInfo.getString("TokenNo"));
        order.setAcctNo(orderInfo.getString("AcctNo"));
        order.setTelPhone(orderInfo.getString("TelPhone"));
        order.setBillNum(orderInfo.getString("BillNum"));
        order.setPayAcctList(orderInfo.getString("payAcctList"));
        order.setCCSupport(orderInfo.getString("CCSupport"));
        order.setUserSeqNo(orderInfo.getString("UserSeqNo"));
        order.setSuborders(orderInfo.getString("suborders"));

        // 设置静态变量
        PayConfig.order = order;
        return -1;
    }

    public static JSONObject queryToJson(String query) {
        Map<String, String> result = new HashMap<>();
        JSONObject data = new JSONObject();
        String[] params = query.split("&");
        for (String param : params) {
            // The value is split without a limit, so extra parts are rejoined below with "=". For
            // example, "k=a=b" gives ["k","a","b"] and stores "a=b". A bare "k" stores an empty
            // string, and a repeated key keeps its last value.
            String[] content = param.split("=");
            if (content.length != 2) {
                StringBuffer s = new StringBuffer();
                for (int j = 1; j < content.length; j++) {
                    if (j == 1) {
                        s.append(content[j]);
                    } else {
                        s.append("=").append(content[j]);
                    }
                }
                result.put(content[0], s.toString());
            } else {
                result.put(content[0], content[1]);
            }

        }
        data.putAll(result);
        return data;
    }

    public static JSONObject parseQueryToJson(String query) {
        Map<String, String> result = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        String[] results = query.split("&");
        for (String part : results) {
            // Splits only at the first "=". Unlike queryToJson, parts with no "=" are dropped
            // rather than stored with an empty value.
            int flag = part.contains("=") ? part.indexOf("=") : -1;
            if (flag != -1) {
                result.put(part.substring(0, flag), part.substring(flag + 1));
            }
        }
        json.putAll(result);
        return json;
    }

    public static JSONArray parseRecordArray(String str) {
        JSONArray dataList = new JSONArray();
        // Records are separated by "#" and fields by "|". "a=1|b=2#a=3" gives [{a:1,b:2},{a:3}]. A
        // record with no valid field still adds an empty object.
        String[] strPart = str.split("#");
        for (String value : strPart) {
            JSONObject temp = new JSONObject();
            String part = value;
            String[] items = part.split("\\|");
            for (int i = 0; i < items.length; i++) {
                String item = items[i];

                String[] keyValue = item.split("=", 2);
                if (keyValue.length < 2) {
                    continue;
                }
                temp.put(keyValue[0], keyValue[1]);

            }
            dataList.add(temp);
        }
        return dataList;
    }

    public static JSONArray parseRateArray(String str) {
        JSONArray array = new JSONArray();
        String[] cells = str.split("\\|");
        for (String cell : cells) {
            // "3=0.5|6=0.45" gives [{num:"3",rate:"0.5"},{num:"6",rate:"0.45"}]. Both values stay
            // strings, and any text after a second "=" is ignored.
            String[] keyValue = cell.split("=");
            if (keyValue.length < 2) {
                continue;
            }
            JSONObject json = new JSONObject();
            json.put("num", keyValue[0]);
            json.put("rate", keyValue[1]);
            array.add(json);
        }
        return array;
    }

    public static String maskCardNumber(String cardCode) {
        StringBuffer sbCardNum = new StringBuffer();
        if (TextUtils.isEmpty(cardCode)) {
            return sbCardNum.toString();
        } else if (cardCode.length() < 16) {
            return cardCode;
        }
        // Keeps the first 6 and the last 4 characters and puts one star for each character between
        // them. A 16-digit number gets 6 stars and a 19-digit number gets 9.
        int indexlast = cardCode.length() - 4;
        int lengencode = cardCode.length() - 10;
        sbCardNum.append(cardCode.subSequence(0, 6));
        for (int i = 0; i < lengencode; i++) {
            sbCardNum.append("*");
        }
        sbCardNum.append(cardCode.substring(indexlast));
        return sbCardNum.toString();
    }

    /**
     * 根据内容是否包含*号判断是否为掩码显示
     *
     * @param content
     * @return true or false
     */
    public static boolean isMasked(String content) {
        return content.indexOf("*") != -1;
    }

    /**
     * Keeps the first 3 and the last 4 characters with stars between them, so "12345678901"
     * becomes "123****8901". Input of seven or more characters keeps its length.
     */
    public static String maskMobile(String mobile) {
        StringBuffer phone = new StringBuffer();
        if (TextUtils.isEmpty(mobile)) {
            return phone.toString();
        }
        int temp = mobile.length() - 7;
        int startIndex = mobile.length() - 4;
        phone.append(mobile.substring(0, 3));
        for (int i = 0; i < temp; i++) {
            phone.append("*");
        }
        phone.append(mobile.substring(startIndex));
        return phone.toString();
    }

    /**
     * 格式化金额，保留两位小数
     *
     * @param sum
     */
    public static String formatAmount(double sum) {
        // Groups thousands in threes using DecimalFormat's default half-even rounding and the
        // default locale's separators, so 1234567.5 gives "1,234,567.50".
        DecimalFormat decimalFormat = new DecimalFormat("##,##0.00");
        return decimalFormat.format(sum);
    }

    public static String formatDecimal2(double sum) {
        // Same rounding as formatAmount but without grouping: 1234.5 gives "1234.50".
        DecimalFormat decimalFormat = new DecimalFormat("##0.00");
        return decimalFormat.format(sum);
    }

    public static String formatInteger(double sum) {
        // Rounds half-even to a whole number, so 2.5 gives "2" and 3.5 gives "4".
        DecimalFormat decimalFormat = new DecimalFormat("##0");
        return decimalFormat.format(sum);
    }

    /**
     * 限制输入的数字最多保留两位小数
     *
     * @param s
     * @param editText
     */
    public static void limitDecimalInput(CharSequence s, EditText editText) {
        if (!"".equals(s) && s != null && s.length() != 0) {
            if (s.toString().contains(".")) { // 判断是否包含点号
                // Cuts any digits after the second decimal place and moves the cursor to the end,
                // so "1.234" becomes "1.23".
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString()
                            .subSequence(
                                    0,
                                    s.toString().indexOf(".") + 3);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }

            // 只输入了点号时，前面补0
            if (s.toString().trim().substring(0).equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }


            // A leading zero followed by anything other than "." is cut back to "0", so "05"
            // becomes "0" while "0.5" stays.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.subSequence(0, 1));
                    editText.setSelection(1);
                }
            }

        }
    }

    // 找到第n次满足正则表达式
    public static int findNthMatchIndex(String str, String reg, Integer n){
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        int i = 0;
        while(m.find()){
            i++;
            if(i == n.intValue()) break;
        }
        return i == n.intValue() ? m.start() : -1;
    }
}
