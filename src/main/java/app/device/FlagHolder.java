/*
 * Singleton holder exposing one shared instance through INSTANCE.
 */
package app.device;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagHolder {
    public static final FlagHolder INSTANCE = new FlagHolder();

    static {
        new AtomicBoolean(false);
    }
}
