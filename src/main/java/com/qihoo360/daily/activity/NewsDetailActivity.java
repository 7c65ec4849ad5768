/*
 * Shows one news article in a WebView by loading a local HTML template and, at the same time,
 * fetching the article's detail JSON. Rendering waits until both the template page has finished
 * loading and the detail response has arrived; startRender joins the two with the mCanRender flag.
 * The article model arrives as a sticky EventBus event read in initData. The page calls back into
 * the activity through the JavaScript interface methods for images, comments, sharing, related
 * news, subscription and ads. Data goes the other way as javascript: URLs that call $ContentRender
 * functions with JSON.parse expressions. The comment count lives in total and is mirrored in the
 * toolbar badge and on the model.
 */
package com.qihoo360.daily.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.mediav.ads.sdk.adcore.Mvad;
import com.mediav.ads.sdk.interfaces.IMvNativeAd;
import com.mediav.ads.sdk.interfaces.IMvNativeAdListener;
import com.qihoo360.daily.R;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.event.NewsWrapper;
import com.qihoo360.daily.image.OverlayDrawable;
import com.qihoo360.daily.image.TextDrawable;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.prefs.FontSize;
import com.qihoo360.daily.task.NewsDetailTask;
import com.qihoo360.daily.task.RelatedNewsTask;
import com.qihoo360.daily.task.StatReportTask;
import com.qihoo360.daily.task.SubscribeTask;
import com.qihoo360.daily.task.FetchStringTask;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ArticleTextBuilder;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.util.DeviceUtils;
import com.qihoo360.daily.util.MoreMenuPopup;
import com.qihoo360.daily.util.ReaderSettingListener;
import com.qihoo360.daily.util.ShareHelper;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.model.NewCommentResponse;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.model.NewsContent;
import com.qihoo360.daily.model.NewsDetail;
import com.qihoo360.daily.model.NewsRelated;
import com.qihoo360.daily.model.Related;
import com.qihoo360.daily.model.ResponseBean;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.SubscribeResult;
import com.qihoo360.daily.model.ShareInfo;
import com.qihoo360.daily.model.TopicCard;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.widget.FindWebView;
import com.qihoo360.daily.widget.GestureView;
import com.qihoo360.daily.widget.webview.JavascriptInterface;
import com.qihoo360.daily.widget.webview.WebChromeClientDaily;
import com.qihoo360.daily.widget.webview.WebViewClientDaily;
import com.qihoo360.daily.wxapi.WXUser;
import com.sina.weibo.sdk.exception.WeiboException;

import de.greenrobot.event.EventBus;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情
 */
public class NewsDetailActivity extends BaseDetailActivity implements View.OnClickListener,
        ReaderSettingListener, FindWebView.OnScrollChangedListener, GestureView.GestureListener, JavascriptInterface, WebViewClientDaily.WebViewClientListener {
    /**
     * Extra key for the draft comment text, which is sent to SendCmtActivity and read back from
     * its result.
     */
    private static final String TAG_CONTENT = "content";
    /**
     * Request codes that onActivityResult uses to tell the send-comment screen (9) from the
     * comment list (10).
     */
    private static final int SEND_CMT_REQUESTCODE = 9;
    private static final int CMTS_REQUESTCODE = 10;
    /**
     * Message code posted by comment(), so the send-comment flow runs in mHandler instead of on
     * the thread that called the bridge.
     */
    private final int MSG_SEND_CMT = 4;
    /**
     * Either an Info or a News taken from the sticky event; other types leave the URL, title and
     * channel fields unset. setCmt_Cnt writes the comment count back into this object.
     */
    BaseInfo mBaseInfo;
    /**
     * content holds the unsent draft comment. It is passed to SendCmtActivity and replaced by
     * whatever that screen returns.
     */
    String info_url, title, from, content;
    private String channel, newsType, zm_url;
    boolean isCollected;
    /**
     * Comment count: set from the count request, incremented for each comment returned in a
     * result, and replaced by the count the comment list returns.
     */
    int total;
    /**
     * cmtAble turns false when an Info's nocmt value is "1"; the comment menu item and the left
     * gesture then do not open the comment list.
     */
    boolean is_sub, cmtAble = true;
    private Toolbar mToolbar;
    /**
     * Filled asynchronously by loadAd; OnShowAd and OnClickAd index into it using positions
     * supplied by the page.
     */
    ArrayList<IMvNativeAd> nativeAds;
    /**
     * Template page loaded before every detail request, in onCreate, on retry and in onNewIntent;
     * its onPageFinished is one half of the render gate.
     */
    private String base_url = "file:///android_asset/news-detail.html";
    private FrameLayout container;
    private NewsDetail mNewsDetail;
    /**
     * Kept so startRender can read the response no matter whether the page or the network finishes
     * last.
     */
    ResponseBean<NewsDetail> mDetailResponse;
    /**
     * Assigned only after the related JSON has been pushed into the page. Until then
     * OnClickRelated, OnClickShowSubscribe and OnClickSubscribeButton do nothing.
     */
    NewsRelated newsRelated;
    FindWebView mWebView;
    /**
     * Scroll distance in pixels for a full fade of the toolbar. onScroll sets it lazily to twice
     * actionBarHeight.
     */
    private float alphaLen;

    private View error_layout, loading_layout;
    private String pushId;
    /**
     * The Handler is created while the activity is constructed, so it is bound to that thread's
     * looper. Bridge calls that reach comment() are handled there, and the new screen is started
     * from that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEND_CMT:
                    // When logged in, opens the comment editor for a result so a posted comment
                    // comes back through onActivityResult. Otherwise it calls login(), and the
                    // login success callbacks later continue to the editor.
                    if (AppSettings.isLoggedIn(getApplicationContext())) {
                        Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
                        intent.putExtra("comments_url", info_url);
                        intent.putExtra("comments_title", title);
                        intent.putExtra("from", from);
                        intent.putExtra(TAG_CONTENT, content);
                        startActivityForResult(intent, SEND_CMT_REQUESTCODE);
                    } else {
                        login();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Two-step gate: the first call to startRender only sets this to true and returns, and the
     * second call renders. Every reload resets it to false before the template and the detail
     * request start again.
     */
    private boolean mCanRender = false;
    private String topic_name;
    /**
     * Head image URL for sharing. The page reports it through setData("headimg"), and the share
     * paths overwrite it with the web view client's value.
     */
    private String mFirstImageUrl;
    private WebViewClientDaily mWebViewClient;

    /**
     * 获取content文章信息
     */
    private HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>> detailOnNetRequestListener = new HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>>() {
        @Override
        public void onNetRequest(int id, ResponseBean<NewsDetail> result) {
            // A null result is handled as a network failure, the same as an error callback.
            if (result != null) {
                onHttpSuccess(result);
            } else {
                onHttpFailure(null, null);
            }
        }

        public void onHttpSuccess(ResponseBean<NewsDetail> result) {
            // Stores the response first, because startRender may only open the gate here and
            // render later when the page finishes.
            mDetailResponse = result;
            startRender();
        }

        // Hides the spinner and shows the error layout; tapping that layout retries through
        // onClick.
        public void onHttpFailure(Exception error, String msg) {
            loading_layout.setVisibility(View.GONE);
            ToastHelper.create(getApplicationContext()).showToast(R.string.net_error);
            error_layout.setVisibility(View.VISIBLE);
        }

    };
    /**
     * 相关新闻
     */
    private HttpCallback<Void, Result<NewsRelated>> relatedOnNetRequestListener = new HttpCallback<Void, Result<NewsRelated>>() {
        @Override
        public void onNetRequest(int id, Result<NewsRelated> value) {
            // Only results with status 0 are used. Anything else is dropped silently, so the page
            // shows no related section and newsRelated stays null.
            if (value != null && value.getStatus() == 0) {
                onHttpSuccess(value);
            }
        }

        public void onHttpSuccess(Result<NewsRelated> value) {
            NewsRelated data = value.data;
            String json = Application.getGson().toJson(data);

            // The related data is serialized and sent as a JSON.parse expression, so the page
            // receives a parsed object.
            String javascript = "javascript:$ContentRender.renderExpand("
                    + toJsonParseExpression(json) + ");";
            // mWebView is null after onDestroy. In that case nothing is sent and newsRelated is
            // not stored.
            if (mWebView == null) {
                return;
            }
            mWebView.loadUrl(javascript);
            newsRelated = data;
        }
    };
    /**
     * 评论初始加载
     */
    HttpCallback<Void, Result<NewCommentResponse>> cmtOnNetRequestListener = new HttpCallback<Void, Result<NewCommentResponse>>() {
        @Override
        public void onNetRequest(int id, Result<NewCommentResponse> result) {
            // A null result is ignored, and the toolbar keeps its plain comment icon.
            if (result != null) {
                onHttpSuccess(result);
            }
        }

        public void onHttpSuccess(Result<NewCommentResponse> result) {
            // Only errno 0 with non-null data updates the count, the toolbar badge and the model.
            if (result.errno == 0) {
                NewCommentResponse data = result.data;
                if (data != null) {
                    total = data.getComment_num();
                    setCmtNum(total);
                    setCmt_Cnt(total);
                }
            }
        }
    };
    /**
     * 订阅操作
     */
    private HttpCallback<Void, SubscribeResult> subOnNetRequestListener = new HttpCallback<Void, SubscribeResult>() {
        @Override
        public void onNetRequest(int id, SubscribeResult value) {
            // A toast appears only when the result flag s is true; failures produce no feedback.
            if (value != null && value.s) {
                ToastHelper.create(getApplicationContext()).showToast(R.string.interactive_subscribe_success);
            }
        }
    };

    /**
     * Toolbar opacity, clamped to the range 0 to 1 in onScroll; it starts fully opaque.
     */
    private float alpha = 1.0f;

    /**
     * 将 JSON 文本包装为 JSON.parse 调用，作为字符串字面量传入页面
     *
     * @param json
     * @return
     */
    private static String toJsonParseExpression(String json) {
        String literal = Application.getGson().toJson(json).replace("%", "\\u0025");
        return "JSON.parse(" + literal + ")";
    }

    /**
     * 返回当前评论数量的图片
     *
     * @param bitmap
     * @param s
     * @return
     */
    private Bitmap getCmtNumBm(Bitmap bitmap, String s) {
        // Returns null for a missing background, and setCmtNum passes that null on to
        // TextDrawable.
        if (bitmap == null) {
            return null;
        }
        int cmt_textsize = getResources().getDimensionPixelSize(R.dimen.comment_textsize);
        Paint paint = new Paint();
        paint.setTextSize(cmt_textsize);
        // Text height is bottom minus top of the font metrics, so it covers the full ascent and
        // descent of the chosen text size.
        Paint.FontMetrics ff = paint.getFontMetrics();
        float widthv = paint.measureText(s);
        float heightv = ff.bottom - ff.top;
        float width = bitmap.getWidth();
        // Width is the larger of text width plus horizontal padding and the bitmap's own width.
        // Example: text 14px wide with 10px padding gives 24; a 20px-wide bitmap is then widened
        // to 24.
        width = Math.max(widthv + getResources().getDimensionPixelSize(R.dimen.comment_padding), width);
        float height = heightv + getResources().getDimensionPixelSize(R.dimen.comment_padding_v);
        // Height comes only from the text plus vertical padding, so the background is stretched or
        // squeezed to fit the text. The float sizes are truncated to int.
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
        return scaleBitmap;
    }

    private void initData() {
        // Only a sticky event changes the article fields. Without one, the fields from an earlier
        // call stay, which matters when onNewIntent calls this again.
        EventBus eventBus = EventBus.getDefault();
        InfoWrapper info_wrap = eventBus.getStickyEvent(InfoWrapper.class);
        if (info_wrap != null) {
            // The sticky event is removed once read, so the next detail screen or onNewIntent
            // cannot pick up the same article again.
            eventBus.removeStickyEvent(info_wrap);
            mBaseInfo = info_wrap.getBaseInfo();
            if (mBaseInfo != null && mBaseInfo instanceof Info) {
                Info mInfo = (Info) mBaseInfo;
                info_url = mInfo.getUrl();
                title = mInfo.getTitle();
                channel = mInfo.getA();
                newsType = mInfo.getN_t();
                zm_url = mInfo.getZm();
                String nocmt = mInfo.getNocmt();
                // Only the exact string "1" disables comments.
                if ("1".equals(nocmt)) {
                    cmtAble = false;
                }
            }
            // For News models the channel is always "g", newsType is not set, and the subscription
            // flag comes from the model.
            if (this.mBaseInfo != null && this.mBaseInfo instanceof News) {
                News news = (News) this.mBaseInfo;
                info_url = news.url;
                title = news.title;
                channel = "g";
                zm_url = news.zm;
                topic_name = news.name;
                is_sub = news.is_sub;
            }
        }
        // from is passed to the comment screens, the share helper and the stat reports.
        pushId = getIntent().getStringExtra("PushId");
        from = getIntent().getStringExtra("from");
    }

    /**
     * 初始化Toolbar
     */
    private void initToolbar() {
        // The toolbar must exist before the page finishes, because onPageFinished reads its height
        // and setCmtNum reads its menu.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.inflateMenu(R.menu.detail_menu);
        mToolbar.setNavigationIcon(R.mipmap.ic_action_back_a);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNavigationBack(v);
            }
        });
        mToolbar.setOnMenuItemClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Left and right swipes on this view reach onLeftGesture and onRightGesture.
        GestureView mGestureView = (GestureView) findViewById(R.id.gesture_view);
        mGestureView.setGestureListener(this);

        findViewById(R.id.send_cmt_tx).setOnClickListener(this);
        error_layout = findViewById(R.id.error_layout);
        error_layout.setOnClickListener(this);
        loading_layout = findViewById(R.id.loading_layout);
        // The loading layout stays visible until startRender runs its second step or the detail
        // request fails.
        loading_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化 WebView
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"}) @TargetApi(Build.VERSION_CODES.HONEYCOMB) private void initWebView() {
        // The WebView is created in code and added to this container; onDestroy removes it from
        // the container before destroying it.
        container = (FrameLayout) findViewById(R.id.container);

        mWebView = new FindWebView(this);
        mWebView.setOnScrollChangedListener(this);
        container.addView(mWebView);

        mWebView.setWebChromeClient(new WebChromeClientDaily());
        // The client is kept as a field because share reads its first image URL and startRender
        // may give it the article data. This activity is its listener for onPageFinished and
        // shouldOverrideUrlLoading.
        mWebViewClient = new WebViewClientDaily(this);
        mWebView.setWebViewClient(mWebViewClient);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        // setDisplayZoomControls exists from API 11. Together with setSupportZoom(false), the
        // on-screen zoom buttons stay hidden.
        if (DeviceUtils.hasHoneycomb()) {
            settings.setDisplayZoomControls(false);
        }
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(true);//取消所有的图片加载
        // The same object is registered under four names, so page scripts reach the same annotated
        // methods through whichever name they use.
        mWebView.addJavascriptInterface(this, "$_news");
        mWebView.addJavascriptInterface(this, "$_cmt");
        mWebView.addJavascriptInterface(this, "$_related");
        mWebView.addJavascriptInterface(this, "$_dingyue");

        if (!DeviceUtils.hasHoneycomb()) {
            mWebView.setVerticalScrollBarEnabled(false);
        }

        // Removes interfaces that some platform versions add to every WebView by default. The try
        // block means a failure there only logs and WebView setup still finishes.
        try {
            if (DeviceUtils.hasHoneycomb()) {
                // removeJavascriptInterface searchBoxJavaBridge_ Tell the
                // Webkit that no simple searchBox interface object will be
                // injected into the JavaScript context.
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回退
     *
     * @param v
     */
    final void onNavigationBack(View v) {
        // If the top task holds only this activity, for example when it was opened directly from
        // outside the app, IndexActivity is started first so the user lands on the main screen
        // instead of leaving the app.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = mActivityManager.getRunningTasks(10);
        if (tasks != null && tasks.size() > 0 && tasks.get(0).numActivities == 1) {
            startActivity(new Intent(this, IndexActivity.class));
        }
        CommonUtils.trackEvent(getApplicationContext(), "Bottombar_bottom_back");
        finish();
    }

    /**
     * 加载互动广告
     */
    final void loadAd() {
        // Loaded ads are only stored. On failure nativeAds stays null, so the page's ad show and
        // click reports do nothing.
        String mediav_adpid = "PkkQuSiGBA";
        Mvad.initNativeAdLoader(this, mediav_adpid,
                new IMvNativeAdListener() {

                    @Override
                    public void onNativeAdLoadSucceeded(
                            ArrayList<IMvNativeAd> ads) {
                        NewsDetailActivity.this.nativeAds = ads;
                    }

                    @Override
                    public void onNativeAdLoadFailed() {
                    }

                },
                false).loadAds();

    }

    /**
     * 设置标题栏评论数量
     *
     * @param total0
     */
    final void setCmtNum(int total0) {
        // With a positive count, the formatted number is drawn on a background sized to fit and
        // overlaid on the comment icon. With zero or a negative count, the icon is built with a
        // null badge.
        Drawable cmt_icon_num = null;
        MenuItem menuItem = mToolbar.getMenu().findItem(R.id.action_cmts);
        if (total0 > 0) {
            // 背景图
            String cmt = CommonUtils.formatCount(total0);
            Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_action_icon_bg);
            Bitmap cmt_icon_bg = getCmtNumBm(mBitmap, cmt);
            cmt_icon_num = new TextDrawable(getResources(), cmt_icon_bg, cmt);
            Bitmap cmt_icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_action_comment);
            // Drawables have empty bounds by default, so the badge gets its intrinsic size here
            // before it is overlaid.
            cmt_icon_num.setBounds(0, 0, cmt_icon_num.getIntrinsicWidth(), cmt_icon_num.getIntrinsicHeight());
            menuItem.setIcon(new OverlayDrawable(getResources(), cmt_icon, cmt_icon_num));
        } else {
            Bitmap cmt_icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_action_comment);
            menuItem.setIcon(new OverlayDrawable(getResources(), cmt_icon, cmt_icon_num));
        }
    }

    /**
     * 用于更新我的评论列表
     *
     * @param total2
     */
    final void setCmt_Cnt(int total2) {
        // Writes the count into the shared model: as a string for Info and as an int field for
        // News.
        if (mBaseInfo != null) {
            if (this.mBaseInfo instanceof Info) {
                ((Info) this.mBaseInfo).setCmt_cnt("" + total2);
            }
            if (this.mBaseInfo instanceof News) {
                ((News) this.mBaseInfo).comment = total2;
            }
        }
    }

    /**
     * 设置 ToolBar 是否可点击
     *
     * @param enable
     */
    private void setToolBarEnabled(boolean enable) {
        // When disabled, the back arrow is removed and every menu item is switched off, so a faded
        // toolbar cannot be tapped. onScroll calls this only when the state flips.
        if (enable) {
            mToolbar.setNavigationIcon(R.mipmap.ic_action_back_a);
        } else {
            mToolbar.setNavigationIcon(null);
        }
        Menu menu = mToolbar.getMenu();
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            item.setEnabled(enable);
        }
    }

    /**
     * 开始渲染
     */
    final void startRender() {
        // Trace: if the page finishes first, onPageFinished opens the gate and returns, and the
        // later detail callback renders. If the detail arrives first, it opens the gate and
        // onPageFinished renders.
        if (mCanRender == false) {
            mCanRender = true;
            return;
        }

        loading_layout.setVisibility(View.GONE);
        if (mDetailResponse != null) {
            // A non-zero errno shows a toast that includes the code, then the retry layout.
            int errno = mDetailResponse.getErrno();
            if (errno != 0) {
                ToastHelper.create(getApplicationContext()).showToast(
                        getString(R.string.content_req_err, errno));
                error_layout.setVisibility(View.VISIBLE);
                return;
            }
            mNewsDetail = mDetailResponse.getData();
            // With no data, or with the WebView already destroyed, the method returns with the
            // spinner hidden and no error layout shown.
            if (mNewsDetail == null || mWebView == null) {
                return;
            }

            String wapurl = mNewsDetail.getWapurl();
            ArrayList<NewsContent> mDetailItems = mNewsDetail.getContent();
            // The article is rendered in place when it has no wapurl or when it has content items.
            // Only a wapurl with an empty or null content list sends the user to
            // SearchDetailActivity, and this screen closes.
            if (TextUtils.isEmpty(wapurl) || !(mDetailItems == null || mDetailItems.isEmpty())) {
                String json = mDetailResponse.getJson();
                boolean is_extra_content = false;
                // The second renderArticle argument is true unless newsType is "2". News models
                // never set newsType, so they always get true.
                if (!"2".equals(newsType)) {
                    is_extra_content = true;
                }
                mWebView.loadUrl("javascript:window.$debug=false");
                // The raw response JSON, not the parsed object, is passed to the page.
                String javascript = "javascript:$ContentRender.renderArticle("
                        + toJsonParseExpression(json) + "," + is_extra_content + ");";
                mWebView.loadUrl(javascript);
                // 如果首个图片地址为空，则再去判断一次
                if (TextUtils.isEmpty(mFirstImageUrl)) {
                    mWebViewClient.setNewsDetail(mNewsDetail);
                }
                // Related news and the comment count are requested only after a successful render.
                // Their callbacks push the results into the page and the toolbar.
                RelatedNewsTask mRelatedNewsTask = new RelatedNewsTask(getApplicationContext(), info_url, 1, 1, null, topic_name);
                mRelatedNewsTask.start(relatedOnNetRequestListener);
                new CommentsNumTask(this, info_url, cmtOnNetRequestListener).start(null);
            } else {
                Intent mIntent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                mIntent.putExtra("url", wapurl);
                startActivity(mIntent);
                finish();
            }

        } else {
            // Reached when the gate opens but no response has been stored, for example when
            // onPageFinished fires twice before any detail arrives.
            ToastHelper.create(getApplicationContext()).showToast(R.string.net_error);
            error_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置图片正文数据 <BR>
     * This is not called on the UI thread. Note that normally JS exceptions
     * are not the app's responsibility, as they are caused by the content
     * being displayed, **UNLESS** you are exposing application APIs to the
     * WebView using the addJavascriptInterface(Object, String) method, in
     * which case any listed methods should not allow a tainted input to cause
     * JS exceptions.
     */
    @Override
    @android.webkit.JavascriptInterface
    public void setData(String type, String value) {
        // Only the "headimg" type with a non-empty value is stored; every other type is ignored.
        if ("headimg".equals(type)) {
            if (!TextUtils.isEmpty(value)) {
                this.mFirstImageUrl = value;
            }
        }
    }

    /**
     * 用于统计以为广告的相对于其它的广告点击位置
     *
     * @param position
     */
    @android.webkit.JavascriptInterface
    public void OnClickAd(String position) {
        // The position comes from the page as text. Non-numeric text throws and is only logged;
        // negative or out-of-range positions, or ads not loaded yet, are ignored. Example: "2"
        // with three ads reports a click on the third ad.
        try {
            int pst = Integer.valueOf(position);
            if (pst >= 0) {
                if (nativeAds != null && nativeAds.size() > pst) {
                    IMvNativeAd iMvNativeAd = nativeAds.get(pst);
                    if (iMvNativeAd != null) {
                        iMvNativeAd.onAdClicked();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickBury() {
        DebugLog.log("OnClickBury");
        // Vote type 2 here and 1 in OnClickDigg. A News model passes null as the Info argument.
        vote(mBaseInfo instanceof Info ? (Info) mBaseInfo : null, info_url, 2, R.string.toast_news_opinion);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmt() {
        // Goes through comment(), which posts to mHandler instead of starting the editor from the
        // bridge call.
        comment();
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmtLike(String comment_id) {
        DebugLog.log("OnClickCmtLike");
        // The like request has no callback, so its result is ignored. A stat report with a fixed
        // key, action "2" and clickType follows.
        FetchStringTask mFetchStringTask = new FetchStringTask(getApplicationContext(), comment_id, info_url);
        mFetchStringTask.start(null);
        StatReportTask statReportTask = new StatReportTask(Application.getInstance(), info_url, from, channel, "b88f54f7f545e6b5", title, "2", clickType);
        statReportTask.start(null);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmtMore() {
        DebugLog.log("OnClickCmtMore");
        // Opens the comment list for a result; the count it returns under "cmt_cnt" replaces total
        // in onActivityResult.
        Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
        intent.putExtra("comments_url", info_url);
        intent.putExtra("comments_title", title);
        intent.putExtra("clickType", clickType);
        intent.putExtra("from", from);
        startActivityForResult(intent, CMTS_REQUESTCODE);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickDigg() {
        DebugLog.log("OnClickDigg");
        vote(mBaseInfo instanceof Info ? (Info) mBaseInfo : null, info_url, 1, R.string.toast_news_opinion);
    }

    /**
     * 传递一组图片地址及点击的位置
     *
     * @param url 点击的图片地址
     */
    @Override
    @android.webkit.JavascriptInterface
    public void OnClickImg(String url, int a, int i, int type, int ref) {
        // Nothing happens until the article has been rendered.
        if (mNewsDetail == null) {
            return;
        }
        ArrayList<NewsContent> details = mNewsDetail.getContent();
        ArrayList<String> image_item_urls = new ArrayList<String>();
        int imgPosition = 0;
        String itemType, value;
        // Collects the values of all "img" items in article order. Only url is used from the
        // arguments.
        for (int p = 0, size = details.size(); p < size; p++) {
            NewsContent detail = details.get(p);
            itemType = detail.getType();
            value = detail.getValue();
            if ("img".equals(itemType)) {
                image_item_urls.add(value);
            }
        }
        // The clicked URL's first position in that list is the start index; an unknown URL falls
        // back to 0. Example: items text, img A, text, img B with url B give the list [A, B] and
        // index 1.
        for (int j = 0; j < image_item_urls.size(); j++) {
            if (url.equals(image_item_urls.get(j))) {
                imgPosition = j;
                break;
            }
        }
        Intent intent = new Intent(this, ImageDetailActivity.class);
        intent.putExtra("urls", image_item_urls);
        intent.putExtra("index", imgPosition);
        startActivity(intent);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickRelated(String url) {
        DebugLog.log("OnClickRelated:" + url);
        // Each related item whose URL matches posts its own sticky wrapper and starts a new detail
        // screen, which reads that wrapper in initData.
        if (newsRelated != null && url != null) {
            ArrayList<Related> item_lists = newsRelated.getRelated();
            if (item_lists != null && item_lists.size() > 0) {
                Related related;
                for (int t = 0, size_t = item_lists.size(); t < size_t; t++) {
                    related = item_lists.get(t);
                    if (url.equals(related.getUrl())) {
                        Intent related_intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
                        EventBus.getDefault().postSticky(new InfoWrapper(related));
                        related_intent.putExtra("from", "related");
                        startActivity(related_intent);
                    }
                }
            }
        }
    }

    /**
     * 分享到朋友圈(circle)、微信(weixin)或微博(weibo)
     *
     * @param type
     */
    @android.webkit.JavascriptInterface
    public void OnClickShare(String type) {
        // Ignored until the article has rendered. The share image is refreshed from the web view
        // client, and an unknown type builds the helper but shares nothing.
        if (mNewsDetail == null) {
            return;
        }
        ActionReporter.report(mBaseInfo, 1);
        mFirstImageUrl = mWebViewClient.getFirstImgUrl();
        String share_summary = ArticleTextBuilder.buildShareUrl(mNewsDetail);
        ShareInfo mShareInfo = new ShareInfo(share_summary, title, null, mFirstImageUrl, null, false);
        ShareHelper mShareHelper = new ShareHelper(this, mShareInfo, clickType, from, true);
        DebugLog.log("onClickShare:" + type);
        if ("circle".equals(type)) {
            mShareHelper.shareToCircle();
        } else if ("weixin".equals(type)) {
            mShareHelper.shareToWeixin();
        } else if ("weibo".equals(type)) {
            mShareHelper.shareToWeibo();
        }
    }

    @android.webkit.JavascriptInterface
    public void OnClickShowSubscribe() {
        // The topic card is handed over as a sticky NewsWrapper for TopicListActivity to read.
        if (newsRelated != null) {
            EventBus.getDefault().postSticky(new NewsWrapper(newsRelated.getSubscribeData()));
            startActivity(new Intent(getApplicationContext(), TopicListActivity.class));
        }
    }

    @android.webkit.JavascriptInterface
    public void OnClickSubscribeButton() {
        // Subscribes by the card's name; only a successful result produces a toast.
        DebugLog.log("OnClickSubscribeButton");
        if (newsRelated != null) {
            TopicCard card = newsRelated.getSubscribeData();
            SubscribeTask mSubscribeTask = new SubscribeTask(getApplicationContext(), card.name, 1);
            mSubscribeTask.start(subOnNetRequestListener);
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickText() {
    }

    @android.webkit.JavascriptInterface
    public void OnSearchTag(String keywords) {
        // The keywords are passed to SearchActivity unchanged under "tag_search".
        DebugLog.log("OnSearchTag:" + keywords);
        Intent mIntent = new Intent(getApplicationContext(), SearchActivity.class);
        mIntent.putExtra("tag_search", keywords);
        startActivity(mIntent);
    }

    /**
     * 相对于其它的广告显示位置
     *
     * @param position
     */
    @android.webkit.JavascriptInterface
    public void OnShowAd(String position) {
        // Same parsing and bounds rules as OnClickAd, but reports an impression instead of a
        // click.
        try {
            int pst = Integer.valueOf(position);
            if (pst >= 0) {
                if (nativeAds != null && nativeAds.size() > pst) {
                    IMvNativeAd iMvNativeAd = nativeAds.get(pst);
                    if (iMvNativeAd != null) {
                        iMvNativeAd.onAdShowed();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void OnWeiboLoginCancel() {

    }

    public void OnWeiboLoginException(WeiboException e) {

    }

    @Override
    public void OnWeiboLoginError(User error) {
    }

    @Override
    public void OnWeiboLoginSuccess(User user) {
        // Continues the comment flow after login, with the same extras as the handler path, but
        // only if the login state now reads as logged in.
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(),
                    SendCmtActivity.class);
            intent.putExtra("comments_url", info_url);
            intent.putExtra("comments_title", title);
            intent.putExtra("from", from);
            intent.putExtra("content", content);
            startActivityForResult(intent, SEND_CMT_REQUESTCODE);
        }
    }

    @Override
    public void OnWeixinLoginCancel() {
    }

    @Override
    public void OnWeixinLoginError(WXUser user) {
    }

    @Override
    public void OnWeixinLoginException(int errorCode) {
    }

    @Override
    public void OnWeixinLoginSuccess(WXUser wxUser) {
        // After this login the editor receives the whole model under "Info" plus the draft,
        // instead of the URL, title and from extras.
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(),
                    SendCmtActivity.class);
            intent.putExtra("Info", mBaseInfo);
            intent.putExtra(TAG_CONTENT, content);
            startActivityForResult(intent, SEND_CMT_REQUESTCODE);
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void comment() {
        // Posting the message moves the flow into mHandler.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SEND_CMT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Any OK result carrying a NewComment under "data", whatever its request code, is
        // prepended in the page and adds one to total.
        super.onActivityResult(requestCode, resultCode, mIntent);
        if (resultCode == Activity.RESULT_OK && mIntent != null) {
            NewComment comment = mIntent.getParcelableExtra("data");
            if (comment != null) {
                String cmt = Application.getGson().toJson(comment);
                String javascript = "javascript:$ContentRender.prependComment(" + toJsonParseExpression(cmt) + ");";
                mWebView.loadUrl(javascript);
                total++;
                setCmtNum(total);
                setCmt_Cnt(total);
            }
        }
        if (requestCode == SEND_CMT_REQUESTCODE && mIntent != null) {
            // The draft is read back whenever the editor returns an intent, so unsent text
            // survives to the next opening.
            content = mIntent.getStringExtra(TAG_CONTENT);
        }
        if (requestCode == CMTS_REQUESTCODE && mIntent != null) {
            // This runs after the increment above, so the comment list's count wins. Example:
            // total 5 and a result with a new comment and cmt_cnt 7 gives 6 and then 7.
            total = mIntent.getIntExtra("cmt_cnt", total);
            setCmtNum(total);
            setCmt_Cnt(total);
        }
    }

    @Override
    public void onBackPressed() {
        // Same sole-activity check as onNavigationBack, followed by the normal back handling.
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> tasks = mActivityManager.getRunningTasks(10);
        if (tasks != null && tasks.size() > 0 && tasks.get(0).numActivities == 1) {
            startActivity(new Intent(this, IndexActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Retry swaps the error layout for the spinner, resets the gate, reloads the template and
        // requests the detail again, so both halves of the gate run anew.
        switch (v.getId()) {
            case R.id.error_layout:
                error_layout.setVisibility(View.GONE);
                loading_layout.setVisibility(View.VISIBLE);
                if (mWebView != null) {
                    mCanRender = false;
                    mWebView.loadUrl(base_url);
                    // 获取详情
                    NewsDetailTask mNewsDetailTask = new NewsDetailTask(zm_url);
                    mNewsDetailTask.start(detailOnNetRequestListener);
                }
                break;
            case R.id.send_cmt_tx:
                // The send bar reports action 0, then follows the same login check as the handler
                // path.
                ActionReporter.report(mBaseInfo, 0);
                if (AppSettings.isLoggedIn(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
                    intent.putExtra("comments_url", info_url);
                    intent.putExtra("comments_title", title);
                    intent.putExtra("from", from);
                    intent.putExtra(TAG_CONTENT, content);
                    startActivityForResult(intent, SEND_CMT_REQUESTCODE);
                } else {
                    login();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_news);
        // initData must run first, because the detail request below uses zm_url. The template load
        // and the detail request then run side by side, joined by startRender.
        initData();
        initViews();
        initWebView();
        initToolbar();
        mWebView.loadUrl(base_url);
        // 获取详情
        NewsDetailTask mNewsDetailTask = new NewsDetailTask(zm_url);
        mNewsDetailTask.start(detailOnNetRequestListener);

    }

    @Override
    public void onDestroy() {
        // The WebView is detached and destroyed, and its clients are cleared so no more callbacks
        // reach this activity. Setting the field to null makes the related callback, startRender
        // and onTextSizeChange return early.
        super.onDestroy();
        if (mWebView != null) {
            container.removeAllViews();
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

    @Override
    public void onFavorChange(boolean isCollected) {
        // Stored only so MoreMenuPopup can show the current collection state.
        this.isCollected = isCollected;
    }

    @Override
    public void onLeftGesture() {
        // cmts
        if (cmtAble) {
            Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
            intent.putExtra("comments_url", info_url);
            intent.putExtra("comments_title", title);
            intent.putExtra("clickType", clickType);
            intent.putExtra("from", from);
            startActivityForResult(intent, CMTS_REQUESTCODE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every item is reported as handled, including the share item before the article has
        // rendered.
        switch (item.getItemId()) {
            case R.id.action_more:
                MoreMenuPopup menuPopup = new MoreMenuPopup(this, this, info_url, isCollected, true);
                menuPopup.show(mToolbar);
                CommonUtils.trackEvent(getApplicationContext(), "Bottombar_bottom_menu");
                break;
            case R.id.action_share:
                if (mNewsDetail == null) {
                    return true;
                }
                ActionReporter.report(mBaseInfo, 1);
                if (TextUtils.isEmpty(mFirstImageUrl)) {
                    mFirstImageUrl = mWebViewClient.getFirstImgUrl();
                }
                // The shared image is always the web view client's first image URL at the moment
                // of sharing.
                mFirstImageUrl = mWebViewClient.getFirstImgUrl();

                String share_summary = ArticleTextBuilder.buildShareUrl(mNewsDetail);
                ShareInfo mShareInfo = new ShareInfo(share_summary, title, null, mFirstImageUrl, null, false);
                ShareHelper mShareHelper = new ShareHelper(this, mShareInfo, clickType, from, true);
                mShareHelper.show();
                CommonUtils.trackEvent(getApplicationContext(), "Bottombar_bottom_share");
                break;
            case R.id.action_cmts:
                // cmts
                if (cmtAble) {
                    Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                    intent.putExtra("comments_url", info_url);
                    intent.putExtra("comments_title", title);
                    intent.putExtra("clickType", clickType);
                    intent.putExtra("from", from);
                    startActivityForResult(intent, CMTS_REQUESTCODE);
                } else {
                    ToastHelper.create(getApplicationContext()).showToast(R.string.news_comments_error);
                }
                CommonUtils.trackEvent(getApplicationContext(), "Bottombar_bottom_comment");
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this screen for another article: reads the sticky event again, resets the gate,
        // reloads the template, requests the detail and sends the view stat.
        initData();
        mCanRender = false;
        mWebView.loadUrl(base_url);
        // 获取详情
        NewsDetailTask mNewsDetailTask = new NewsDetailTask(zm_url);
        mNewsDetailTask.start(detailOnNetRequestListener);
        StatReportTask statReportTask = new StatReportTask(this, info_url, from, channel, "b88f54f7f545e6b3", title, null, null);
        statReportTask.start(null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 按Toolbar高度设置正文上边距
        float top = mToolbar.getHeight();
        // Toolbar height in pixels is turned into density-independent units minus one and used as
        // the page's top margin. Example: 168px at density 3 gives 55.
        float dip = top / AppUtils.getDensity(this) - 1;
        // Tells the page whether Wi-Fi is connected, as 1, or not, as 0.
        mWebView.loadUrl("javascript:window.$netType=" + (CommonUtils.isWifiConnected(Application.getInstance()) ? "1" : "0"));
        mWebView.loadUrl("javascript:document.body.style.marginTop=\"" + dip + "px\"; void 0");
        FontSize fontSize = AppSettings.getFontSize(this);
        // Maps the saved font setting to a WebView TextSize, which onTextSizeChange then maps to
        // the page keyword.
        switch (fontSize) {
            case SMALL:
                onTextSizeChange(TextSize.SMALLER);
                break;
            case MEDIUM:
                onTextSizeChange(TextSize.NORMAL);
                break;
            case LARGE:
                onTextSizeChange(TextSize.LARGER);
                break;
            case X_LARGE:
                onTextSizeChange(TextSize.LARGEST);
                break;
        }
        // This call is one half of the render gate; it also fires after each reload of the
        // template.
        startRender();
    }

    @Override
    protected void onPause() {
        // pauseTimers pauses JavaScript timers for all WebViews in the process, not just this one,
        // and onResume resumes them. The stat report uses a different fixed key from onResume.
        mWebView.pauseTimers();
        super.onPause();
        StatReportTask statReportTask = new StatReportTask(this, info_url, from, channel, "b88f54f7f545e6b4", title, null, null);
        statReportTask.start(null);
    }

    @Override
    protected void onResume() {
        mWebView.resumeTimers();
        super.onResume();
        StatReportTask statReportTask = new StatReportTask(this, info_url, from, channel, "b88f54f7f545e6b3", title, null, null);
        statReportTask.start(null);
    }

    @Override
    public void onRightGesture() {
        // A right swipe closes the screen without the sole-activity check used by back.
        finish();
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        // d is positive when scrolling down. Scrolling up raises alpha by |d|/alphaLen, while
        // scrolling down lowers it only once the offset passes the toolbar height.
        final float d = t - oldt;
        if (alphaLen == 0) {
            alphaLen = getResources().getDimensionPixelSize(R.dimen.actionBarHeight) * 2;
        }
        if (d < 0) {
            alpha += -d / alphaLen;
        } else {
            // 超过Toolbar高度才开始变化
            if (t > mToolbar.getHeight()) {
                alpha -= d / alphaLen;
            }
        }
        DebugLog.log("alpha:" + alpha);
        // Example with alphaLen 112: scrolling down 28px past the toolbar gives 0.75, and another
        // 56px gives 0.25. Below 0.5 the shadow is hidden and the toolbar disabled.
        alpha = Math.max(alpha, 0);
        alpha = Math.min(alpha, 1);
        if (alpha > 0.5) {
            showActionbarShadow();
            // The toolbar's enabled state is used as a flag so its items are switched only when
            // alpha crosses 0.5.
            if (!mToolbar.isEnabled()) {
                setToolBarEnabled(true);
                mToolbar.setEnabled(true);
            }
            DebugLog.log("mToolbar.setEnabled(true);");
        } else {
            hideActionbarShadow();
            if (mToolbar.isEnabled()) {
                setToolBarEnabled(false);
                mToolbar.setEnabled(false);
            }
            DebugLog.log("mToolbar.setEnabled(false);");
        }
        ViewCompat.setAlpha(mToolbar, alpha);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH) public void onTextSizeChange(TextSize size) {
        if (mWebView == null) {
            return;
        }

        // Maps SMALLER, NORMAL, LARGER and LARGEST to the page's 'small', 'normal', 'big' and
        // 'extraBig'. Other sizes change nothing.
        switch (size) {
            case SMALLER:
                mWebView.loadUrl("javascript:adjustFontSize('small');");
                break;
            case NORMAL:
                mWebView.loadUrl("javascript:adjustFontSize('normal');");
                break;
            case LARGER:
                mWebView.loadUrl("javascript:adjustFontSize('big');");
                break;
            case LARGEST:
                mWebView.loadUrl("javascript:adjustFontSize('extraBig');");
                break;
            default:
                break;
        }
    }

    /**
     * 重写webview的 shouldOverrideUrlLoading方法
     *
     * @param view
     * @param url
     * @return
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // The URL is decoded as UTF-8 before checking its scheme. Malformed percent escapes
            // throw, are logged, and the method still returns true.
            url = URLDecoder.decode(url, "utf8");
            DebugLog.log(url);
            if (!TextUtils.isEmpty(url)) {
                // Links with the qkw: scheme are ignored here. Inner links to an article open
                // through CommonUtils.handleInnerLink, and other links in SearchDetailActivity.
                if (!url.startsWith("qkw:")) {
                    if (!CommonUtils.handleInnerLink(this, url)) {
                        Intent mIntent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                        mIntent.putExtra("url", url);
                        startActivity(mIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always true, so the WebView never navigates away from the template itself.
        return true;
    }
}
