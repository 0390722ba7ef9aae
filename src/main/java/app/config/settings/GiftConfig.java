/*
 * A signed request answered with one NordaNixInfo; the constructor sets its action name through
 * StringDecryptor.
 */
package app.config.settings;

import app.net.task.SignedRequest;
import app.nordanix.NordaNixInfo;
import app.resources.ids.StringDecryptor;

/**
 * Asks for one gift by its id.
 */
public class GiftConfig extends SignedRequest<NordaNixInfo> {

    public GiftConfig() {
        setActionName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    /**
     * The id is written into the params object inherited from SignedRequest.
     */
    public void setItemId(String itemId) {
        params.itemId = itemId;
    }
}
