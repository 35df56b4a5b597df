/*
 * Persists SDK data as JSON files through JsonFileStore and reads it back. Each kind of data has
 * its own fixed file name in one of three places: the app's internal cache directory, its internal
 * files directory, or its external cache directory. The init-config and third-account file names
 * include the channel key from ChannelManager, so each save and load pair must build the same name
 * for the data to round-trip. loadAllConfigAsync reads both of those files on an IO thread and
 * hands the combined result to the callback on the main thread, and it fails unless both exist.
 * One shared instance is created lazily through a holder class.
 */
package com.wellevia.global.core.state;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.wellevia.global.base.config.channel.ChannelManager;
import com.wellevia.global.base.utils.Logger;
import com.wellevia.global.core.bean.AllConfigBean;
import com.wellevia.global.core.bean.AnnounceList;
import com.wellevia.global.core.bean.CountryCodeBean;
import com.wellevia.global.core.bean.GetConfigBean;
import com.wellevia.global.core.utils.JsonFileStore;
import com.wellevia.global.login.LoginInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 类的描述：用于管理sdk，包括缓存初始化数据及缓存三方账号信息，以及缓存logs事件记录 */
public class CacheManager {
  /**
   * Private, so getInstance is the only way to obtain the object.
   */
  private CacheManager() {}

  public static CacheManager getInstance() {
    // The holder class is initialized on first access here, so the JVM's class-initialization lock
    // creates exactly one instance without explicit synchronization.
    return SingletonHolder.instance;
  }

  // 保存请求全球服到内部存储
  public void saveIpLocation(Context context, Map<String, String> data) {
    // Kept under the files directory rather than the cache directory, so the system does not treat
    // it as reclaimable cache.
    JsonFileStore.save(getFilesDirFile(context, "WelleVia_IpLocationData"), data);
  }

  // 读取全球服数据
  public void loadIpLocation(Context context, JsonFileStore.LoadCallback<HashMap<String, String>> callback) {
    // The anonymous TypeToken subclass keeps the generic HashMap<String, String> type at runtime,
    // which a plain class literal cannot express for Gson.
    JsonFileStore.loadAsync(getFilesDirFile(context, "WelleVia_IpLocationData"), new TypeToken<HashMap<String, String>>(){}.getType(),callback);
  }

  // 缓存GetConfig对象转为json保存
  public void saveInitConfig(Context context, GetConfigBean getConfigBean) {
    String key = ChannelManager.getInstance().getKey();
    String fileName;

    // A non-empty channel key gives each channel its own file, for example key "cn01" yields
    // "SDKInitCache_2.62.0-cn01", while a null or empty key falls back to the unsuffixed name.
    if (!TextUtils.isEmpty(key)) {
      fileName = "SDKInitCache_2.62.0-" + key;
      Logger.log("setInitConfigAsy = " + fileName);
    } else {
      fileName = "SDKInitCache_2.62.0";
    }

    // The name rule here must stay identical to loadInitConfigAsync and loadInitConfig, or saved
    // data will not be found.
    JsonFileStore.save(getCacheFile(context, fileName), getConfigBean);
  }

  // 读取GetConfig数据
  public void loadInitConfigAsync(Context context, JsonFileStore.LoadCallback<GetConfigBean> callback) {
    String key = ChannelManager.getInstance().getKey();
    String fileName;

    // Same naming rule as saveInitConfig, so if the channel key changes between save and load,
    // this reads a different file.
    if (!TextUtils.isEmpty(key)) {
      fileName = "SDKInitCache_2.62.0-" + key;
      Logger.log("getInitConfigAsy = " + fileName);
    } else {
      fileName = "SDKInitCache_2.62.0";
    }

    JsonFileStore.loadAsync(getCacheFile(context, fileName), GetConfigBean.class, callback);
  }

  // 缓存用户账号信息到本地,thirdConfig对象转为json保存
  public void saveThirdConfig(Context context, LoginInfo loginInfo) {
    String key = ChannelManager.getInstance().getKey();
    String fileName;

    // Third-account files follow the same channel-key suffix rule as the init-config files, under
    // their own prefix.
    if (!TextUtils.isEmpty(key)) {
      fileName = "ThirdAccountCache_2.62.0-" + key;
      Logger.log("setThirdConfigAsy = " + fileName);
    } else {
      fileName = "ThirdAccountCache_2.62.0";
    }

    JsonFileStore.save(getCacheFile(context, fileName), loginInfo);
  }

  // 读取thirdConfig数据
  public void loadThirdConfigAsync(Context context, JsonFileStore.LoadCallback<LoginInfo> callback) {
    String key = ChannelManager.getInstance().getKey();
    String fileName;

    // Must match the name built in saveThirdConfig and loadThirdConfig.
    if (!TextUtils.isEmpty(key)) {
      fileName = "ThirdAccountCache_2.62.0-" + key;
      Logger.log("getThirdConfigAsy = " + fileName);
    } else {
      fileName = "ThirdAccountCache_2.62.0";
    }

    JsonFileStore.loadAsync(getCacheFile(context, fileName), LoginInfo.class, callback);
  }

  // 根据回调状态，同时读取WpSDK本地缓存到GetConfig和thirdConfig
  public void loadAllConfigAsync(Context context,JsonFileStore.LoadCallback<AllConfigBean> callback) {
    // emitAllConfig does blocking file reads, so it runs on an IO-scheduler thread, and results
    // switch to the main thread before the callback sees them.
    Observable.create(emitter -> this.emitAllConfig(context, emitter))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer() {
          @Override
          public void onSubscribe(Disposable s) {}

          @Override
          public void onNext(Object allConfigBean) {
            deliverSuccess((AllConfigBean) allConfigBean);
          }

          public void deliverSuccess(AllConfigBean allConfigBean) {
            // With a null callback the load still runs and its result is discarded.
            if (callback != null) {
              callback.onSuccess(allConfigBean);
            }
          }

          @Override
          public void onError(Throwable throwable) {
            // Missing-file errors from emitAllConfig, and any exception thrown while reading
            // inside Observable.create, arrive here on the main thread.
            if (callback != null) {
              callback.onFail(throwable);
            }
          }

          @Override
          public void onComplete() {}
        });
  }

  private void emitAllConfig(Context context,ObservableEmitter emitter)
      throws Exception {
    // Both files are read before either result is checked.
    GetConfigBean getConfig = loadInitConfig(context);
    LoginInfo thirdConfig = loadThirdConfig(context);
    // The init config is checked first, so when both files are missing the error names only the
    // init-config file.
    if (getConfig == null) {
      emitter.onError(new IOException(String.format("initConfig cache file is no exits!")));
    } else if (thirdConfig == null) {
      emitter.onError(new IOException(String.format("thirdConfig cache file is no exits!")));
    } else {
      // Success is reported only through onNext, because the observer's onComplete does nothing.
      AllConfigBean allConfigBean = new AllConfigBean(getConfig, thirdConfig);
      emitter.onNext(allConfigBean);
      emitter.onComplete();
    }
  }

  // 读取缓存数据
  public GetConfigBean loadInitConfig(Context context) {
    // Synchronous variant that reads on the calling thread; emitAllConfig calls it from the IO
    // thread.
    String key = ChannelManager.getInstance().getKey();
    String fileName;

    if (!TextUtils.isEmpty(key)) {
      fileName = "SDKInitCache_2.62.0-" + key;
      Logger.log("getInitConfigSyn = " + fileName);
    } else {
      fileName = "SDKInitCache_2.62.0";
    }

    // emitAllConfig treats a null result from here as a missing cache file.
    return JsonFileStore.load(getCacheFile(context, fileName), GetConfigBean.class);
  }

  // 读取缓存数据
  public LoginInfo loadThirdConfig(Context context) {
    String key = ChannelManager.getInstance().getKey();
    String fileName;

    if (!TextUtils.isEmpty(key)) {
      fileName = "ThirdAccountCache_2.62.0-" + key;
      Logger.log("getThirdConfigSyn = " + fileName);
    } else {
      fileName = "ThirdAccountCache_2.62.0";
    }

    // As with loadInitConfig, emitAllConfig treats null here as a missing third-account cache.
    return JsonFileStore.load(getCacheFile(context, fileName), LoginInfo.class);
  }

  // 保存CountryCodeBean到外部Cache目录文件下
  public void saveCountryCode(Context context, CountryCodeBean countryCodeBean) {
    // Uses the external cache directory, unlike the config and event files, which use the internal
    // cache directory.
    JsonFileStore.save(getExternalCacheFile(context, "WelleVia_CountryCodeCache"), countryCodeBean);
  }

  // 跟读 CountryCodeCache
  public void loadCountryCodeAsync(Context context, JsonFileStore.LoadCallback<CountryCodeBean> callback) {
    JsonFileStore.loadAsync(getExternalCacheFile(context, "WelleVia_CountryCodeCache"), CountryCodeBean.class, callback);
  }

  // 保存上报的Log事件
  public void saveLoggedEvents(Context context, List<String> logEventList) {
    // The fixed name has no channel suffix, so every channel shares this one event file.
    JsonFileStore.save(getCacheFile(context, "WelleVia_LoggedEvents"), logEventList);
  }

  // 读取保存的Log事件
  public void loadLoggedEventsAsync(Context context, JsonFileStore.LoadCallback<List<String>> callback) {
    // The TypeToken keeps the List<String> element type for deserialization.
    JsonFileStore.loadAsync(getCacheFile(context, "WelleVia_LoggedEvents"), new TypeToken<List<String>>() {}.getType(), callback);
  }

  // 保存AnnounceList到外部Cache目录文件下
  public void saveAnnounce(Context context, int beforeLogin, AnnounceList announceList) {
    // Only the value 1 selects the before-login file; 0 and every other value write the
    // after-login file.
    if (beforeLogin == 1) {
      JsonFileStore.save(getExternalCacheFile(context, "AnnounceCache_before"), announceList);
    } else {
      JsonFileStore.save(getExternalCacheFile(context, "AnnounceCache_after"), announceList);
    }
  }

  // 跟读 AnnounceCache
  public void loadAnnounceAsync(Context context,
      int beforeLogin,
      JsonFileStore.LoadCallback<AnnounceList> callback) {
    File cacheFile;
    // Mirrors saveAnnounce: 1 reads the before-login file and anything else reads the after-login
    // one.
    if (beforeLogin == 1) {
      cacheFile = getExternalCacheFile(context, "AnnounceCache_before");
    } else {
      cacheFile = getExternalCacheFile(context, "AnnounceCache_after");
    }
    JsonFileStore.loadAsync(cacheFile, AnnounceList.class, callback);
  }

  // 获取cache目录下的文件
  private File getCacheFile(Context context, String fileName) {
    // Context.getCacheDir is app-private internal storage that the system may clear when space
    // runs low.
    return new File(context.getCacheDir(), fileName);
  }

  // 获取data/data/package/files/下的文件
  private File getFilesDirFile(Context context, String fileName) {
    return new File(context.getFilesDir(), fileName);
  }

  /**
   * Resolves against the app-specific external cache directory.
   */
  private File getExternalCacheFile(Context context, String fileName) {
    return new File(context.getExternalCacheDir(), fileName);
  }

  private static class SingletonHolder {
    /**
     * Created when SingletonHolder is first loaded, which happens only on the first getInstance
     * call.
     */
    private static CacheManager instance = new CacheManager();
  }
}
