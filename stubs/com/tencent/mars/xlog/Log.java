// Stand-in for the native log writer's front (outside code, no registry serves it): hands each
// line to the Xlog set with setLogImp, which writes it at once, so there is nothing to flush.
package com.tencent.mars.xlog;

public class Log {
    private static Xlog logImp;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void d(String tag, String msg) {
        if (logImp != null) {
            logImp.write(tag, msg);
        }
    }

    public static void appenderFlush() {
    }
}
