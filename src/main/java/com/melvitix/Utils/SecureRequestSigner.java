package com.melvitix.Utils;

import com.melvitix.gldeslibrary.GLJniLib;

import java.util.HashMap;
import java.util.Map;

public class SecureRequestSigner {
    private static SecureRequestSigner instance;
    private static CryptoHelper helper;
    private static String token;
    private static GLJniLib jniLib=new GLJniLib();
    private SecureRequestSigner(CryptoHelper cryptoHelper){}
    /**
     * Builds one shared instance on first call from three values read from GLJniLib, then signs
     * request maps and checks or decrypts data with that instance's CryptoHelper. All state is
     * static, so every caller shares the same helper and keys. encryptParams turns a map into a
     * query string through PayParamUtils.mapToQuery and returns CryptoHelper.hashAll's MD5 and DES
     * forms, while verifySign decrypts the DES text and compares its MD5 with the given digest.
     */
    public static SecureRequestSigner getInstance(){
        // The token field is reassigned on every call, but it only reaches a CryptoHelper on the
        // first call.
        token=jniLib.a();
        if(instance==null){
         helper = new CryptoHelper(jniLib.c(),token, jniLib.d());
            instance=new SecureRequestSigner(helper);
        }
        return instance;
    }
    public Map encryptParams(Map reqMap){
        Map map = new HashMap();
        // A null map, or an exception thrown inside hashAll, yields an empty map instead of an
        // error.
        if(reqMap==null){
            return map;
        }
        Map requestMap = reqMap;
        String request = PayParamUtils.mapToQuery(requestMap);
        try {
            map=helper.hashAll(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return  map;
    }
    public boolean verifySign(String md5Str, String encryptStr) {
        String hmacStr ;
        try {
            hmacStr = DesHelper.decrypt(encryptStr);
            return helper.verifyMd5(hmacStr, md5Str);
        } catch (Exception e) {
            return false;
        }
    }
    public String  decryptData(String encryptData){
        String decryptData="";
        try {
            decryptData = helper.decrypt(encryptData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptData;
    }

}
