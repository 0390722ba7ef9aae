package app.config.settings;

import app.net.task.SignedRequest;
import app.resources.ids.StringDecryptor;
import app.version.AppVersionInfo;

/**
 * Asks for the newest version of the app.
 */
public class VersionConfig extends SignedRequest<AppVersionInfo> {

    public VersionConfig() {
        setActionName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
