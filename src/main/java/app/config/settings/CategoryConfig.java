/*
 * A signed request whose answer parses as a list of CategoryItem; the constructor sets its action
 * name through StringDecryptor.
 */
package app.config.settings;

import java.util.List;

import app.model.CategoryItem;
import app.net.task.SignedRequest;
import app.resources.ids.StringDecryptor;

/**
 * Asks for the gift categories.
 */
public class CategoryConfig extends SignedRequest<List<CategoryItem>> {

    public CategoryConfig() {
        setActionName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }
}
