/*
 * String constants that name message fields. Plain, Signature and License have no matching Order
 * field. Each other value matches an Order field name with a leading capital, as merchantId maps
 * to "MerchantId". TransId and transId both hold the same text "TransId", so either one gives the
 * same lookup.
 */
package com.melvitix.enity;

/***
 * 公共Key
 * */



public final class OrderKey {
	
	public static final String Plain					=			"Plain";	

	public static final String Signature					=			"Signature";	
	
	public static final String License                  =           "License";		

	public static final String JpType					=			"JpType";	
	
	public static final String TransId					=			"TransId";	
	
	/**
	 * Same text as TransId above, so renaming only one of the two would make the keys disagree.
	 */
	public static final String  transId                            =            "TransId";//   	交易类型,	        	
	
	public static final String	 merchantId                         =            "MerchantId";//	    商户号,			
	
	public static final String merchantName                       =             "MerchantName";//	  商户名称 		  
	
	public static final String merchantSeq                        =            "MerchantSeq";//    	商户流水号	  	
	
	public static final String transAmt                           =            "TransAmt";//       	交易金额,		
	
	public static final String payIntegral                        =            "PayIntegral";//   	 使用积分	  	
	
	public static final String integralFlag                       =            "IntegralFlag";//  	积分标志	 	
	
	
	public static final String payMode                            =            "PayMode";//  	    支付模式	  	  

	public static final String payType                            =            "PayType";//  	    支付方式 
	
	/**
	 * Value is spelled "Currency"; any message built or read with this key uses that exact
	 * spelling.
	 */
	public static final String	 currency                         =            "Currency";//	         交易币种	 
	
	public static final String productInfo                        =            "ProductInfo";//	  	产品信息	  	
	
	public static final String MsgExt                             =            "MsgExt";//      	消息扩展	    
	
	public static final String transDateTime                      =            "TransDateTime";//  	交易日期	 
	
	public static final String transOutTime                       =            "TransOutTime";//   	交易超时时间 	
	
	/**
	 * merURL maps to "MerURL", which keeps the capital URL from the field name.
	 */
	public static final String merURL                             =            "MerURL";//      	商户URL	    

}
