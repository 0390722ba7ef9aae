/*
 * List screen contract whose items are NordaNixInfo beans.
 */
package app.mvp.list;

import app.nordanix.NordaNixInfo;
import app.mvp.base.BeanListView;

public interface ItemListView extends BeanListView<NordaNixInfo> {

}
