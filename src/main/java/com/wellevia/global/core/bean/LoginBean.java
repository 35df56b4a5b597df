/*
 * Mutable holder of one login answer, with a getter and setter for every field except thirdUsers.
 * Setters store values as given, without checks. Unset text fields read null and the int flags
 * read 0, so the flags are compared as numbers rather than read as booleans.
 */
package com.wellevia.global.core.bean;

import java.util.List;

/** A login answer from the server: the user, its login type and whether it exists or was deleted. */
public class LoginBean {
    private String uid;
    private String token;
    private String username;
    private String avatar;
    private int loginType;
    private String inheritCode;
    /**
     * No setter exists, so this list is only what the object was built with and may be null;
     * iterate it only after a null check.
     */
    private List<ThirdInfo> thirdUsers;
    private int passwordExist;
    private String countryCode;
    private String phoneNumber;
    private int clientDeleted;
    private int exist;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    /**
     * Returns the stored list itself, so a change to it alters this bean.
     */
    public List<ThirdInfo> getThirdUsers() {
        return thirdUsers;
    }


    public int getPasswordExist() {
        return passwordExist;
    }

    public void setPasswordExist(int passwordExist) {
        this.passwordExist = passwordExist;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getClientDeleted() {
        return clientDeleted;
    }

    public void setClientDeleted(int clientDeleted) {
        this.clientDeleted = clientDeleted;
    }

    public int getExist() {
        return exist;
    }

    public void setExist(int exist) {
        this.exist = exist;
    }
}
