/*
 * Keeps a title and subtitle for a home screen; on state restore it reads the subtitle from bundle
 * under a decrypted key.
 */
package app.ui.home;

import android.os.Bundle;

import app.resources.ids.StringDecryptor;
import app.mvp.base.BaseView;
import app.ui.base.TitlePresenter;

public class HomeFragment extends TitlePresenter<BaseView> {

    private String title;
    private String subtitle;

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);
        String key = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
        // This read runs only after super.restoreState has finished.
        subtitle = bundle.getString(key);
    }
}
