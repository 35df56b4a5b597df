// Stand-in for the native log writer (outside code, no registry serves it): appends each line as
// plain text to <namePrefix>.log in the directory given to open. Encryption, file rotation,
// ageing and the console switch of the real writer are not done.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Xlog {
    private static File file;

    public static void open(boolean isLoadLib, int level, int mode, String cacheDir, String logDir,
                            String namePrefix, String pubKey) {
        file = new File(logDir, namePrefix + ".log");
    }

    public void setMaxAliveTime(long instance, long seconds) {
    }

    public void setMaxFileSize(long instance, long bytes) {
    }

    public void setConsoleLogOpen(long instance, boolean open) {
    }

    synchronized void write(String tag, String msg) {
        if (file == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(tag + " " + msg + "\n");
        } catch (IOException ignored) {
        }
    }
}
