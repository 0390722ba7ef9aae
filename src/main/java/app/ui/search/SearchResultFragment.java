package app.ui.search;

import android.os.Bundle;

import app.config.settings.GiftConfig;
import app.nordanix.NordaNixInfo;
import app.mvp.base.BaseView;
import app.mvp.list.ItemView;
import app.net.task.ResponseDispatcher;
import app.response.ApiResponse;
import app.resources.ids.StringDecryptor;
import app.ui.base.TitleBaseFragment;

public class SearchResultFragment extends TitleBaseFragment<ItemView> {

  private String keyword;//搜索的关键词
  private NordaNixInfo presenter;

  // 供回调内部类访问的静态方法
  public static BaseView getView(SearchResultFragment fragment) {
    return fragment.model;
  }

  public static BaseView getOwnerView(SearchResultFragment fragment) {
    return fragment.model;
  }

  public static NordaNixInfo getPresenter(SearchResultFragment fragment) {
    return fragment.presenter;
  }

  public static BaseView getRootView(SearchResultFragment fragment) {
    return fragment.model;
  }

  public static NordaNixInfo setPresenter(SearchResultFragment fragment, NordaNixInfo presenter) {
    fragment.presenter = presenter;
    return presenter;
  }

  public static BaseView getParentView(SearchResultFragment fragment) {
    return fragment.model;
  }

  @Override
  public void refreshIfNeeded() {
    super.refreshIfNeeded();
    GiftConfig user = new GiftConfig();
    user.setItemId(keyword);
    user.setListener(new ResponseDispatcher<NordaNixInfo>() {
      @Override
      public void onSuccess(ApiResponse<NordaNixInfo> bean) {
        super.onSuccess(bean);

        setPresenter(SearchResultFragment.this, bean.results);

        ((ItemView) getParentView(SearchResultFragment.this)).finishRefresh();

        ((ItemView) getOwnerView(SearchResultFragment.this)).showItemDetail(getPresenter(SearchResultFragment.this));


      }

      @Override
      public void onFailure(ApiResponse<NordaNixInfo> response) {
        super.onFailure(response);
        ((ItemView) getView(SearchResultFragment.this)).finishRefresh();
        ((ItemView) getRootView(SearchResultFragment.this)).showItemDetail(null);
      }
    });
    user.execute();
  }



  public String getKeyword() {
    return keyword;
  }

  public NordaNixInfo getPresenter() {
    return presenter;
  }

  @Override
  public void restoreState(Bundle bundle) {
    super.restoreState(bundle);
    keyword = bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
  }
}
