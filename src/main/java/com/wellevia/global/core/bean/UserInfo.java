/*
 * Mutable holder of the current user's fields, filled and read only through plain getters and
 * setters with no checks or defaults. Every string stays null and passwordExist stays 0 until a
 * setter is called, so readers must allow for unset values.
 */
package com.wellevia.global.core.bean;

import java.util.List;

/** The logged-in user; type holds the login type as a decimal string. */
public class UserInfo {
    private String uid;
    private String token;
    private String name;
    private String avatar;
    private String type;
    private String inheritCode;
    /**
     * The list is stored and returned as given, not copied, so a caller that changes it changes
     * this object's list; it stays null until set.
     */
    private List<ThirdInfo> thirdUsers;
    /**
     * Starts at 0 like any int field; this class gives no meaning to other values, which come from
     * whoever fills it.
     */
    private int passwordExist;
    private String countryCode;
    private String phoneNumber;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInheritCode() {
        return inheritCode;
    }

    public void setInheritCode(String inheritCode) {
        this.inheritCode = inheritCode;
    }

    public List<ThirdInfo> getThirdUsers() {
        return thirdUsers;
    }

    public void setThirdUsers(List<ThirdInfo> thirdUsers) {
        this.thirdUsers = thirdUsers;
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
}
