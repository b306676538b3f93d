/*
 * Mutable holder for one user's session, profile, account, certificate and rental data. Every
 * field is a String except expire, which is an Integer, so any field can be null, and no getter
 * supplies a default. In this program a single shared instance lives in Constants.userModel.
 * AuthenticationActivity writes certificate fields into it after a successful check and saves it
 * with DBManagerOld.updateUserInfo. BikeNumUnlockActivity reads its card code when it records a
 * ride.
 */
package com.lorbelix.bike.modelold;

/**
 * Has no constructor logic, so a new instance has every field null until a setter fills it.
 */
public class UserModel {
    //会话id
    private String sessionId;
    private String accessKey;
    private String scope;
    private String loginTime;
    /**
     * The only boxed number here; code that unboxes it to int while it is null throws
     * NullPointerException.
     */
    private Integer expire;

    private String telno;
    private String userName;
    private String age;
    private String userIdentify;
    private String nickName;
    private String sex;
    private String imei;
    /** 注册时间*/
    private String registerTime;
    /**
     * Kept separate from signStatus; nothing in this class keeps the two in step.
     */
    private String signContract;

    /**
     * Held as a plain String like every other field, and copied out by getSecretKey without
     * change.
     */
    private String secretKey;
    private String height;
    private String weight;
    private String career;
    private String borrowStatus;
    /**
     * Deposit, like balance, is stored as text, so callers must parse it before doing any
     * arithmetic.
     */
    private String deposit;

    /**
     * After a successful authentication, AuthenticationActivity sets this to "00", the only value
     * written in this document.
     */
    private String certType;
    /**
     * AuthenticationActivity writes this only when the authentication callback passes "1"; any
     * other result leaves the earlier value in place.
     */
    private String signStatus;
    /**
     * Amount kept as text; no number format is enforced here.
     */
    private String balance;
    /**
     * Together with cusName, filled from the authentication form text once the server reports
     * success.
     */
    private String certId;
    private String cusName;

    /** 订单ID*/
    private String orderId;
    /** rfid*/
    private String rfid;
    /** 网点key*/
    private String boothKey;
    /** 联通key*/
    private String conKey;
    /** 用户id*/
    private String userId;
    /** 设备id*/
    private String deviceId;
    /** 卡号*/
    private String cardCode;
    /** 用户名*/
    private String userNo;
    /** 员工密码*/
    private String userPwd;
    /** 物理卡*/
    private String physicalCard;
    /** 用户类型*/
    private String userType;
    /** 红包余额*/
    private String redEnvelope;
    // 起租时间
    private String lendTime;

    /**
     * Rental and card fields such as physicalCard, userType, redEnvelope and lendTime follow the
     * same plain get/set pattern, with no conversion or checks.
     */
    public String getPhysicalCard() {
        return physicalCard;
    }

    public void setPhysicalCard(String physicalCard) {
        this.physicalCard = physicalCard;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getRedEnvelope() {
        return redEnvelope;
    }

    public void setRedEnvelope(String redEnvelope) {
        this.redEnvelope = redEnvelope;
    }

    public String getLendTime() {
        return lendTime;
    }

    public void setLendTime(String lendTime) {
        this.lendTime = lendTime;
    }

    /**
     * The order id is stored as given; this class does not tie it to lendTime or rfid.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getBoothKey() {
        return boothKey;
    }

    public void setBoothKey(String boothKey) {
        this.boothKey = boothKey;
    }

    /**
     * The conKey and boothKey values held here have the same names as the LockInfo values that
     * BikeNumUnlockActivity passes to UnlockingActivity. This class itself does not use either of
     * them.
     */
    public String getConKey() {
        return conKey;
    }

    public void setConKey(String conKey) {
        this.conKey = conKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * BikeNumUnlockActivity copies this into RidingInfo when a lend succeeds, so a null here is
     * saved as a null card code.
     */
    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    /**
     * Returned exactly as it was set; no hashing or masking happens in this class.
     */
    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    /**
     * May return null; callers that need a primitive value must check for null first.
     */
    public Integer getExpire() {
        return expire;
    }

    public void setExpire(Integer expire) {
        this.expire = expire;
    }

    public String getTelno() {
        return telno;
    }

    public void setTelno(String telno) {
        this.telno = telno;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getUserIdentify() {
        return userIdentify;
    }

    public void setUserIdentify(String userIdentify) {
        this.userIdentify = userIdentify;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getSignContract() {
        return signContract;
    }

    public void setSignContract(String signContract) {
        this.signContract = signContract;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getBorrowStatus() {
        return borrowStatus;
    }

    public void setBorrowStatus(String borrowStatus) {
        this.borrowStatus = borrowStatus;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(String signStatus) {
        this.signStatus = signStatus;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCertId() {
        return certId;
    }

    public void setCertId(String certId) {
        this.certId = certId;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }
}
