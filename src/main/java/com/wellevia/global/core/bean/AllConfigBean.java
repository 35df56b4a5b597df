/*
 * Pairs the two results in one object; both fields are final, but neither is null-checked, so
 * either may be null.
 */
package com.wellevia.global.core.bean;

import com.wellevia.global.login.LoginInfo;

/** The game config and the login info, fetched or cached together. */
public class AllConfigBean {
    private final GetConfigBean configBean;
    private final LoginInfo loginInfo;

    public AllConfigBean(GetConfigBean configBean, LoginInfo loginInfo) {
        this.configBean = configBean;
        this.loginInfo = loginInfo;
    }

    public GetConfigBean getConfigBean() {
        return configBean;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }
}
