/*
 * Screen contract that opens the detail of one NordaNixInfo bean.
 */
package app.mvp.list;

import app.nordanix.NordaNixInfo;
import app.mvp.base.BaseView;

public interface ItemView extends BaseView {

    void showItemDetail(NordaNixInfo bean);
}
