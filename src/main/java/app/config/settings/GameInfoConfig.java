/*
 * A signed request whose answer parses as an AppDetailInfo; the constructor sets its action name
 * through StringDecryptor.
 */
package app.config.settings;

import app.detail.AppDetailInfo;
import app.net.task.SignedRequest;
import app.resources.ids.StringDecryptor;

/**
 * Asks for the game's information card.
 */
public class GameInfoConfig extends SignedRequest<AppDetailInfo> {

    public GameInfoConfig() {
        setActionName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
