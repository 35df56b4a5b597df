/*
 * Abstract AsyncTask base for upload steps that takes an UploadRequest and yields an
 * UploadRequest, keeping the service it runs against; subclasses supply prepare and validate.
 */
package app.upload.task;

import android.os.AsyncTask;

import app.upload.model.UploadCallback;
import app.upload.model.UploadRequest;

import com.navercorp.nng.android.sdk.upload.NNGStepwiseTaskService;

public abstract class StepwiseUploadTask extends AsyncTask<UploadRequest, Void, UploadRequest> {
    public NNGStepwiseTaskService service;
    public UploadRequest result;

    public StepwiseUploadTask(NNGStepwiseTaskService service, UploadCallback callback) {
        this.service = service;
    }

    public abstract void prepare();

    public abstract boolean validate(UploadRequest result);
}
