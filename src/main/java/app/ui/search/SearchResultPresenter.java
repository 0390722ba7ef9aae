package app.ui.search;

import android.os.Bundle;

import app.config.settings.GiftConfig;
import app.nordanix.NordaNixInfo;
import app.mvp.base.BaseView;
import app.mvp.list.ItemView;
import app.net.task.ResponseDispatcher;
import app.response.ApiResponse;
import app.resources.ids.StringDecryptor;
import app.ui.base.TitlePresenter;

public class SearchResultPresenter extends TitlePresenter<ItemView> {

  private String giftId;//礼包id
  private NordaNixInfo gift;

  // 供回调内部类访问的静态方法
  public static BaseView getView(SearchResultPresenter presenter) {
    return presenter.view;
  }

  public static BaseView getOwnerView(SearchResultPresenter presenter) {
    return presenter.view;
  }

  public static NordaNixInfo getGift(SearchResultPresenter presenter) {
    return presenter.gift;
  }

  public static BaseView getRootView(SearchResultPresenter presenter) {
    return presenter.view;
  }

  public static NordaNixInfo setGift(SearchResultPresenter presenter, NordaNixInfo gift) {
    presenter.gift = gift;
    return gift;
  }

  public static BaseView getParentView(SearchResultPresenter presenter) {
    return presenter.view;
  }

  @Override
  public void refreshIfNeeded() {
    super.refreshIfNeeded();
    GiftConfig config = new GiftConfig();
    config.setItemId(giftId);
    config.setListener(new ResponseDispatcher<NordaNixInfo>() {
      @Override
      public void onSuccess(ApiResponse<NordaNixInfo> bean) {
        super.onSuccess(bean);

        setGift(SearchResultPresenter.this, bean.results);

        ((ItemView) getParentView(SearchResultPresenter.this)).finishRefresh();

        ((ItemView) getOwnerView(SearchResultPresenter.this)).showItemDetail(getGift(SearchResultPresenter.this));


      }

      @Override
      public void onFailure(ApiResponse<NordaNixInfo> response) {
        super.onFailure(response);
        ((ItemView) getView(SearchResultPresenter.this)).finishRefresh();
        ((ItemView) getRootView(SearchResultPresenter.this)).showItemDetail(null);
      }
    });
    config.execute();
  }



  public String getGiftId() {
    return giftId;
  }

  public NordaNixInfo getGift() {
    return gift;
  }

  @Override
  public void restoreState(Bundle bundle) {
    super.restoreState(bundle);
    giftId = bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
  }
}
