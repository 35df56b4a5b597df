/*
 * An empty interface with no methods, so implementing it needs no code.
 */
package app.upload.model;

public interface UploadCallback {
}
