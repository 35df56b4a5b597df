// Stand-in for the object-storage uploader's callback (outside code, no registry serves it).
package com.wpsdkwpsdk.cos.api;

public interface CosTaskCallBack {
    void onSuccess(Object result);

    void onFail(int errorCode, String errorMsg);

    void onProgress(long curr, long total);
}
