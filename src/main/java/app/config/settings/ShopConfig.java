package app.config.settings;

import java.util.List;

import app.model.CategoryItem;
import app.net.task.SignedRequest;
import app.resources.ids.StringDecryptor;

/**
 * Asks for the gift categories.
 */
public class ShopConfig extends SignedRequest<List<CategoryItem>> {

    public ShopConfig() {
        setActionName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
