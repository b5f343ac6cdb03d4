/*
 * Mutable holder for user data returned by the platform: name, password, token, platform and SDK
 * user IDs, activity and login times, real name, ID card number and an extra parameter. Help
 * copies uid, sdkUid, userName, token and extraParam out of it. activeTime, loginTime, realName
 * and IDCard have setters only, while the password can be read back through getPwd.
 */
package com.peldetix.smsquick.yy.bean;

/**
 * 平台返回的用户信息
 */
public class UserBean {
    private String userName;
    private String pwd;
    private String token;
    private String uid;
    private String sdkUid;
    private String activeTime;
    private String loginTime;
    private String realName;
    private String IDCard;
    private String extraParam;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSdkUid() {
        return sdkUid;
    }

    public void setSdkUid(String sdkUid) {
        this.sdkUid = sdkUid;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIDCard(String IDCard) {
        this.IDCard = IDCard;
    }

    /**
     * extraParam becomes SyAccount's extension in Help.account and the "extraparam" key in
     * Help.verify.
     */
    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }
}
