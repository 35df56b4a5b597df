/*
 * Static probes for integrity reports: whether a package is installed, how many native libraries
 * and dex files the game ships, and its main dex checksum. Every read failure is logged and
 * becomes false, 0 or an empty string instead of an exception. isInstalled uses ContextUtil's
 * context, so ContextUtil.init must have run first.
 */
package com.wellevia.onegameguard.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installed packages and the game's own package: native libraries, dex files and dex checksum.
 */
public class AppScanner {

    public static boolean isInstalled(String pn) {
        try {
            // Flag 0 asks for no extra data; only whether NameNotFoundException is thrown matters.
            ContextUtil.getContext().getPackageManager().getPackageInfo(pn, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getSoCount(Context context) {
        String dir = context.getApplicationInfo().nativeLibraryDir;
        // listFiles returns null when the directory is missing or unreadable, so both null cases
        // give 0; subdirectories count as entries too.
        File[] files = dir == null ? null : new File(dir).listFiles();
        return files == null ? 0 : files.length;
    }

    /**
     * Number of classes*.dex entries in the installed APK; 0 when it cannot be read.
     */
    public static int getDexCount(Context context) {
        int count = 0;
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            for (Enumeration<? extends ZipEntry> entries = apk.entries(); entries.hasMoreElements(); ) {
                // The pattern accepts classes.dex, classes2.dex, classes3.dex and so on, only at
                // the APK root.
                if (entries.nextElement().getName().matches("classes\\d*\\.dex")) {
                    count++;
                }
            }
        } catch (IOException e) {
            DebugLog.warn("apk: " + e);
        }
        return count;
    }

    /**
     * CRC32 of the APK's classes.dex in hex; "" when it cannot be read.
     */
    public static String getCrc(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            ZipEntry dex = apk.getEntry("classes.dex");
            // The CRC comes from the zip directory entry, so the dex is never decompressed; a CRC
            // of 255 prints as "ff", with no leading zeros.
            return dex == null ? "" : Long.toHexString(dex.getCrc());
        } catch (IOException e) {
            DebugLog.warn("apk: " + e);
            return "";
        }
    }
}
