/*
 * Adapts WebView navigation callbacks for an article page. Link clicks and page completion go to
 * an optional listener, resource loads and intercepted requests are logged, and every other
 * callback keeps the platform default. It also holds the URL of the article's first image,
 * computed from a news detail or set directly, for other code to read.
 */
package com.qihoo360.daily.widget.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qihoo360.daily.model.NewsDetail;
import com.qihoo360.daily.util.ArticleTextBuilder;
import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.util.DeviceUtils;

public class WebViewClientDaily extends WebViewClient {

    /**
     * May be null, in which case link clicks get the default handling and page completion is not
     * forwarded.
     */
    private WebViewClientListener mWebViewClientListener;
    private NewsDetail mNewsDetail;
    /**
     * Null until one of the two setters runs, and whichever of setNewsDetail and setTopImageUrl
     * runs later wins.
     */
    private String mFirstImgUrl;

    public WebViewClientDaily(WebViewClientListener webViewClientListener) {
        this.mWebViewClientListener = webViewClientListener;
    }

    /**
     * 点击链接打开链接
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // If the listener returns true, the WebView does not load the URL itself and navigation is
        // left to the listener.
        if (mWebViewClientListener != null) {
            return mWebViewClientListener.shouldOverrideUrlLoading(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener runs only after the default handling has finished.
        super.onPageFinished(view, url);
        if (mWebViewClientListener != null) {
            mWebViewClientListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        DebugLog.log("onLoadResource: " + url);
        super.onLoadResource(view, url);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Called for every resource request on a thread other than the UI thread, so work added
        // here must not touch views. Returning null lets the WebView load the resource normally.
        DebugLog.log("shouldInterceptRequest: " + url);
        if (DeviceUtils.isNetworkAvailable() && !TextUtils.isEmpty(url) && !url.startsWith("file://")) {
            if (!url.startsWith("http")) {
                return super.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(view, url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
                                          String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default handling cancels the load, so pages with certificate errors do not display.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    /**
     * 设置新闻详情
     */
    public void setNewsDetail(NewsDetail newsDetail) {
        // Recomputes the image URL from the new detail, replacing any value set earlier through
        // setTopImageUrl. Call setTopImageUrl afterwards to override it.
        this.mNewsDetail = newsDetail;
        mFirstImgUrl = ArticleTextBuilder.getFirstImageUrl(mNewsDetail);
    }


    public String getFirstImgUrl() {
        return mFirstImgUrl;
    }

    /**
     * 手动设置第一张图片的Url
     */
    public void setTopImageUrl(String firstImgUrl) {
        this.mFirstImgUrl = firstImgUrl;
    }

    /**
     * Only these two callbacks are forwarded, and the client calls both whenever a listener is
     * set.
     */
    public interface WebViewClientListener {
        boolean shouldOverrideUrlLoading(WebView view, String url);

        void onPageFinished(WebView view, String url);

    }

}
