/*
 * Loads one gift's details for an ItemView. restoreState reads the gift id from the saved bundle.
 * Each refreshIfNeeded then sends a GiftConfig request for that id, and the request's callback
 * stores the result and hands it to the view. The request uses giftId, so restoreState has to run
 * before the first refresh; otherwise setItemId receives null.
 */
package app.ui.search;

import android.os.Bundle;

import app.config.settings.GiftConfig;
import app.nordanix.NordaNixInfo;
import app.mvp.list.ItemView;
import app.net.task.ResponseDispatcher;
import app.response.ApiResponse;
import app.resources.ids.StringDecryptor;
import app.ui.base.TitlePresenter;

public class SearchResultPresenter extends TitlePresenter<ItemView> {

  private String giftId;//礼包id
  private NordaNixInfo gift;

  @Override
  public void refreshIfNeeded() {
    super.refreshIfNeeded();
    GiftConfig config = new GiftConfig();
    config.setItemId(giftId);
    config.setListener(new ResponseDispatcher<NordaNixInfo>() {
      @Override
      public void onSuccess(ApiResponse<NordaNixInfo> bean) {
        super.onSuccess(bean);

        // Kept so that getGift can return the last loaded gift after the callback has run.
        gift = bean.results;

        view.finishRefresh();

        view.showItemDetail(gift);


      }

      @Override
      public void onFailure(ApiResponse<NordaNixInfo> response) {
        super.onFailure(response);
        view.finishRefresh();
        // On failure the view still ends its refresh and is given null, so showItemDetail has to
        // handle a missing gift.
        view.showItemDetail(null);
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
    // The key comes from StringDecryptor.decrypt. A bundle without that key leaves giftId null.
    giftId = bundle.getString(StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
  }
}
