/*
 * Reads a whole text asset into memory through ContextUtil's context, so ContextUtil.init must
 * have run first.
 */
package com.wellevia.onegameguard.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {

    /**
     * @return the asset's UTF-8 text, or null when it cannot be read
     */
    public static String readAsset(String name) {
        try (InputStream in = ContextUtil.getContext().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies through FileUtil's 8 KB buffer, and the whole asset is held in memory at
            // once.
            FileUtil.copy(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            DebugLog.warn("asset " + name + ": " + e);
            return null;
        }
    }
}
