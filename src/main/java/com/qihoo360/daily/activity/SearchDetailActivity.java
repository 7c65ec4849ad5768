/*
 * Shows a web page in a WebView under a toolbar that fades as the page scrolls, and offers reload,
 * share and a collect toggle for the news item behind the page. onCreate builds the WebView, wires
 * its clients and loads the "url" extra. It then resolves the Info item from a sticky EventBus
 * event or the "Info" extra. That item chooses the toolbar menu and, when present, starts a
 * related-news request whose reply sets isCollected. The page-error path shares mLoadError and the
 * error view between onReceivedError, onPageStarted, reload and back handling, while scroll events
 * drive the alpha field that enables or disables the toolbar.
 */
package com.qihoo360.daily.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qihoo360.daily.R;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.CollectAction;
import com.qihoo360.daily.task.CollectNewsTask;
import com.qihoo360.daily.task.RelatedNewsTask;
import com.qihoo360.daily.task.StatReportTask;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.util.DeviceUtils;
import com.qihoo360.daily.util.ShareHelper;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewsRelated;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.widget.FindWebView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Implements the scroll listener so that FindWebView reports its scroll offsets to onScroll.
 */
public class SearchDetailActivity extends BaseNoFragmentActivity implements
        FindWebView.OnScrollChangedListener {
    ProgressBar mWebLoadingProgressBar;
    FindWebView mWebView;

    Toolbar mToolbar;

    View mWebNetError;

    ViewGroup mViewGroup;

    /**
     * Current toolbar opacity in the range 0 to 1, starting fully opaque; onScroll adjusts and
     * clamps it.
     */
    private float alpha = 1;
    /**
     * Scroll distance in pixels for a full fade, twice the toolbar height dimension; it stays zero
     * until the first onScroll computes it.
     */
    private float alphaLen;
    /**
     * Set for 200 ms after a reload so repeated taps within that window are ignored.
     */
    private boolean mUrlLoading;
    private static final String BLANK_URL = "about:blank";
    /**
     * Source tag from the "from" extra, read only when an Info item exists; passed to sharing and
     * to stat reports.
     */
    private String from;
    Info mInfo;

    /**
     * Whether the current item is in the user's collection; set from the related-news reply and
     * after each collect request, and read by updateFavorBtn.
     */
    boolean isCollected;

    private void initToolbar() {
        // The detail menu, which holds the collect item, is used only when an Info item was found,
        // so mInfo must be resolved before this is called.
        mToolbar = configToolbar(mInfo == null ? R.menu.menu_main : R.menu.menu_act_detail, 0,
                R.drawable.back_white);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void restrictFileUrlAccess(WebSettings webSettings) {
        // Checked at run time because these setters exist only from Jelly Bean on; older versions
        // skip both calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    private void onNewNetAction() {
        // Clearing the flag lets the next onPageStarted hide the error view again.
        mLoadError = false;
        if (mWebNetError.getVisibility() == View.VISIBLE) {
            mWebNetError.setVisibility(View.GONE);
        }
    }

    private void setToolBarEnabled(boolean enable) {
        // When the toolbar is faded out, the back icon is removed and every menu item is disabled,
        // so the invisible toolbar can't take taps.
        if (enable) {
            mToolbar.setNavigationIcon(R.drawable.back_white);
        } else {
            mToolbar.setNavigationIcon(null);
        }
        Menu menu = mToolbar.getMenu();
        int count = menu.size();
        for (int i = 0; i < count; i++) {
            menu.getItem(i).setEnabled(enable);
        }
    }

    final void updateFavorBtn() {
        Menu menu = mToolbar.getMenu();
        MenuItem item = menu.findItem(R.id.mnu_collect);
        // The collect item exists only in the detail menu; with the main menu findItem returns
        // null and nothing changes.
        if (item != null) {
            if (isCollected) {
                item.setIcon(R.drawable.c_collected_selector);
            } else {
                item.setIcon(R.drawable.c_collected_nor);
            }
        }
    }

    @Override
    public void finish() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(10);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            ActivityManager.RunningTaskInfo info = runningTaskInfos.get(0);
            // numRunning counts the activities in the top task; at 1 this activity is the last
            // one, so the index screen is started before finishing and the user lands there.
            if (info.numRunning <= 1) {
                Intent intent = new Intent(SearchDetailActivity.this, IndexActivity.class);
                startActivity(intent);
            }
            super.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the error overlay so the previous page in history is visible.
        if (mWebNetError.getVisibility() == View.VISIBLE) {
            mWebNetError.setVisibility(View.GONE);
        }

        // Back walks the WebView history first; the activity finishes only when no earlier page
        // remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }

    }

    /**
     * Receives the related-news reply started in onCreate; only its collect flag is used here.
     */
    private HttpCallback<Void, Result<NewsRelated>> relatedOnNetRequestListener = new HttpCallback<Void, Result<NewsRelated>>() {
        @Override
        public void onNetRequest(int responseCode, Result<NewsRelated> ret) {
            if (ret == null) {
                return;
            }
            if (ret.getStatus() == 0) {
                NewsRelated newsRelated = ret.getData();
                if (newsRelated != null) {
                    String isCollected = newsRelated.getIsCollected();
                    // The server marks a collected item with the string "1"; any other value,
                    // including null, counts as not collected.
                    SearchDetailActivity.this.isCollected = "1".equals(isCollected);
                    updateFavorBtn();
                }
            } else {
                // A non-zero status shows the server's message instead.
                ToastHelper.create(getApplicationContext()).showToast(ret.getMsg());
            }
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_act_detail);
        mViewGroup = (ViewGroup) findViewById(R.id.web_parent_layout);
        mWebNetError = findViewById(R.id.web_net_error);
        // The WebView is created in code and inserted at index 0, so the progress bar and error
        // view in the same parent draw over it.
        mWebView = new FindWebView(this);
        mWebView.setOnScrollChangedListener(this);
        mWebLoadingProgressBar = (ProgressBar) findViewById(R.id.web_progressbar);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mViewGroup.addView(mWebView, 0, params);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Divides the toolbar's pixel height by the density to get CSS pixels, so the page
                // body starts below the overlaid toolbar; for example, 168 px at density 3 gives
                // 56 - 1 = 55px of top margin.
                float top = mToolbar.getHeight() / AppUtils.getDensity(SearchDetailActivity.this) - 1;
                String js = "javascript:document.body.style.marginTop=\"" + (top) + "px\"; void 0";
                mWebView.loadUrl(js);

                // 网页交互事件
                Application.getInstance().onPageLoadFinished(url);
                DebugLog.log("onPageFinished: " + url);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                DebugLog.log("onPageStarted: " + url);
                // After a failed load, the follow-up about:blank load also arrives here;
                // mLoadError keeps the error view up through it, and only a new action that clears
                // the flag lets the view be hidden.
                if (mWebNetError.getVisibility() == View.VISIBLE && !mLoadError) {
                    mWebNetError.setVisibility(View.GONE);
                }
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                DebugLog.log("onReceivedError:" + failingUrl);
                Application.getInstance().onPageLoadFailed(failingUrl);
                // Errors for any other scheme are ignored, so they neither blank the page nor show
                // the error view.
                if ((failingUrl.toLowerCase().startsWith("http"))
                        || (failingUrl.toLowerCase().startsWith("https"))
                        || (failingUrl.toLowerCase().startsWith("file"))) {
                    mLoadError = true;
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // The failed page is stopped and replaced with about:blank, so its error
                    // content isn't shown behind the error view.
                    view.stopLoading();
                    view.clearView();
                    view.loadUrl(BLANK_URL);
                    if (mWebNetError.getVisibility() == View.GONE) {
                        mWebNetError.setVisibility(View.VISIBLE);
                    }
                }
            }

            // 证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (handler != null) {
                    // Cancelling means a page with a certificate error never loads.
                    handler.cancel();
                }
            }

            @SuppressLint("DefaultLocale")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                DebugLog.log("shouldOverrideUrlLoading:" + url);
                boolean needOverrideLoading = false;
                // Any scheme other than http, https or file is handed to another app with a
                // browsable VIEW intent, and returning true keeps the WebView from loading it; if
                // no app can take it, the exception is logged and the link does nothing.
                if (!(url.toLowerCase().startsWith("http")) && !(url.toLowerCase().startsWith("https"))
                        && !(url.toLowerCase().startsWith("file"))) {
                    needOverrideLoading = true;
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return needOverrideLoading;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mWebLoadingProgressBar.setProgress(newProgress);
                // The bar is hidden once progress reaches 90, before the page fully finishes.
                if (newProgress >= 90) {
                    if (mWebLoadingProgressBar.getVisibility() == View.VISIBLE) {
                        mWebLoadingProgressBar.setVisibility(View.GONE);
                    }
                }
            }
        });
        try {
            // Removes these named JavaScript interfaces on Honeycomb and later; any failure is
            // logged and setup goes on.
            if (DeviceUtils.hasHoneycomb()) {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSettings webSettings = mWebView.getSettings();
        String packageName = getPackageName();
        String currentUserAgent = webSettings.getUserAgentString();
        // Pages see the WebView's default user agent followed by a space and this app's package
        // name.
        StringBuilder sb = new StringBuilder(currentUserAgent);
        sb.append(" ").append(packageName);
        String appendUserAgent = sb.toString();
        webSettings.setUserAgentString(appendUserAgent);
        DebugLog.log("ua: " + webSettings.getUserAgentString());
        // 设置JavaScript可用
        webSettings.setJavaScriptEnabled(true);

        // Built-in zoom is on but its on-screen buttons are hidden from Honeycomb on, while
        // setSupportZoom(false) turns zooming off.
        webSettings.setBuiltInZoomControls(true);
        if (DeviceUtils.hasHoneycomb()) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setDomStorageEnabled(true);
        restrictFileUrlAccess(webSettings);

        try {
            // Opens the favicon store in a private "icons" directory; the page icon from
            // getFavicon is later passed to sharing. Failures are only logged.
            WebIconDatabase wid = WebIconDatabase.getInstance();
            File file = getDir("icons", MODE_PRIVATE);
            wid.open(file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        mWebView.loadUrl(url);

        EventBus infoWrapperEventBus = EventBus.getDefault();
        // A sticky InfoWrapper posted before this activity started takes priority; it is removed
        // on read so a later activity won't pick up the same item.
        InfoWrapper infoWrapper = infoWrapperEventBus.getStickyEvent(InfoWrapper.class);
        if (infoWrapper != null) {
            infoWrapperEventBus.removeStickyEvent(infoWrapper);
            BaseInfo baseInfo = infoWrapper.getBaseInfo();
            if (baseInfo != null && baseInfo instanceof Info) {
                mInfo = (Info) baseInfo;
            }
        }
        if (mInfo == null) {
            // Falls back to the parcelable "Info" extra when no sticky event held an Info.
            mInfo = intent.getParcelableExtra("Info");
        }
        initToolbar();

        if (mInfo != null) {
            // The item's url serves as the news id for the related-news request, which also
            // carries the item's v_t and paper values.
            int v_t = mInfo.v_t;
            int paper = mInfo.getPaper();
            String nid = mInfo.getUrl();
            RelatedNewsTask task = new RelatedNewsTask(getApplicationContext(), nid, v_t, 1,
                    paper, null);
            task.start(relatedOnNetRequestListener);
            from = intent.getStringExtra("from");
        }

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Downloads go through DownloadManager only from Honeycomb on; on older versions
                // the download is ignored.
                if (DeviceUtils.hasHoneycomb()) {
                    try {
                        DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                        try {
                            // The decoded URL serves both as the download source and as the input
                            // to the file name hash.
                            url = URLDecoder.decode(url, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Uri uri = Uri.parse(url);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setMimeType(mimetype);
                        request.allowScanningByMediaScanner();
                        String str = "";
                        try {
                            String lastSegment = uri.getLastPathSegment();
                            // Takes the extension including the dot, for example ".apk" from
                            // "app.apk". With no dot, substring(-1) throws; with no path segment,
                            // a null is dereferenced. Both cases leave the extension empty.
                            str = lastSegment.substring(lastSegment.lastIndexOf("."));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Files go to a download folder in the app cache directory, named by the
                        // MD5 of the URL plus the extension, so the same URL always maps to the
                        // same path.
                        String dir = CommonUtils.getDailyCacheDir() + "download/";
                        File f = new File(dir);
                        f.mkdirs();
                        String hashUrl = CommonUtils.md5(url);
                        String fileName = hashUrl + str;
                        String path = dir + fileName;
                        request.setDestinationUri(Uri.fromFile(new File(path)));
                        dm.enqueue(request);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Reports the close with the original "url" extra, not the page currently shown.
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        Application.getInstance().onPageClose(url);
        super.onDestroy();
        if (mWebView != null) {
            try {
                WebIconDatabase wid = WebIconDatabase.getInstance();
                wid.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The WebView is detached from its parent and its clients are cleared before destroy,
            // and the field is nulled afterwards.
            mViewGroup.removeAllViews();
            mWebView.stopLoading();
            mWebView.clearCache(false);
            mWebView.destroyDrawingCache();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * True after a load error for an http, https or file URL until onNewNetAction clears it; keeps
     * the error view shown during the follow-up blank load.
     */
    boolean mLoadError;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mnu_reload:
                // The delayed reset after 200 ms turns reload into a debounced action; taps while
                // mUrlLoading is true only return.
                if (!mUrlLoading) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mUrlLoading = false;
                        }
                    }, 200);
                    mUrlLoading = true;
                    onNewNetAction();
                    if (null != mWebView) {
                        // Shows the bar again; onProgressChanged hides it at 90 percent.
                        mWebLoadingProgressBar.setVisibility(View.VISIBLE);
                        mWebView.reload();
                    }
                }
                return true;
            case R.id.mnu_share:
                if (null != mWebView) {
                    ShareHelper shareHelper = new ShareHelper(SearchDetailActivity.this,
                            mWebView.getTitle(), mWebView.getTitle(), mWebView.getUrl(),
                            mWebView.getFavicon(), "0", from);
                    shareHelper.share();
                }
                break;
            case R.id.mnu_collect:
                if (mInfo != null) {
                    String newsId = mInfo.getUrl();
                    // Toggles the state: an uncollected item sends ADD with action id 0, and a
                    // collected one sends DEL with id 1.
                    CollectAction action = CollectAction.ADD;
                    int actionId = 0;
                    if (isCollected) {
                        action = CollectAction.DEL;
                        actionId = 1;
                    }
                    CollectNewsTask task = new CollectNewsTask(action, newsId);
                    task.start(new HttpCallback<Void, Result<Object>>() {
                        @Override
                        public void onNetRequest(int responseCode, Result<Object> rst) {
                            // A null result is treated as a network failure.
                            if (rst == null) {
                                ToastHelper.create(SearchDetailActivity.this)
                                        .showToast(R.string.network_error);
                                return;
                            }
                            int code = rst.getStatus();
                            if (code == 0) {
                                int tipId = 0;
                                // A responseCode of 0 marks the item collected; any other code
                                // marks it uncollected, and the button and stored mark are updated
                                // to match.
                                switch (responseCode) {
                                    case 0:
                                        tipId = R.string.collect_ok;
                                        isCollected = true;
                                        break;
                                    default:
                                        tipId = R.string.collect_cancel;
                                        isCollected = false;
                                        break;
                                }
                                updateFavorBtn();
                                AppPrefs.saveMarkInfo(SearchDetailActivity.this, mInfo.getUrl(), !isCollected);
                                ToastHelper.create(SearchDetailActivity.this).showToast(tipId);
                            } else if (code == 103) {
                                ToastHelper.create(SearchDetailActivity.this).showToast(R.string.collect_deny);
                            } else {
                                ToastHelper.create(SearchDetailActivity.this).showToast(
                                        rst.getMsg());
                            }
                        }
                    }, actionId, new Object[0]);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // pauseTimers stops timers for all WebViews in the process, so it is paired with
        // resumeTimers in onResume.
        mWebView.pauseTimers();
        super.onPause();
        // Each pause and each resume sends a stat report for the item with no callback; the two
        // reports differ only in the key passed.
        if (mInfo != null)
            new StatReportTask(this, mInfo.getUrl(), from, mInfo.getA(), "b88f54f7f545e6b4",
                    mInfo.getTitle(), null, null).start((HttpCallback) null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.resumeTimers();
        if (mInfo != null)
            new StatReportTask(this, mInfo.getUrl(), from, mInfo.getA(), "b88f54f7f545e6b3",
                    mInfo.getTitle(), null, null).start((HttpCallback) null);
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // Positive f means scrolling down the page, negative means scrolling up.
        float f = t - oldt;
        if (alphaLen == 0) {
            alphaLen = getResources().getDimensionPixelSize(R.dimen.toolbarheight) * 2;
        }
        // Scrolling up always restores opacity; scrolling down fades the toolbar only once the
        // page is past the toolbar's height, and it also hides the progress bar.
        if (f < 0) {
            alpha += -f / alphaLen;
        } else {
            if (t > mToolbar.getHeight()) {
                alpha -= f / alphaLen;
            }
            if (mWebLoadingProgressBar.getVisibility() == View.VISIBLE) {
                mWebLoadingProgressBar.setVisibility(View.GONE);
            }
        }

        // Clamp example: with alphaLen 300, scrolling down 150 px past the toolbar drops alpha
        // from 1 to 0.5; another 200 px would give about -0.17, which is clamped to 0.
        if (alpha > 1) {
            alpha = 1;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        // Above half opacity the toolbar is usable and shadowed; at 0.5 or below it is disabled.
        // The isEnabled check keeps the menu pass from running on every scroll event.
        if (alpha > 0.5) {
            showActionbarShadow();
            if (!mToolbar.isEnabled()) {
                setToolBarEnabled(true);
                mToolbar.setEnabled(true);
            }
        } else {
            hideActionbarShadow();
            if (mToolbar.isEnabled()) {
                setToolBarEnabled(false);
                mToolbar.setEnabled(false);
            }
        }
        ViewCompat.setAlpha(mToolbar, alpha);
    }

}
