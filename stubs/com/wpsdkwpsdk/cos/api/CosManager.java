// Stand-in for the object-storage uploader (outside code, no registry serves it): PUTs the file
// to the upload host that the CosConfig names, under the key that the request gives, and answers
// with the file's address on the cdn host (the upload host when there is none), or onFail with
// the HTTP status (-1 on an I/O error). The real uploader's request signing is not done.
package com.wpsdkwpsdk.cos.api;

import android.content.Context;

import com.wpsdkwpsdk.cos.api.request.UploadRequestParam;
import com.wpsdkwpsdk.cos.api.result.UploadResult;
import com.wpsdkwpsdk.cos.config.AppConfig;
import com.wpsdkwpsdk.cos.config.CosConfig;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

public class CosManager {
    private static final CosManager INSTANCE = new CosManager();
    private AppConfig appConfig;

    public static CosManager getInstance() {
        return INSTANCE;
    }

    public void initAppConfig(Context context, AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    public void uploadOuterConfigFile(Context context, UploadRequestParam param, String file,
                                      CosConfig config, CosTaskCallBack callBack) {
        String key = param.key(new File(file).getName());
        try {
            byte[] bytes = Files.readAllBytes(new File(file).toPath());
            HttpURLConnection connection = (HttpURLConnection) new URL(url(config.getUploadHost(), key)).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            callBack.onProgress(bytes.length, bytes.length);
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code / 100 != 2) {
                callBack.onFail(code, "upload failed with HTTP " + code);
                return;
            }
            UploadResult result = new UploadResult();
            result.accessUrl = url(config.getCdnHost() != null ? config.getCdnHost() : config.getUploadHost(), key);
            callBack.onSuccess(result);
        } catch (IOException e) {
            callBack.onFail(-1, e.toString());
        }
    }

    /**
     * A host given with its scheme is used as it is; a bare host is reached over https.
     */
    private static String url(String host, String key) {
        return (host.contains("://") ? host : "https://" + host) + key;
    }
}
