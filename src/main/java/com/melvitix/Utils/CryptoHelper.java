/*
 * Wraps an MD5 digest from HashUtil and DES encryption from DesHelper, both reached through static
 * calls, so the keys given here are handed to those classes rather than used by this object.
 * hashAll returns both forms of one input, while verifyMd5 and decrypt are the checking side.
 */
package com.melvitix.Utils;

import java.util.HashMap;
import java.util.Map;

public class CryptoHelper {
    private String firstKey;
    private String secondKey;
    private String thirdKey;
    public CryptoHelper(String key1,String key2,String key3){
        new HashUtil(key1,key2);
        DesHelper.setKey(key3);
    }
    /**
     * The result has exactly two entries, "MD5Str" and "DESStr", each computed from the same
     * inputData.
     */
    public Map hashAll(String inputData) {
        Map map = new HashMap();
        String MD5Str =HashUtil.md5(inputData);
        String DESStr = DesHelper.encrypt(inputData);
        map.put("MD5Str",MD5Str);
        map.put("DESStr",DESStr);
        return map;
    }
    public boolean verifyMd5(String inputData,String md5Str){
        return HashUtil.md5(inputData).equals(md5Str);
    }
    public String decrypt(String encryptData){
       return  DesHelper.decrypt(encryptData);
    }
    public void setFirstKey(String firstKey) {
        this.firstKey = firstKey;
        HashUtil.setFirstKey(firstKey);
    }

    public void setSecondKey(String secondKey) {
        this.secondKey = secondKey;
        HashUtil.setSecondKey(secondKey);
    }

    public void setThirdKey(String thirdKey) {
        this.thirdKey = thirdKey;
        DesHelper.setKey(thirdKey);
    }
}
