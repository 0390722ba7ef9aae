package app.config.settings;

import java.util.List;

import app.net.task.SignedRequest;
import app.nordanix.NordaNixInfo;
import app.resources.ids.StringDecryptor;

/**
 * Asks for one page of gifts, of a category and matching a search word when they are given.
 */
public class SearchConfig extends SignedRequest<List<NordaNixInfo>> {

    public SearchConfig() {
        setActionName(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    public void setSearchWord(String searchWord) {
        params.searchValue = searchWord;
    }

    public void setCategory(String categoryId) {
        params.categoryId = categoryId;
    }

    public void setPage(int page) {
        params.page = String.valueOf(page);
    }
}
