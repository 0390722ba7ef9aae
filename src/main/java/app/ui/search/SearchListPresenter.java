/*
 * Pages through gifts for a search screen. loadPage builds a SearchConfig for the requested page,
 * adds the search word and the category only when each is non-empty, and sends the answer to the
 * inherited list listener. search stores a new word and asks the base presenter to refresh.
 * restoreState reads the category and the title from the bundle, the title with a default.
 */
package app.ui.search;

import android.os.Bundle;
import android.text.TextUtils;

import app.config.settings.SearchConfig;
import app.nordanix.NordaNixInfo;
import app.mvp.base.BeanListView;
import app.resources.ids.StringDecryptor;
import app.ui.base.PagingPresenter;

public class SearchListPresenter extends PagingPresenter<BeanListView, NordaNixInfo> {
  private String category;
  private String searchWord;

  @Override
  public void loadPage(final int nextPage) {

    SearchConfig config = new SearchConfig();
    if (!TextUtils.isEmpty(searchWord)) {
      config.setSearchWord(searchWord);
    }
    if (!TextUtils.isEmpty(category)) {
      config.setCategory(category);
    }
    config.setPage(nextPage);
    config.setListener(listResultListener);
    config.execute();
  }


  private String title;

  public String getTitle() {
    return title;
  }

  public String getSearchWord() {
    return searchWord;
  }

  public void search(String searchWord) {
    this.searchWord = searchWord;
    refreshIfNeeded();
  }

  @Override
  public void restoreState(Bundle bundle) {
    super.restoreState(bundle);
    category = bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    title = bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
  }
}
