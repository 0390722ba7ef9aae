package app.config.module;

import app.net.task.SignedRequest;
import app.resources.ids.StringDecryptor;
import app.upload.UploadConfig;

/**
 * Asks for the upload configuration: token, key prefix and domain.
 */
public class UploadTokenConfig extends SignedRequest<UploadConfig> {

    public UploadTokenConfig() {
        setActionName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
