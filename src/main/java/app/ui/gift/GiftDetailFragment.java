/*
 * Shows a gift's detail screen: a header with name and category, a web view that renders the
 * gift's rich-text description through a JavaScript bridge object, and a bottom action button.
 * setupViews finds the views and configures the web view's settings, its page client, its chrome
 * client and the bridge, in that order. When the presenter delivers an item, showItemDetail hands
 * the description to the bridge and loads the page at currentUrl. The page client keeps currentUrl
 * current, and several error paths fall back to the default loading view. onDestroy clears
 * cookies, tears down the web view and releases the bridge.
 */
package app.ui.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrivia.cctool.activity.BaseForFloatingActivity;
import com.ralrivia.cctool.app.App;
import com.ralrivia.cctool.utils.js.MPlayJs;
import com.ralrivia.danke.R;

import java.net.HttpURLConnection;

import app.analytics.AnalyticsEvents;
import app.core.base.tracking.IntentHelper;
import app.download.store.DownloadStore;
import app.gift.floating.detail.FloatingGiftDetailFragment;
import app.nordanix.NordaNixInfo;
import app.mvp.list.ItemView;
import app.resources.ids.StringDecryptor;
import app.ui.base.fragment.LoadingToolbarFragment;
import app.ui.search.SearchResultPresenter;
import ui.nav.ActivityNavigator;

/**
 * Serves as the presenter's ItemView. presenter and hostActivity are not declared here, so they
 * come from the loading/toolbar base class.
 */
public   class GiftDetailFragment extends LoadingToolbarFragment<SearchResultPresenter> implements ItemView {
    private WebSettings webSettings;
    /**
     * Assigned in setupViews and set to null in onDestroy. onBackPressed and showItemDetail
     * dereference it without a check, so they must not run after onDestroy.
     */
    public WebView webView;

    /**
     * URL that showItemDetail loads. onPageStarted and onPageFinished overwrite it, and
     * checkHttpError compares against it so that only failures of the main page trigger the
     * fallback.
     */
    private String currentUrl = StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    private TextView nameText, categoryText, bottomBtn;

    /**
     * Bridge created in initWebView and exposed to page script. showItemDetail feeds it the
     * description HTML, and onDestroy releases it.
     */
    private MPlayJs playJs;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_gift_detail;
    }

    @Override
    public String getPageName() {
        return StringDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public CharSequence getTitleText() {
        return hostActivity.getString(R.string.text_detail);
    }

    @Override
    public boolean onBackPressed() {
        // Steps back through the web view's history first and reports the press as consumed. Only
        // with no history left does it finish the host activity and return false.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        hostActivity.finish();
        return false;
    }

    @Override
    public void setupViews(LayoutInflater inflater, View contentView) {
        super.setupViews(inflater, contentView);

        // get views
        nameText = contentView.findViewById(R.id.layout_gift_detail_header_name);
        categoryText = contentView.findViewById(R.id.layout_gift_detail_header_category);

        bottomBtn = contentView.findViewById(R.id.fragment_gift_detail_bottom_btn);
        // set listeners
        bottomBtn.setOnClickListener(v -> onBottomButtonClick(v));
        // Must be assigned before initWebView runs, because every step there dereferences webView.
        webView = contentView.findViewById(R.id.layout_webview);
        // config
        initWebView();
    }

    /**
     * Branches on the download store's limit. If the limit is reached, it copies the gift's card
     * code to the clipboard, logs a keyed event carrying that code, and bumps the count. Otherwise
     * it logs a plain event and opens the search dialog. presenter.getGift() must return a
     * non-null gift on the first branch.
     */
    private void onBottomButtonClick(View v) {
        if (DownloadStore.getInstance().isLimitReached()) {
            // limit reached, copy the giftCode to clipboard directly
            NordaNixInfo bean = presenter.getGift();
            IntentHelper.copyTextToClipboard(hostActivity, bean.nordaNixCardCode, true);
            AnalyticsEvents.recordKeyedEvent(
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                    bean.nordaNixCardCode);
            // increase count
            DownloadStore.getInstance().incrementCount();
        } else {
            AnalyticsEvents.recordSimpleEvent(
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                    StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
            App.showGotoSearchDialog(hostActivity);
        }
    }

    public static void start(Context context, String itemId) {
        // Shorthand for the non-floating detail screen.
        startDetail(context, itemId, false);
    }

    /**
     * Puts three extras on the intent: the item id, a true flag and a zero. Only floating mode
     * gives the intent an explicit activity class. The navigator receives the floating fragment
     * class or this one as the delegate to host.
     */
    public static void startDetail(Context context, String itemId, boolean floating) {
        Intent intent = new Intent();
        if (floating) {
            intent.setClass(context, BaseForFloatingActivity.class);
        }
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}),
                itemId);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), true);
        intent.putExtra(StringDecryptor.decrypt(new byte[]{}, new byte[]{}), 0);

        Class<?> delegate = floating ? FloatingGiftDetailFragment.class : GiftDetailFragment.class;
        ActivityNavigator.startActivity(context, delegate, intent);
    }

    public void clearCookies() {
        // createInstance must run before CookieManager on older platforms. removeAllCookie acts on
        // the process-wide cookie store, so every web view in the app loses its cookies, not just
        // this one.
        CookieSyncManager.createInstance(hostActivity);
        CookieManager.getInstance().removeAllCookie();
    }

    public void onPageLoaded(WebView view, String url) {
        // Ends the base class's refresh state once a page finishes, including pages reached by
        // navigation.
        finishRefresh();
    }

    /**
     * Empty hook that the client calls after each page start.
     */
    public void onPageLoadStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageLoadError(WebView view, int errorCode, String description,
                                 String failingUrl) {
        // Reacts only to connect, host-lookup and timeout failures. Other codes, such as a bad URL
        // or a file error, leave the page as it is.
        if (errorCode == WebViewClient.ERROR_CONNECT ||
                errorCode == WebViewClient.ERROR_HOST_LOOKUP
                || errorCode == WebViewClient.ERROR_TIMEOUT) {
            showDefaultLoading();
        }
    }

    private void checkErrorTitle(WebView view, String title) {
        // Runs only below API 23 (M). There, a title containing any of three fixed strings counts
        // as an error page and swaps in the default loading view.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (title.contains(StringDecryptor.decrypt(new byte[]{},
                    new byte[]{})) || title.contains(StringDecryptor.decrypt(new byte[]{}, new byte[]{})) || title.contains(StringDecryptor.decrypt(new byte[]{},
                    new byte[]{}))) {
                showDefaultLoading();
            }
        }


    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        int statusCode = errorResponse.getStatusCode();
        // Both conditions must hold: the request is the current page, and the status is 404 or
        // 500. A 404 on an image inside the page is ignored, and so is a 503 on the page itself.
        if (request.getUrl().toString().equals(currentUrl) && (HttpURLConnection.HTTP_NOT_FOUND == statusCode || HttpURLConnection.HTTP_INTERNAL_ERROR == statusCode)) {
            showDefaultLoading();
        }
    }

    private void initWebView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // API 26+ only. It keeps the renderer at bound priority, and the true argument lets
            // that priority drop while the view is not visible.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }
        webSettings = webView.getSettings();
        applySettings(webSettings);
        initWebViewClient();
        initWebChromeClient();
        playJs = new MPlayJs(hostActivity);
        // Page script can call the bridge's exposed methods under this registered name once the
        // next page loads.
        webView.addJavascriptInterface
                (playJs, StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    private void applySettings(WebSettings setting) {
        setting.setAllowContentAccess(true);
        setting.setAllowFileAccess(true);

        // Content and file access stay on, but file: pages may not read other files or other
        // origins.
        setting.setAllowFileAccessFromFileURLs(false);
        setting.setAllowUniversalAccessFromFileURLs(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content, such as images, from
            // API 21 up.
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        setting.setBlockNetworkImage(false);
        setting.setBlockNetworkLoads(false);
        // Permit Dom Local Storage
        setting.setDomStorageEnabled(true);
        // Permit JavaScript
        setting.setJavaScriptEnabled(true);
        //permit script window
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setAppCacheEnabled(false);
        // With app cache off and LOAD_NO_CACHE, every page load goes to the network and never uses
        // stored copies.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Enable auto load image
        setting.setLoadsImagesAutomatically(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);

        setting.setSupportZoom(false);
        // Pins text at 100 percent, so the system font-scale setting does not enlarge the page
        // text.
        setting.setTextZoom(100);
        setting.setDefaultTextEncodingName(StringDecryptor.decrypt(new byte[]{},
                new byte[]{}));
        setting.setPluginState(WebSettings.PluginState.ON);
        // Runs before the layout algorithm is set, so any layout algorithm set in the hook is
        // overwritten by the next line.
        customizeSettings(setting);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    // Hook for additional settings; does nothing here
    private void customizeSettings(WebSettings webSettings) {
    }

    private void initWebViewClient() {
        // Forwards page events to this fragment's hooks and error checks, and updates currentUrl
        // along the way.
        WebViewClient webviewClient = new WebViewClient() {
            // If you want to intercept Url, you can achieve this requirement
            // here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true here keeps the web view from loading the URL. Because the hook
                // returns false, the decision goes to super.
                if (shouldOverrideUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Set as soon as loading starts so that HTTP errors arriving mid-load are matched
                // against the page now loading. It is set again on finish, after any redirects.
                currentUrl = url;
                onPageLoadStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // A true result from the hook would skip super. The hook returns false, so super
                // always runs.
                if (shouldBlockResource(view, url)) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            // Page finishes loading
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                currentUrl = url;
                onPageLoaded(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                onPageLoadError(view, errorCode, description, failingUrl);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Returning null lets the web view fetch the request itself. Only a true hook
                // result skips the super call.
                return shouldBlockRequest(view, request) ? null : super.shouldInterceptRequest(view, request);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                checkHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Super's default cancels the load, so pages with certificate errors are not
                // shown.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {//api >= 27 如果SDK小于27调用该方法会抛异常
                    // Tells the web view to leave the flagged page and report the hit. On older
                    // APIs nothing is done in this callback.
                    callback.backToSafety(true);
                }
            }
        };
        webView.setWebViewClient(webviewClient);
    }

    private void initWebChromeClient() {
        // Every override except onReceivedTitle only passes through to super. onReceivedTitle adds
        // the title-based error check.
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {

                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onShowCustomView(View view,
                                         CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                checkErrorTitle(view, title);
            }
        };
        webView.setWebChromeClient(chromeClient);
    }

    public boolean shouldOverrideUrl(WebView view, String url) {
        // Public hook, false by default, that lets the web view handle every URL itself.
        return false;
    }

    public boolean shouldBlockRequest(WebView view, WebResourceRequest request) {
        // Public hook, false by default, consulted for each intercepted request.
        return false;
    }

    public boolean shouldBlockResource(WebView view, String url) {
        // Public hook, false by default, consulted for each resource load.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCookies();
        if (webView != null) {
            // Loads an empty URL, then clears child views and stops loading before destroy. The
            // field is then set to null, so later calls must not touch it.
            webView.loadUrl("");
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }

        if (null != playJs) {
            // playJs keeps its reference after release; only the web view field is cleared.
            playJs.release();
        }
    }

    @Override
    public void showItemDetail(NordaNixInfo bean) {
        // A null bean hides the web view and the button but leaves the header text as it was.
        if (null != bean) {
            webView.setVisibility(View.VISIBLE);
            nameText.setText(bean.nordaNixName);
            // An empty or null description reaches the bridge as an empty string, never null.
            playJs.setHtmlData(TextUtils.isEmpty(bean.descriptionRichText) ? "" : bean.descriptionRichText);
            // The bridge gets its data before the load starts. currentUrl is whatever URL was last
            // set, either the initial value or the last page started or finished.
            webView.loadUrl(currentUrl);
            // set category
            if (TextUtils.isEmpty(bean.categoryJoinStr)) {
                categoryText.setVisibility(View.GONE);
            } else {
                categoryText.setVisibility(View.VISIBLE);
                categoryText.setText(bean.categoryJoinStr);
            }
            // set bottom button
            bottomBtn.setVisibility(bean.isDefaultType() ? View.VISIBLE : View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            bottomBtn.setVisibility(View.GONE);
        }
    }
}
