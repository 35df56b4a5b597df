// Stand-in for the object-storage uploader's result (outside code, no registry serves it).
package com.wpsdkwpsdk.cos.api.result;

public class UploadResult {
    public String accessUrl;
}
