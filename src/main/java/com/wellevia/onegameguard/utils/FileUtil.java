/*
 * File helpers for the guard: creating a path on demand, zipping a flat directory, and a stream
 * copy shared with AssetReader. ensureExists and zip log their failures through DebugLog instead
 * of throwing, while copy leaves them to its caller.
 */
package com.wellevia.onegameguard.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /**
     * Creates what is missing: a name with an extension is an (empty) file, any other a directory.
     */
    public static void ensureExists(File file) {
        if (file.exists()) {
            return;
        }
        // The choice rests on the name alone: "log.txt" becomes an empty file and "logs" a
        // directory.
        if (file.getName().contains(".")) {
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                DebugLog.warn("create " + file + ": " + e);
            }
        } else {
            file.mkdirs();
        }
    }

    /**
     * Writes the files directly in dir into a new zip at zipFile, each under its own name.
     */
    public static void zip(String dir, String zipFile) {
        File[] files = new File(dir).listFiles();
        // The output is opened before the null check, so a missing or unreadable dir still leaves
        // an empty zip at zipFile.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            if (files == null) {
                return;
            }
            for (File file : files) {
                // Subdirectories are skipped, not recursed into.
                if (file.isFile()) {
                    out.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        copy(in, out);
                    }
                    out.closeEntry();
                }
            }
        } catch (IOException e) {
            DebugLog.warn("zip " + dir + ": " + e);
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Ends when read reports end of stream; neither stream is closed here, since both belong
        // to the caller.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
