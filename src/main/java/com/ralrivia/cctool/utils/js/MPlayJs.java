/*
 * Object exposed to a WebView's JavaScript, through which page script reads HTML held on the Java
 * side and opens a single image in the picture viewer. setHtmlData has to run before the page
 * reads the HTML, and release clears both the context and the HTML.
 */
package com.ralrivia.cctool.utils.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import java.util.ArrayList;

import app.nordanix.NordaNixImage;
import app.ui.gift.PictureFragment;

/**
 * Description: js交互
 */
public class MPlayJs {
    public Context context;
    private String htmlData;

    public MPlayJs(Context context) {
        this.context = context;
    }

    /**
     * Returns null before setHtmlData is called and after release.
     */
    @Keep
    @JavascriptInterface
    public String getHtmlData() {
        return htmlData;
    }

    public void release() {
        this.context = null;
        this.htmlData = null;
    }

    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }

    /**
     * Wraps the single URL in a one-item list and opens the viewer at index 0, using the stored
     * context, so it belongs before release.
     */
    @Keep
    @JavascriptInterface
    public void openImgShow(String imgUrl) {
        ArrayList<NordaNixImage> images = new ArrayList<>();
        NordaNixImage nordaNixImage = new NordaNixImage();
        nordaNixImage.imageUrl = imgUrl;
        images.add(nordaNixImage);
        PictureFragment.start(context, images, 0);
    }
}
