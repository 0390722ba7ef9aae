package app.mvp.detail;

import app.version.AppVersionInfo;
import app.mvp.base.BaseView;

public interface DetailView extends BaseView {

    void showDetail(AppVersionInfo bean);

    void onListFailed();

    void onDetailFailed();
}
