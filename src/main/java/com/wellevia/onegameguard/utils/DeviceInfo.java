/*
 * Gathers device and app facts for reports, mostly as flat strings built from settings, the
 * package manager, system files and the getprop tool. Each reader catches its own failure, logs it
 * through DebugLog and returns what it collected so far, often an empty string. Some methods take
 * a context and others use ContextUtil's, so those need ContextUtil.init first.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DeviceInfo {

    public static boolean isX86() {
        // Only the primary ABI counts, so a device that lists arm first and x86 later reports
        // false.
        return Build.SUPPORTED_ABIS.length > 0 && Build.SUPPORTED_ABIS[0].startsWith("x86");
    }

    public static String getDate(String pattern) {
        // Locale.US keeps digits and month names the same whatever the device language is.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getNdid(Context context) {
        // Settings.Secure.getString returns null when the setting is absent, so this can be null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The game's signing certificates, each as Signer writes it, joined with ","; "" when none.
     */
    public static String getSignInfo(Context context) {
        StringBuilder info = new StringBuilder();
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo.signatures != null) {
                for (Signature signature : packageInfo.signatures) {
                    // The separator goes in only once a first entry exists, giving "a,b" with no
                    // leading comma; Signer receives each certificate's hex text.
                    info.append(info.length() > 0 ? "," : "").append(Signer.sign(signature.toCharsString()));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.warn("sign info: " + e);
        }
        return info.toString();
    }

    /**
     * True when the Xposed hooking framework is loaded.
     */
    public static boolean checkXposed() {
        try {
            // Looks the class up through the system class loader, and only a class found there
            // counts.
            ClassLoader.getSystemClassLoader().loadClass("de.robv.android.xposed.XposedBridge");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The first lines of the hosts file joined with ";".
     */
    public static String getHosts(int maxLines) {
        StringBuilder hosts = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new FileReader("/system/etc/hosts"))) {
            String line;
            // Stops at maxLines or at end of file, and every line, the last included, ends with
            // ";": two lines "a" and "b" give "a;b;", and a maxLines of 0 or less reads nothing.
            for (int i = 0; i < maxLines && (line = reader.readLine()) != null; i++) {
                hosts.append(line).append(';');
            }
        } catch (IOException e) {
            DebugLog.warn("hosts: " + e);
        }
        return hosts.toString();
    }

    /**
     * Installed packages that the white list leaves out, joined with ",".
     */
    public static String getPackages(List<String> whiteList) {
        StringBuilder packages = new StringBuilder();
        for (PackageInfo info : ContextUtil.getContext().getPackageManager().getInstalledPackages(0)) {
            // A null whiteList reports every installed package.
            if (whiteList == null || !whiteList.contains(info.packageName)) {
                packages.append(packages.length() > 0 ? "," : "").append(info.packageName);
            }
        }
        return packages.toString();
    }

    /**
     * The system properties as getprop lists them ("[key]: [value]" lines), without the keys of the
     * black list.
     */
    public static String getProps(List<String> blackList) {
        StringBuilder props = new StringBuilder();
        try {
            Process process = Runtime.getRuntime().exec("getprop");
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            for (String line; (line = reader.readLine()) != null; ) {
                // A getprop line looks like "[ro.x]: [1]", so the key is the text between the
                // leading bracket and the first "]".
                int end = line.indexOf(']');
                // Lines whose first "]" is missing or first, such as the continuation lines of
                // multi-line values, are always kept.
                if (blackList == null || end < 1 || !blackList.contains(line.substring(1, end))) {
                    props.append(line).append('\n');
                }
            }
            reader.close();
        } catch (IOException e) {
            DebugLog.warn("getprop: " + e);
        }
        return props.toString();
    }
}
