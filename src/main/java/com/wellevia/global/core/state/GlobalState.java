/*
 * Holds one process-wide set of mutable SDK session state: registered result callbacks and
 * listeners, the logged-in user and third-party account, consent and login flags, and settings
 * such as the request timeout and the guest bind prompt interval. Modules share this state by
 * calling getInstance and then the plain getters and setters. Only instance creation is guarded by
 * a lock; no field access is synchronized. releaseInstance drops the shared reference, so the next
 * getInstance starts from default values. setUserInfoFromLogin and toLoginBean convert between a
 * login response and the stored user record.
 */
package com.wellevia.global.core.state;

import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.IGlobalSdkAPICallback.IBindClose;
import com.wellevia.global.core.IGlobalSdkAPICallback.IGetActivityDetailCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ILoginCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.ILogoutCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IPayCallback;
import com.wellevia.global.core.IGlobalSdkAPICallback.IQrScanResultCallback;
import com.wellevia.global.core.bean.AIHelpConfigBean;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.PrivacyContentBean;
import com.wellevia.global.core.bean.PrivacyStateBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.ThirdInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.moudle.pay.PayModule;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin;
import com.wellevia.global.core.ui.ActivityMigrationCodeLogin.MCodeLoginListener;
import com.wellevia.global.core.ui.FragmentLegalTerms;
import com.wellevia.global.core.ui.FragmentLegalTerms.LegalTermsCallback;
import com.wellevia.global.core.ui.FragmentPhone;
import com.wellevia.global.core.ui.FragmentPhone.PhoneResultListener;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConvertUtil;

import java.util.List;

/**
 * 保存一些特殊的临时变量
 */
public class GlobalState {

  /**
   * volatile lets the double-checked locking in getInstance publish a fully constructed object to
   * other threads.
   */
  private static volatile GlobalState instance;
  // 支付模块
  private PayModule payModule;
  // 支付结果回调
  private IPayCallback payCallback;
  private String loginUrl;
  private String cpUserId;
  private List<String> supportedCountries;
  // 当前的游戏id
  private String gameId;
  private String accountName;
  private String accountAlias;
  private List<Integer> allowedTypes;
  private ILoginCallback loginCallback;
  private ILogoutCallback logoutCallback;

  // 当前唯一用户的信息
  private UserInfo userInfo;
  // 当前登陆的三方账号
  private ThirdInfo thirdInfo;
  /**
   * Both privacyChecked and initialized start false and change only through their own setters.
   */
  private boolean privacyChecked = false;
  private boolean initialized = false;
  // 当前的会话ID
  private String sessionId = "";

  /**
   * Starts as an empty string rather than null, like sessionId, so reads before any login return
   * "".
   */
  private String gameToken = "";
  private String serverKey;
  private boolean sdkReady = false;
  // 接口过期时间
  private int timeoutSeconds = 5;
  /**
   * No initializer, so the count is 0 until setPromptCount is called.
   */
  private int promptCount;
  /**
   * The default equals 3 days (3 × 24 × 60 × 60 = 259200); setGuestBindPromptDays overwrites it
   * with a day count converted to seconds.
   */
  private int guestBindPromptSeconds = 259200; // 单位:秒
  //跨其游戏标识
  private boolean crossGameFlag = false;

  private List<PrivacyContentBean> privacyContentList;
  // 隐私内容获取到的缓存
  private PrivacyContentBean privacyContent;

  /**
   * Zero until setLoginMode is called; callers decide what each mode value means.
   */
  private int loginMode = 0;
  // 当前账号角色
  private RoleInfo roleInfo;
  /**
   * Null until the first getGameInfo call creates it.
   */
  private GameInfo gameInfo;

  private IBindClose bindCloseCallback;
  private FragmentPhone.PhoneResultListener phoneResultListener;
  private boolean ageChecked;
  // 当前注册支持的类型
  private List<Integer> registerTypes;
  // 当前绑定支持的类型
  private List<Integer> bindTypes;
  private ActivityMigrationCodeLogin.MCodeLoginListener migrationCodeListener;

  private IGetActivityDetailCallback activityDetailCallback;

  private FragmentLegalTerms.LegalTermsCallback legalTermsCallback;
  private boolean legalAccepted;
  private String deviceId;
  private boolean migrationEnabled = false;
  private String pushToken;
  private String bindEmail;
  private String bindPhone;
  private String bindAccount;
  /**
   * Defaults to 0 until setCodeLoginType is called.
   */
  private int codeLoginType;
  // Guest绑定状态 true:已显示   false:未显示
  private boolean guestBindPrompted = false;
  private String qrCode;
  private boolean countrySelected;
  /**
   * Stays false until setAutoLogin(true); it is independent of the login callbacks and the user
   * record.
   */
  private boolean autoLogin = false; // 自动登陆
  private boolean registerEnabled = false; // 是否需要开启注册
  private boolean emailBound = false;//邮箱是否已绑定
  private AIHelpConfigBean aiHelpConfig;
  private PrivacyStateBean privacyState;// 隐私状态
  private String userEmail;
  private String userPhone;
  private IQrScanResultCallback qrScanCallback;
  private boolean realNameVerified;// 实名认证结果是否成功
  private String realNameInfo; // 填写实名认证信息

  private GlobalState() {
  }

  public static GlobalState getInstance() {
    // The first check runs without locking, so calls after creation never take the monitor.
    if (null == instance) {
      synchronized (GlobalState.class) {
        // Checked again inside the lock because another thread may have created the instance
        // between the first check and acquiring the lock.
        if (null == instance) {
          instance = new GlobalState();
        }
      }
    }
    return instance;
  }

  public IPayCallback getPayCallback() {
    return payCallback;
  }

  /**
   * Only one pay callback is held, so each call replaces the previously registered one.
   */
  public void setPayCallback(IPayCallback payCallback) {
    this.payCallback = payCallback;
  }

  public FragmentLegalTerms.LegalTermsCallback getLegalTermsCallback() {
    return legalTermsCallback;
  }

  public void setLegalTermsCallback(
      LegalTermsCallback legalTermsCallback) {
    this.legalTermsCallback = legalTermsCallback;
  }

  public IGetActivityDetailCallback getActivityDetailCallback() {
    return activityDetailCallback;
  }

  public void setActivityDetailCallback(IGetActivityDetailCallback activityDetailCallback) {
    this.activityDetailCallback = activityDetailCallback;
  }

  public PrivacyStateBean getPrivacyState() {
    return privacyState;
  }

  public void setPrivacyState(PrivacyStateBean privacyState) {
    this.privacyState = privacyState;
  }

  public AIHelpConfigBean getAIHelpConfig() {
    return aiHelpConfig;
  }

  public void setAIHelpConfig(AIHelpConfigBean aiHelpConfigBean) {
    this.aiHelpConfig = aiHelpConfigBean;
  }

  /**
   * Independent of initialized; the two flags are set separately and neither implies the other
   * here.
   */
  public boolean isSdkReady() {
    return sdkReady;
  }

  public void setSdkReady(boolean sdkReady) {
    this.sdkReady = sdkReady;
  }

  public String getLoginUrl() {
    return loginUrl;
  }

  public void setLoginUrl(String loginUrl) {
    this.loginUrl = loginUrl;
  }

  public String getUserEmail() {
    return userEmail;
  }

  public void setUserEmail(String userEmail) {
    this.userEmail = userEmail;
  }

  public String getUserPhone() {
    return userPhone;
  }

  public void setUserPhone(String userPhone) {
    this.userPhone = userPhone;
  }

  public List<String> getSupportedCountries() {
    // Returns the stored list itself, so a caller's changes to it alter the shared state.
    return supportedCountries;
  }

  public void setSupportedCountries(List<String> supportedCountries) {
    this.supportedCountries = supportedCountries;
  }

  public String getGameId() {
    return gameId;
  }

  public void setGameId(String gameId) {
    this.gameId = gameId;
  }

  public String getAccountName() {
    return accountName;
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public String getAccountAlias() {
    return accountAlias;
  }

  public void setAccountAlias(String accountAlias) {
    this.accountAlias = accountAlias;
  }

  public List<Integer> getAllowedTypes() {
    return allowedTypes;
  }

  public void setAllowedTypes(List<Integer> allowedTypes) {
    this.allowedTypes = allowedTypes;
  }

  public ILoginCallback getLoginCallback() {
    return loginCallback;
  }

  /**
   * A single slot, so registering a new login callback drops the previous one.
   */
  public void setLoginCallback(ILoginCallback loginCallback) {
    this.loginCallback = loginCallback;
  }

  public ILogoutCallback getLogoutCallback() {
    return logoutCallback;
  }

  public void setLogoutCallback(ILogoutCallback logoutCallback) {
    this.logoutCallback = logoutCallback;
  }

  public boolean isPrivacyChecked() {
    return this.privacyChecked;
  }

  public void setPrivacyChecked(boolean checked) {
    this.privacyChecked = checked;
  }

  /**
   * Null before setUserInfoFromLogin and after clearLoginState; the only other way to replace it
   * is setUserInfoFromLogin.
   */
  public UserInfo getUserInfo() {
    return userInfo;
  }

  public IBindClose getBindCloseCallback() {
    return bindCloseCallback;
  }

  public void setBindCloseCallback(
      IBindClose bindCloseCallback) {
    this.bindCloseCallback = bindCloseCallback;
  }

  public void setUserInfoFromLogin(LoginBean loginBean) {
    // Builds a fresh UserInfo on each call instead of merging into the previous record.
    UserInfo info = new UserInfo();
    info.setUid(loginBean.getUid());
    info.setToken(loginBean.getToken());
    info.setName(loginBean.getUsername());
    info.setAvatar(loginBean.getAvatar());
    // The numeric login type is stored as its decimal string, for example 7 becomes "7", which
    // toLoginBean parses back.
    info.setType(String.valueOf(loginBean.getLoginType()));
    info.setInheritCode(loginBean.getInheritCode());
    info.setThirdUsers(ConvertUtil.convertThirdUsers(loginBean.getThirdUsers()));
    // Only login type 7 copies the password flag, country code and phone number; for other types
    // these fields keep UserInfo's defaults.
    if (loginBean.getLoginType() == 7) {
      info.setPasswordExist(loginBean.getPasswordExist());
      info.setCountryCode(loginBean.getCountryCode());
      info.setPhoneNumber(loginBean.getPhoneNumber());
    }
    // Replaces any previous user; the older record survives only where some caller still holds a
    // reference to it.
    userInfo = info;
  }

  public LoginBean toLoginBean(UserInfo userInfo) {
    // Reads from the argument rather than the stored userInfo field, and third-party users are not
    // copied back into the LoginBean.
    LoginBean loginBean = new LoginBean();
    loginBean.setUid(userInfo.getUid());
    loginBean.setToken(userInfo.getToken());
    loginBean.setUsername(userInfo.getName());
    loginBean.setAvatar(userInfo.getAvatar());
    // The stored type must be a numeric string, so "7" parses to 7; a non-numeric or null type
    // throws NumberFormatException.
    loginBean.setLoginType(Integer.parseInt(userInfo.getType()));
    loginBean.setInheritCode(userInfo.getInheritCode());
    // Mirrors setUserInfoFromLogin, so the phone-related fields round-trip only for type 7.
    if (Integer.parseInt(userInfo.getType()) == 7) {
      loginBean.setPasswordExist(userInfo.getPasswordExist());
      loginBean.setCountryCode(userInfo.getCountryCode());
      loginBean.setPhoneNumber(userInfo.getPhoneNumber());
    }
    return loginBean;
  }

  public void updateInheritCode(String inheritCode) {
    // Does nothing when no user is logged in.
    if (userInfo != null) userInfo.setInheritCode(inheritCode);
  }

  public void clearLoginState() {
    // Only the user record is cleared; thirdInfo, gameToken, sessionId, roleInfo and all callbacks
    // keep their values.
    this.userInfo = null;
    Logger.log("---CrsObLog---cleanForLogout call");
  }

  /** Third info **/
  public ThirdInfo getThirdInfo() {
    return thirdInfo;
  }

  public void setThirdInfo(ThirdInfo thirdInfo) {
    this.thirdInfo = thirdInfo;
  }

  /** init **/
  public boolean isInitialized() {
    return initialized;
  }

  public void setInitialized(boolean initialized) {
    this.initialized = initialized;
  }

  /** release **/
  public void releaseInstance() {
    // Clears only the static reference, so the next getInstance builds a new object with default
    // values. Code that still holds the old reference keeps reading and writing the old state.
    instance = null;
    Logger.log("---CrsObLog---releaseMemoryCache call");
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  /** login register types **/
  public List<Integer> getRegisterTypes() {
    return registerTypes;
  }

  public void setRegisterTypes(List<Integer> registerTypes) {
    this.registerTypes = registerTypes;
  }

  public List<Integer> getBindTypes() {
    return bindTypes;
  }

  public void setBindTypes(List<Integer> bindTypes) {
    this.bindTypes = bindTypes;
  }

  public FragmentPhone.PhoneResultListener getPhoneResultListener() {
    return phoneResultListener;
  }

  public void setPhoneResultListener(
      PhoneResultListener phoneResultListener) {
    this.phoneResultListener = phoneResultListener;
  }

  public NativeLoginResultListener getNativeLoginListener() {
    return nativeLoginListener;
  }

  public void setNativeLoginListener(NativeLoginResultListener nativeLoginListener) {
    this.nativeLoginListener = nativeLoginListener;
  }

  /**
   * Declared among the accessors; like the other listener fields, it is null until set.
   */
  private NativeLoginResultListener nativeLoginListener;

  public void clearPhoneResultListener() {
    // After this, getPhoneResultListener returns null until a new listener is set.
    this.phoneResultListener = null;
  }

  public String getGameToken() {
    return gameToken;
  }

  public void setGameToken(String gameToken) {
    this.gameToken = gameToken;
  }

  public void setLoginMode(int mode) {
    this.loginMode = mode;
  }

  public int getLoginMode() {
    return this.loginMode;
  }

  public String getCpUserId() {
    return cpUserId;
  }

  public void setCpUserId(String cpUserId) {
    this.cpUserId = cpUserId;
  }

  public PrivacyContentBean getPrivacyContent() {
    return this.privacyContent;
  }

  public void setPrivacyContent(PrivacyContentBean privacyContent) {
    this.privacyContent = privacyContent;
  }

  public List<PrivacyContentBean> getPrivacyContentList() {
    return privacyContentList;
  }

  public void setPrivacyContentList(
      List<PrivacyContentBean> privacyContentList) {
    this.privacyContentList = privacyContentList;
  }

  public GameInfo getGameInfo() {
    // Lazily creates an empty GameInfo, so this getter never returns null. Callers fill the shared
    // object in place, since there is no setter.
    if (gameInfo == null) {
      gameInfo = new GameInfo();
    }
    return gameInfo;
  }

  public RoleInfo getRoleInfo() {
    return roleInfo;
  }

  public void setRoleInfo(RoleInfo roleInfo) {
    this.roleInfo = roleInfo;
  }

  public String getServerKey() {
    return serverKey;
  }

  public void setServerKey(String serverKey) {
    this.serverKey = serverKey;
  }

  public int getTimeoutMillis() {
    // Stored in seconds and returned in milliseconds, so the default of 5 gives 5000.
    return timeoutSeconds * 1000;
  }

  public void setTimeoutSeconds(int timeoutSeconds) {
    // The value is taken as seconds with no range check, so 0 yields a 0 ms timeout.
    this.timeoutSeconds = timeoutSeconds;
  }

  public boolean isGuestBindPrompted() {
    return guestBindPrompted;
  }

  public void setGuestBindPrompted(boolean guestBindPrompted) {
    this.guestBindPrompted = guestBindPrompted;
  }

  public boolean isEmailBound() {
    return emailBound;
  }

  public void setEmailBound(boolean emailBound) {
    this.emailBound = emailBound;
  }

  public MCodeLoginListener getMigrationCodeListener() {
    return migrationCodeListener;
  }

  public void setMigrationCodeListener(MCodeLoginListener mCodeLoginListener) {
    this.migrationCodeListener = mCodeLoginListener;
  }

  public PayModule getPayModule() {
    return payModule;
  }

  public void setPayModule(PayModule payModule) {
    this.payModule = payModule;
  }

  public void setSdkLanguage(String language) {
    this.sdkLanguage = language;
  }

  /**
   * Null until setSdkLanguage is called.
   */
  private String sdkLanguage;

  public String getSdkLanguage() {
    return sdkLanguage;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String key) {
    // The parameter named key is stored as the device id.
    this.deviceId = key;
  }

  public boolean isCrossGame() {
    return crossGameFlag;
  }

  public void setCrossGame(boolean cross) {
    this.crossGameFlag = cross;
  }

  public IQrScanResultCallback getQrScanCallback() {
    return qrScanCallback;
  }

  public void setQrScanCallback(IQrScanResultCallback qrScanCallback) {
    this.qrScanCallback = qrScanCallback;
  }

  public boolean isCountrySelected() {
    return countrySelected;
  }

  public void setCountrySelected(boolean countrySelected) {
    this.countrySelected = countrySelected;
  }

  public boolean isAgeChecked() {
    return ageChecked;
  }

  public void setAgeChecked(boolean isAgeConfirmed) {
    // The parameter name differs from the field, but it is stored directly with no transformation.
    this.ageChecked = isAgeConfirmed;
  }

  public boolean isLegalAccepted() {
    return legalAccepted;
  }

  public void setLegalAccepted(boolean termsAccepted) {
    this.legalAccepted = termsAccepted;
  }

  public boolean isMigrationEnabled() {
    return migrationEnabled;
  }

  public void setMigrationEnabled(boolean status) {
    this.migrationEnabled = status;
  }

  public int getPromptCount() {
    return promptCount;
  }

  public void setPromptCount(int promptCount) {
    this.promptCount = promptCount;
  }

  public int getGuestBindPromptSeconds() {
    // Returns seconds, even though the setter takes days.
    return guestBindPromptSeconds;
  }

  public void setGuestBindPromptDays(int guestBindPromptDays) {
    // Zero or negative days are only logged, and the previous value (initially 259200) stays.
    if (guestBindPromptDays > 0) {
      // Converts days to seconds, for example 2 days gives 2 × 24 × 60 × 60 = 172800. The
      // arithmetic is int, so anything above 24855 days exceeds int range and wraps.
      this.guestBindPromptSeconds = guestBindPromptDays * 24* 60 * 60;
    } else {
      Logger.log("---CrsObLog---guestBindPromptDays error=" + guestBindPromptDays);
    }
  }

  public boolean isAutoLogin() {
    return autoLogin;
  }

  public void setAutoLogin(boolean autoLogin) {
    this.autoLogin = autoLogin;
  }

  public boolean isRegisterEnabled() {
    return registerEnabled;
  }

  public void setRegisterEnabled(boolean registerEnabled) {
    this.registerEnabled = registerEnabled;
  }

  public int getCodeLoginType() {
    return codeLoginType;
  }

  public void setCodeLoginType(int codeLoginType) {
    this.codeLoginType = codeLoginType;
  }

  public String getBindEmail() {
    return bindEmail;
  }

  public void setBindEmail(String bindEmail) {
    this.bindEmail = bindEmail;
  }

  public String getBindPhone() {
    return bindPhone;
  }

  public void setBindPhone(String bindPhone) {
    this.bindPhone = bindPhone;
  }

  public String getBindAccount() {
    return bindAccount;
  }

  public void setBindAccount(String bindAccount) {
    this.bindAccount = bindAccount;
  }

  public String getQrCode() {
    return qrCode;
  }

  public void setQrCode(String qrCode) {
    this.qrCode = qrCode;
  }

  public boolean isRealNameVerified() {
    return realNameVerified;
  }

  public void setRealNameVerified(boolean realNameVerified) {
    this.realNameVerified = realNameVerified;
  }

  public String getRealNameInfo() {
    return realNameInfo;
  }

  public void setRealNameInfo(String realNameInfo) {
    this.realNameInfo = realNameInfo;
  }

  public String getPushToken() {
    return pushToken;
  }

  public void setPushToken(String token) {
    // Stored as given; null is accepted and simply replaces the previous token.
    this.pushToken = token;
  }
}
