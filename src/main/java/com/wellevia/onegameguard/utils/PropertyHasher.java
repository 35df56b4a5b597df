/*
 * Reads a system property through the hidden SystemProperties class by reflection and returns its
 * hash as Signer writes it. One lazily created instance serves every caller and holds no state.
 */
package com.wellevia.onegameguard.utils;

public class PropertyHasher {

    public static PropertyHasher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Hash of the value of the system property named key ("" when it is unset), as Signer writes
     * it.
     */
    public String hash(String key) {
        String value = "";
        try {
            // The target passed to invoke is null because get is a static method.
            value = (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, key);
        } catch (ReflectiveOperationException e) {
            // On any reflection failure value stays "", so the hash of the empty string is
            // returned.
            DebugLog.warn("property " + key + ": " + e);
        }
        return Signer.sign(value);
    }

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static final PropertyHasher INSTANCE = new PropertyHasher();
    }
}
