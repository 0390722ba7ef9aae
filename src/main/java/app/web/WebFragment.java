/*
 * Shows one URL in a WebView on a toolbar page. start stores the URL in an intent extra under
 * EXTRA_URL and opens the page through ActivityNavigator. The page reads the URL back from its
 * arguments, both to load it and to use as the toolbar title.
 */
package app.web;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralrivia.danke.R;

import app.ui.base.TitlePresenter;
import app.ui.base.fragment.LoadingToolbarFragment;
import ui.nav.ActivityNavigator;

/**
 * A screen that shows a web page.
 */
public class WebFragment extends LoadingToolbarFragment<TitlePresenter> {
    private static final String EXTRA_URL = "url";

    public static void start(Context context, String url) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_URL, url);
        ActivityNavigator.startActivity(context, WebFragment.class, intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public CharSequence getTitleText() {
        // The title is the raw URL, not the loaded page's own title.
        return getArguments().getString(EXTRA_URL);
    }

    @Override
    public void setupViews(LayoutInflater inflater, View root) {
        super.setupViews(inflater, root);
        WebView webView = root.findViewById(R.id.layout_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links the page follows loading inside this WebView instead
        // of passing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getArguments().getString(EXTRA_URL));
    }

    @Override
    public String getPageName() {
        return WebFragment.class.getSimpleName();
    }
}
