/*
 * List screen over NordaNixImage beans, also told of page selection and insertion.
 */
package app.mvp.list;

import app.nordanix.NordaNixImage;
import app.mvp.base.BeanListView;

public interface PageListView extends BeanListView<NordaNixImage> {

    void onPageSelected(int position);

    void onPageInserted(int position);
}
