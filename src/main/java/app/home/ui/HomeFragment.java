/*
 * Runs the home screen for one game entry. It reads the app record held by DownloadStore, fills
 * the header, notices, icon and banner from it, and hosts a GiftPagerFragment child that shows the
 * gift list. The presenter drives the screen through the DetailView callbacks showGameInfo,
 * showGiftList and showUpdateDialog, while click handlers set up in setupViews send reload and
 * test actions back to it. The search box passes a trimmed keyword to the gift pager, so
 * showGiftList must have created that pager before any search runs. A button toggles the floating
 * tool and asks for the overlay permission first when it is missing.
 */
package app.home.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.widget.icon.RatioImageView;
import com.ralrivia.danke.R;

import app.floating.tool.FloatingController;
import app.resources.ids.StringDecryptor;
import app.detail.AppDetailInfo;
import app.version.AppVersionInfo;
import app.ui.dialog.NoticeDialog;
import app.ui.base.fragment.LoadingToolbarFragment;
import app.ui.gift.GiftPagerFragment;
import app.imageload.ImageLoader;
import app.client.main.image.ImageRequest;
import app.ui.widget.util.DialogManager;
import app.download.broadcast.DownloadTaskManager;
import app.autostart.settings.PermissionHelper;
import app.floating.common.manager.permission.request.OverlayPermissionRequester;
import app.download.store.DownloadStore;
import app.presenter.home.HomePresenter;
import app.core.base.tracking.InputMethodHelper;
import app.core.base.tracking.IntentHelper;
import app.core.base.tracking.ShareHelper;
import app.core.base.tracking.ToastManager;
import app.analytics.AnalyticsEvents;
import app.mvp.detail.DetailView;

public class HomeFragment extends LoadingToolbarFragment<HomePresenter> implements DetailView
{
    /**
     * Request code handed to OverlayPermissionRequester, so a result that carries it can be told
     * apart from other requests started by the host activity.
     */
    private static final int REQUEST_CODE_OVERLAY_PERMISSION = 1001;

    private RatioImageView coverImageView;
    private ImageView subwayIconView;
    private TextView subwayTitleView;
    private TextView subwaySubtitleView;
    private TextView officialNoticeView;
    private TextView rechargeNoticeView;
    private EditText searchEditText;
    private View redeemCodeTitleLayout;

    private TextView toolButton;
    /**
     * Null until the first showGiftList call creates it; doSearch and later showGiftList calls
     * depend on it being set.
     */
    private GiftPagerFragment giftPagerFragment;

    @Override
    public boolean onBackPressed()
    {
        // Clears the app-wide home-active flag before the default back handling decides whether
        // the press is consumed.
        App.getInstance().setHomeActive(false);
        return super.onBackPressed();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_home;
    }

    @Override
    public void setupViews(LayoutInflater inflater, View contentView)
    {
        super.setupViews(inflater, contentView);
        coverImageView = contentView.findViewById(R.id.fragment_home_header_cover);
        subwayIconView = contentView.findViewById(R.id.fragment_home_subway_icon);
        subwayTitleView = contentView.findViewById(R.id.fragment_home_subway_title);
        subwaySubtitleView = contentView.findViewById(R.id.fragment_home_subway_subtitle);
        officialNoticeView = contentView.findViewById(R.id.fragment_home_guanfang_notice);
        rechargeNoticeView = contentView.findViewById(R.id.fragment_home_rechange_notice);
        searchEditText = contentView.findViewById(R.id.fragment_home_rechange_search_word);
        redeemCodeTitleLayout = contentView.findViewById(R.id.fragment_home_rechange_redeem_code_title_layout);
        toolButton = contentView.findViewById(R.id.fragment_home_tool);

        // Shares the current task's download URL through ShareHelper; when the URL is null or
        // empty, only the analytics event is recorded.
        contentView.findViewById(R.id.fragment_home_subway_download).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                AnalyticsEvents.recordSimpleEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                String downloadUrl = DownloadStore.getInstance().getTask().getDownloadUrl();
                if (!TextUtils.isEmpty(downloadUrl))
                {
                    ShareHelper.shareUrl(hostActivity, downloadUrl);
                }
            }
        });

        contentView.findViewById(R.id.fragment_home_subway_refresh).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Hands the reload to the presenter, which refills the screen through the
                // DetailView callbacks.
                presenter.reload();
                AnalyticsEvents.recordSimpleEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            }
        });

        contentView.findViewById(R.id.fragment_home_test).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                presenter.onTestClick();
            }
        });

        contentView.findViewById(R.id.fragment_home_douyin).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Reads the task again on each tap, so the copied link always matches the record
                // currently in DownloadStore.
                AppDetailInfo appDetailInfo = DownloadStore.getInstance().getTask();
                AnalyticsEvents.recordSimpleEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                IntentHelper.copyTextToClipboard(hostActivity, appDetailInfo.douyinUrl, false);
                // The toast text comes from a string resource with the copied URL formatted into
                // it, so the user sees exactly what went to the clipboard.
                ToastManager.getInstance().showShort(App.getInstance().getString(R.string.toast_copy_douyin, appDetailInfo.douyinUrl));
            }
        });

        contentView.findViewById(R.id.fragment_home_kuaishou).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Same flow as the Douyin button, but it copies the Kuaishou URL and uses its own
                // toast resource.
                AppDetailInfo appDetailInfo = DownloadStore.getInstance().getTask();
                AnalyticsEvents.recordSimpleEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
                IntentHelper.copyTextToClipboard(hostActivity, appDetailInfo.kuaishouUrl, false);
                ToastManager.getInstance().showShort(App.getInstance().getString(R.string.toast_copy_kuaishou, appDetailInfo.kuaishouUrl));
            }
        });

        // Only afterTextChanged does any work; the other two callbacks are required by the
        // interface.
        searchEditText.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Clearing the search word reloads the unfiltered list
                if (TextUtils.isEmpty(s))
                {
                    doSearch();
                }
            }
        });

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the keyboard's search action is consumed; any other action returns false,
                // so the default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    doSearch();
                    return true;
                }

                return false;
            }
        });

        contentView.findViewById(R.id.fragment_home_rechange_search_btn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                doSearch();
            }
        });

        // Toggles the floating tool; starting it needs the overlay permission
        toolButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The state is read from the controller on every tap, so the button label follows
                // the tool's real state rather than a local flag.
                if (FloatingController.getInstance().isShowing())
                {
                    FloatingController.getInstance().hide();
                    toolButton.setText(R.string.text_start_tool);
                }
                else
                {
                    if (PermissionHelper.canDrawOverlay(hostActivity))
                    {
                        FloatingController.getInstance().show();
                        toolButton.setText(R.string.text_close_tool);
                    }
                    else
                    {
                        // Without the permission, the tool stays closed and the label is left
                        // unchanged; after granting it, the user has to tap again to start the
                        // tool.
                        OverlayPermissionRequester.requestPermission(hostActivity, REQUEST_CODE_OVERLAY_PERMISSION);
                    }
                }
            }
        });
    }

    private void doSearch()
    {
        // Surrounding spaces are dropped, so "  gem " becomes "gem"; an empty box gives "", which
        // is also passed on, and this is how clearing the box reloads the full list.
        String keyword = searchEditText.getText().toString().trim();

        giftPagerFragment.onKeywordChanged(keyword);
        AnalyticsEvents.recordSimpleEvent(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        // The keyboard is hidden after every search, including the automatic one that runs when
        // the box is cleared.
        InputMethodHelper.INSTANCE.hideKeyboardFromActivity(hostActivity);
    }

    @Override
    public void showGameInfo()
    {
        // With no record, the method returns early: the views keep their layout defaults and the
        // tool button keeps whatever visibility the layout gives it.
        AppDetailInfo appDetailInfo = DownloadStore.getInstance().getTask();
        if (appDetailInfo == null)
        {
            return;
        }

        // The tool button is made visible only once game data is available.
        toolButton.setVisibility(View.VISIBLE);
        subwayTitleView.setText(TextUtils.isEmpty(appDetailInfo.appName) ? App.getInstance().getString(R.string.text_game_name) : appDetailInfo.appName);
        subwaySubtitleView.setText(TextUtils.isEmpty(appDetailInfo.summary) ? App.getInstance().getString(R.string.text_game_download_notice) : appDetailInfo.summary);
        // The fallback string is set as plain text, while the server guide is parsed as HTML.
        officialNoticeView.setText(TextUtils.isEmpty(appDetailInfo.socialGuide) ? App.getInstance().getString(R.string.text_game_guanfang_notice) : Html.fromHtml(appDetailInfo.socialGuide));
        // Unlike the line above, both the fallback resource and the server text pass through
        // Html.fromHtml, so either one may carry markup.
        rechargeNoticeView.setText(Html.fromHtml(TextUtils.isEmpty(appDetailInfo.useMethodContent) ? App.getInstance().getString(R.string.text_game_rechange_notice) : appDetailInfo.useMethodContent));

        // The icon URL doubles as its cache key, and icon_subway is shown while it loads.
        new ImageRequest.Builder().context(hostActivity).placeholder(R.drawable.icon_subway, 0).url(appDetailInfo.iconStaticUrl).cacheKey(appDetailInfo.iconStaticUrl).into(subwayIconView).load();
        // Without a banner URL, the cover keeps the image defined in the layout.
        if (!TextUtils.isEmpty(appDetailInfo.staticBannerUrl))
        {
            ImageLoader.displayImage(appDetailInfo.staticBannerUrl, coverImageView);
        }

        if (!TextUtils.isEmpty(appDetailInfo.defaultSearchTips))
        {
            // Setting non-empty tip text does not trigger a search, because the watcher reacts
            // only when the text becomes empty.
            searchEditText.setText(appDetailInfo.defaultSearchTips);
        }
    }

    @Override
    public void showGiftList()
    {
        // The first call creates and attaches the pager; later calls refresh that same pager, so
        // no second child is ever added.
        if (giftPagerFragment == null)
        {
            giftPagerFragment = new GiftPagerFragment();
            Bundle data = new Bundle();
            data.putBoolean(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), false);
            giftPagerFragment.setArguments(data);
            // The pager is marked ready and told to load before it is attached as a child of
            // layout_frame.
            giftPagerFragment.markReadyAndLoad();
            addChildFragment(R.id.layout_frame, giftPagerFragment);
        }
        else
        {
            giftPagerFragment.onRefresh();
        }

    }

    @Override
    public int getDefaultMenuResId()
    {
        // Zero is never a valid Android resource id, so this screen names no default menu and,
        // below, no title layout.
        return 0;
    }

    @Override
    public int getTitleLayoutId()
    {
        return 0;
    }

    @Override
    public void showUpdateDialog(final AppVersionInfo versionInfo)
    {
        NoticeDialog dialog = new NoticeDialog(hostActivity);
        // Touching outside the dialog does not dismiss it; the dialog closes only through its
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_update_title);
        // When updateDetails is null, the content is empty; otherwise it is parsed as HTML.
        dialog.setContent(versionInfo.updateDetails == null ? "" : Html.fromHtml(versionInfo.updateDetails));
        dialog.setCancelTextById(R.string.dlg_cancel);
        dialog.setSureTextById(R.string.dlg_goto_update);
        dialog.setSureListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirming starts the download straight from the version record shown in the
                // dialog.
                DownloadTaskManager.getInstance().startFromInfo(versionInfo);
            }
        });
        // The dialog is handed to DialogManager instead of being shown directly, so that manager
        // decides when it appears.
        DialogManager.getInstance().addDialog(hostActivity, dialog);
    }

    @Override
    public String getPageName()
    {
        // The page name is rebuilt through StringDecryptor on every call instead of being kept in
        // a field.
        return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }
}
