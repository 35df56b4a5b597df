/*
 * A class with no fields or methods beyond its default constructor.
 */
package app.upload.model;

public class UploadRequest {
}
