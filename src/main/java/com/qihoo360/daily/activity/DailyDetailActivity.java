/*
 * Shows one news article in a WebView. It loads a local HTML template, fetches the article JSON,
 * and injects it through $ContentRender calls once both the page and the data are ready. The page
 * calls back into this activity through the JavaScript bridge for votes, comments, sharing,
 * images, video, music and related articles. Rendering starts a chain of requests: the related
 * list loads first, then the comment count, which updates the badge on the toolbar's comment icon.
 * The toolbar fades as the user scrolls and is disabled once it is mostly transparent. Results
 * from the comment screens update the count and add new comments to the page.
 */
package com.qihoo360.daily.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import com.qihoo360.daily.R;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.image.OverlayDrawable;
import com.qihoo360.daily.image.TextDrawable;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.prefs.FontSize;
import com.qihoo360.daily.music.MusicPlayer;
import com.qihoo360.daily.task.RelatedNewsTask;
import com.qihoo360.daily.task.StatReportTask;
import com.qihoo360.daily.task.TemplateLoadTask;
import com.qihoo360.daily.task.FetchStringTask;
import com.qihoo360.daily.task.NewsDetailTask;
import com.qihoo360.daily.task.RawJsonTask;
import com.qihoo360.daily.util.ReaderSettingListener;
import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.util.ShareHelper;
import com.qihoo360.daily.util.ArticleTextBuilder;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.DeviceUtils;
import com.qihoo360.daily.util.CpuInfo;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.MoreMenuPopup;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.model.NewCommentResponse;
import com.qihoo360.daily.model.NewsContent;
import com.qihoo360.daily.model.NewsDetail;
import com.qihoo360.daily.model.NewsRelated;
import com.qihoo360.daily.model.Related;
import com.qihoo360.daily.model.ResponseBean;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.ShareInfo;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.widget.DetailVideoView;
import com.qihoo360.daily.widget.FindWebView;
import com.qihoo360.daily.widget.GestureView;
import com.qihoo360.daily.widget.TrafficDialog;
import com.qihoo360.daily.widget.webview.JavascriptInterface;
import com.qihoo360.daily.widget.webview.WebChromeClientDaily;
import com.qihoo360.daily.widget.webview.WebViewClientDaily;
import com.qihoo360.daily.wxapi.WXUser;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻内容
 * <br>支持js调用方法：
 * <br>OnClickDigg（点击赞）
 * <br>OnClickBury（点击踩）
 * <br>OnClickShare（点击分享。参数：circle,weixin,weibo）
 * <br>OnClickCmt（点击评论框）
 * <br>OnClickCmtLike（点击评论的赞。参数：评论id）
 * <br>OnClickCmtMore（点击查看更多评论）
 * <br>OnClickImg（点击图片。参数url：图片地址）
 * <br>OnClickRelated（点击相关推荐。参数url：相关推荐链接）
 * <br>OnClickEditorArticle（点击编辑推荐。参数url：同OnClickRelated）
 * <br>OnFlirtWithEditor（与编辑互动。参数：json）
 * <br>OnSearchTag（点击搜索标签。参数：标签名称）
 * <br>OnClickBaike（点击百科进入百科页。参数url：百科页链接）
 * <br>OnClickPhoto（点击一个扩展(gallery)图片。参数url：图片地址）
 */
public class DailyDetailActivity extends BaseDetailActivity implements
        View.OnClickListener, ReaderSettingListener, FindWebView.OnScrollChangedListener, GestureView.GestureListener,
        JavascriptInterface,
        WebViewClientDaily.WebViewClientListener {
    /**
     * Extra key under which SendCmtActivity returns the unsent comment text, kept in content so
     * the next comment screen opens with it.
     */
    private static final String TAG_CONTENT = "content";
    /**
     * Request code for SendCmtActivity; onActivityResult uses it to pick up the returned draft
     * text.
     */
    private static final int SEND_CMT_REQUESTCODE = 9;
    /**
     * Request code for CommentActivity; its result carries the latest "cmt_cnt" for the badge.
     */
    private static final int CMTS_REQUESTCODE = 10;
    String info_url;
    String info_title;
    String from;
    /**
     * Draft comment text handed back and forth with SendCmtActivity so a half-written comment
     * survives between visits.
     */
    String content;
    /**
     * Comment count shown on the toolbar badge; set by the count request and by the comment
     * screens, and raised by one for each comment posted here.
     */
    int total;
    /**
     * Set by setData("headimg") or read from the WebView client when sharing; while it stays
     * empty, startRender hands the whole detail to the client instead.
     */
    private String mFirstImageUrl; // 内容的第一张图片
    /**
     * Default page for the WebView; initData replaces it with the template's index.html only when
     * that file exists on disk.
     */
    private String base_url = "file:///android_asset/index.html";
    GestureView gestureView;
    FindWebView mWebView;
    private WebViewClientDaily mWebViewClient;
    DetailVideoView detailVideoView;
    private NewsDetail mNewsDetail;
    /**
     * Address the NewsDetailTask is started with; copied from the Info in initData.
     */
    private String zm_url;
    private String pushId;
    /**
     * Current toolbar opacity, 0 to 1; the constructor starts it fully opaque.
     */
    private float alpha;
    /**
     * Scroll distance in pixels that fades the toolbar completely; zero until onScroll first
     * computes it.
     */
    private float alphaLen;
    private Toolbar mToolbar;
    boolean isCollected;
    /**
     * Cleared when the Info's nocmt flag is "1"; the comment list then stays closed from the menu
     * and from the left swipe.
     */
    boolean cmtAble = true;
    private FrameLayout container;
    private View loading_layout;
    private View error_layout;
    /**
     * Related and editor lists from the last related request; the click handlers search it by URL,
     * so clicks do nothing before it arrives.
     */
    NewsRelated newsRelated;
    private boolean isMusicStart;
    private final int MSG_START_VIDEO = 0;
    private final int MSG_STOP_VIDEO = 3;
    private final int MSG_SEND_CMT = 4;
    Info mInfo;
    /**
     * Article response saved by the detail callback for startRender; null means the request
     * failed.
     */
    ResponseBean<NewsDetail> mDetailResponse;

    /** The page last opened, whose inline video pauseVideo() pauses. */
    private static DailyDetailActivity sShowing;

    /**
     * alpha starts at 1 so the toolbar is fully visible before any scroll.
     */
    public DailyDetailActivity() {
        alpha = 1.0f;
    }

    /** Pauses the inline video of the open article page (incoming call, full-screen image). */
    public static void pauseVideo() {
        // Copies the static into a local so the null checks and the call use the same instance.
        DailyDetailActivity activity = sShowing;
        if (null != activity && null != activity.detailVideoView) {
            activity.detailVideoView.pause();
        }
    }

    /**
     * Listens for the music player's completion, error and stop broadcasts and tells the page to
     * reset its music control; it is registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("CommentActivity", "receiver:");
            if ("com.qihoo.completion".equals(intent.getAction())) { // 歌曲播放完毕
                Log.v("CommentActivity", "歌曲播放完毕");
                mWebView.loadUrl("javascript:$ContentRender.stopMusic()");
            } else if ("com.qihoo.exception".equals(intent.getAction())) { // 歌曲读取失败
                Log.v("CommentActivity", "歌曲读取失败");
                ToastHelper.create(getApplicationContext()).showToast(R.string.abc_search_hint);
                mWebView.loadUrl("javascript:$ContentRender.stopMusic()");
                // The return is the last step of this branch anyway, so this case ends the same
                // way as the other two.
                return;
            } else if ("com.qihoo.stop".equals(intent.getAction())) {
                mWebView.loadUrl("javascript:$ContentRender.stopMusic()");
            }
        }

    };

    /**
     * Runs work on the main thread. JavaScript bridge methods are called off the UI thread, so
     * video start, video stop and the comment screen are posted here instead of touching views
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START_VIDEO:
                    // The video view is built and attached to the activity root here, then the
                    // page's music control is reset so it no longer shows music playing.
                    detailVideoView = new DetailVideoView(DailyDetailActivity.this, msg.getData().getString("url"),
                            msg.getData().getString("title"));
                    detailVideoView.showView(DailyDetailActivity.this.findViewById(R.id.detail_root));
                    mWebView.loadUrl("javascript:$ContentRender.stopMusic()");
                    break;
                case MSG_STOP_VIDEO:
                    // Drops a start request still in the queue, so a music play that quickly
                    // follows a video click does not start the video afterwards.
                    mHandler.removeMessages(MSG_START_VIDEO);
                    if (detailVideoView != null && detailVideoView.getShowState()) {
                        detailVideoView.stop();
                        // The reference is cleared only when the view was showing; a view that was
                        // not showing stays referenced.
                        detailVideoView = null;
                    }
                    break;
                case MSG_SEND_CMT:
                    // A user who is not logged in gets login() instead; the Weibo and Weixin login
                    // callbacks below then open the comment screen.
                    if (AppSettings.isLoggedIn(getApplicationContext())) {
                        startActivityForResult(new Intent(getApplicationContext(), SendCmtActivity.class)
                                .putExtra("comments_url", info_url).putExtra("comments_title", info_title)
                                .putExtra("from", from).putExtra("content", content),
                                SEND_CMT_REQUESTCODE);
                    } else {
                        login();
                    }
                    break;
            }
        }
    };

    /**
     * Builds the page state from two sources in order: first a sticky InfoWrapper posted by the
     * caller, then, for push launches, the Info parcel in the intent, which wins. It then picks
     * the template and copies the URL, title and comment flag. With no Info at all, zm_url,
     * info_url and the title stay as they were, so a later call from onNewIntent keeps the
     * previous article's values.
     */
    private void initData() {
        EventBus eventBus = EventBus.getDefault();
        InfoWrapper infoWrapper = eventBus.getStickyEvent(InfoWrapper.class);
        if (null != infoWrapper) {
            // The sticky event is removed once read, so a later detail page does not pick up this
            // same article again.
            eventBus.removeStickyEvent(infoWrapper);
            BaseInfo baseInfo = infoWrapper.getBaseInfo();
            if (null != baseInfo && baseInfo instanceof Info) {
                mInfo = (Info) baseInfo;
            }
        }

        Intent intent = getIntent();
        pushId = intent.getStringExtra("PushId");
        from = intent.getStringExtra("from");
        if ("push".equals(from)) { // 推送
            mInfo = intent.getParcelableExtra("Info");
            // Marks this session as opened from a push; startRender resets it to "0" after the
            // push's one-time action.
            clickType = "1";
            CommonUtils.trackEvent(this, "News_push_onClick");
            // 取消通知栏通知
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            int notifi_id = intent.getIntExtra("notificationId", -1);
            // -1 is the default when the intent carries no id, so nothing is cancelled in that
            // case.
            if (-1 != notifi_id) {
                DebugLog.log("cancel notificationId: " + notifi_id);
                notificationManager.cancel(notifi_id);
            }
        }
        if (null != mInfo) {
            zm_url = mInfo.getZm();
            String page_template = mInfo.getPage_template();
            // Info without a page_template uses "default_template".
            if (TextUtils.isEmpty(page_template)) {
                page_template = "default_template";
            }
            String template_path = TemplateLoadTask.getTemplatePath(getApplicationContext(), page_template);
            File template_file = new File(template_path, "index.html");
            if (template_file.exists()) {
                // Only a template already on disk is used; otherwise the asset page stays and
                // TemplateLoadTask is started.
                base_url = Uri.fromFile(template_file).toString();
            } else {
                new TemplateLoadTask(getApplicationContext()).start(null);
            }
            info_url = mInfo.getUrl();
            info_title = mInfo.getTitle();
            if ("1".equals(mInfo.getNocmt())) {
                cmtAble = false;
            }
        }
    }

    private void initToolbar() {
        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        mToolbar.inflateMenu(R.menu.menu_detail);
        mToolbar.setNavigationIcon(R.drawable.actionbar_back_normal_selector);
        // Back arrow: if this page is the only activity in the top task, as when opened from a
        // notification, IndexActivity is started first so the user does not leave the app, then
        // the page finishes.
        mToolbar.setNavigationOnClickListener(view -> {
            ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(10);
            if (null != tasks && tasks.size() > 0) {
                ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
                if (taskInfo.numActivities == 1) {
                    Intent intent2 = new Intent(DailyDetailActivity.this, IndexActivity.class);
                    intent2.putExtra("fromDetail", true);
                    startActivity(intent2);
                }
            }
            CommonUtils.trackEvent(DailyDetailActivity.this, "Bottombar_bottom_back");
            finish();
        });
        mToolbar.setOnMenuItemClickListener(this);
    }

    /**
     * Looks up the gesture area, the comment button and the error and loading layers; loading
     * stays visible until startRender runs.
     */
    private void initViews() {
        gestureView = (GestureView)findViewById(R.id.detail_body);
        gestureView.setGestureListener(this);

        findViewById(R.id.detail_send_cmt).setOnClickListener(this);

        error_layout = findViewById(R.id.error_layout);
        error_layout.setOnClickListener(this);
        loading_layout = findViewById(R.id.loading_layout);
        loading_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the WebView in code and adds it to the container so onDestroy can detach and destroy
     * it. The same object is registered under eight JavaScript names, so the page can call any
     * bridge method through any of them.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @TargetApi(11)
    private void initWebView() {
        container = (FrameLayout)findViewById(R.id.detail_webview_container);
        mWebView = new FindWebView(this);
        mWebView.setOnScrollChangedListener(this);
        container.addView(mWebView);
        mWebView.setWebChromeClient(new WebChromeClientDaily());
        mWebViewClient = new WebViewClientDaily(this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.addJavascriptInterface(this, "$_news");
        mWebView.addJavascriptInterface(this, "$_cmt");
        mWebView.addJavascriptInterface(this, "$_related");
        mWebView.addJavascriptInterface(this, "$_baike");
        mWebView.addJavascriptInterface(this, "$_music");
        mWebView.addJavascriptInterface(this, "$_photo");
        mWebView.addJavascriptInterface(this, "$_video");
        mWebView.addJavascriptInterface(this, "$_timeline");

        // Before Honeycomb the vertical scrollbar is turned off; from Honeycomb on the built-in
        // zoom stays enabled but its on-screen buttons are hidden.
        if (!DeviceUtils.hasHoneycomb()) {
            mWebView.setVerticalScrollBarEnabled(false);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        if (DeviceUtils.hasHoneycomb()) {
            settings.setDisplayZoomControls(false);
        }
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);

        // Images from the network are blocked when the view is set up; nothing in this activity
        // turns them back on.
        settings.setBlockNetworkImage(true);
        try {
            if (DeviceUtils.hasHoneycomb()) {
                // 移除系统注入的js接口
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the comment icon with a number badge over it. For counts of 1 or more the text comes
     * from CommonUtils.formatCount and sits on a bubble stretched by getCmtNumBm. For 0 or less
     * the overlay gets a null badge, so the plain icon is shown. Each call decodes both bitmaps
     * again.
     */
    final void setCmtNum(int newNum) {

        Menu actionbarMenu = mToolbar.getMenu();
        MenuItem item = actionbarMenu.findItem(R.id.action_comments);
        TextDrawable cmtNumBDrawable = null;
        if (newNum > 0) {
            String numStr = CommonUtils.formatCount(newNum);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_unread_num);
            bm = getCmtNumBm(bm, numStr);
            TextDrawable drawable = new TextDrawable(getResources(), bm, numStr);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            cmtNumBDrawable = drawable;
        }
        // set unread number
        Bitmap oldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_menu_comments);
        OverlayDrawable newIcon = new OverlayDrawable(getResources(), oldBitmap, cmtNumBDrawable);
        item.setIcon(newIcon);
    }

    /**
     * Stretches the bubble image so it fits the text. The width is the larger of text width plus
     * padding and the image's own width, and the height is the text height plus vertical padding.
     * For example, text 20px wide, padding 10px and a 24px image give max(30, 24) = 30px. A null
     * image returns null.
     */
    private Bitmap getCmtNumBm(Bitmap oldBm, String text) {
        Bitmap bm = null;
        if (null != oldBm) {
            float OFFSET_XY = (float)getResources().getDimensionPixelSize(R.dimen.topbar_action_cmt_num);
            // set unread number
            Paint textPaint = new Paint();
            textPaint.setTextSize(OFFSET_XY);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textWidth = textPaint.measureText(text);
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // set bubble
            float width = oldBm.getWidth();
            float padding = getResources().getDimensionPixelSize(R.dimen.topbar_action_cmt_bubble_padding);
            float paddingVertical = getResources().getDimensionPixelSize(
                    R.dimen.topbar_action_cmt_bubble_padding_vertical);
            int bubbleW = (int)Math.max(textWidth + padding, width);
            int bubbleH = (int)(textHeight + paddingVertical);
            bm = Bitmap.createScaledBitmap(oldBm, bubbleW, bubbleH, true);
        }
        return bm;
    }

    /**
     * Hides the back arrow and disables every menu item when off, restores both when on; onScroll
     * calls it when opacity crosses 0.5 so a faded toolbar takes no taps.
     */
    private void setToolBarEnabled(boolean enable) {
        if (enable) {
            mToolbar.setNavigationIcon(R.drawable.actionbar_back_normal_selector);
        } else {
            mToolbar.setNavigationIcon(null);
        }
        Menu actionbarMenu = mToolbar.getMenu();
        int count = actionbarMenu.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = actionbarMenu.getItem(i);
            item.setEnabled(enable);
        }
    }

    /**
     * Gate between the two events rendering needs: the template page finishing and the article
     * response arriving.
     */
    private boolean mCanRender = false;

    /**
     * Called from onPageFinished and from both detail callbacks. Whichever comes first only sets
     * mCanRender; the second does the rendering and clears the flag at the end, so a later reload
     * needs both events again. Rendering passes the raw response JSON to the page, starts the
     * related request, and on a push launch runs the push's share or reply action once.
     */
    final void startRender() {
        if (!mCanRender) {
            mCanRender = true;
            return;
        }

        loading_layout.setVisibility(View.GONE);
        if (null != mDetailResponse) {
            int errno = mDetailResponse.getErrno();
            if (errno == 0) {
                mNewsDetail = mDetailResponse.getData();
                if (null != mNewsDetail && null != mWebView) {
                    // Source and tags come from the list Info, not from the detail response.
                    mNewsDetail.setSource(mInfo.getSrc());
                    mNewsDetail.setNewtags(mInfo.getNewtags());

                    String shorturl = mNewsDetail.getShorturl();
                    // An empty short URL is replaced with the article URL, so sharing and
                    // shouldOverrideUrlLoading always have a value to compare.
                    mNewsDetail.setShorturl(TextUtils.isEmpty(shorturl) ? info_url : shorturl);

                    String wapurl = mNewsDetail.getWapurl();
                    ArrayList<NewsContent> content = mNewsDetail.getContent();
                    // An article with no content blocks but a wap URL is opened in
                    // SearchDetailActivity and this page finishes; the early return also skips the
                    // flag reset at the end.
                    boolean isWap = (null == content || content.isEmpty());
                    if (!TextUtils.isEmpty(wapurl) && isWap) {
                        Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                        intent.putExtra("url", wapurl);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    String responseString = mDetailResponse.getJson();
                    // n_t of "1" becomes true and is passed as the second argument of
                    // renderArticle.
                    boolean nt = "1".equals(mInfo.getN_t());
                    // $debug is set before renderArticle because loadUrl runs these scripts in
                    // order.
                    mWebView.loadUrl("javascript:window.$debug=false");
                    String javascript = "javascript:$ContentRender.renderArticle(" + responseString + "," + nt + ");";
                    mWebView.loadUrl(javascript);
                    mWebView.loadUrl("javascript:$ContentRender.renderShareButtons({})");

                    if (TextUtils.isEmpty(mFirstImageUrl)) {
                        // The client gets the whole detail only while no head image has come from
                        // setData.
                        mWebViewClient.setNewsDetail(mNewsDetail);
                    }
                    // The related request runs only after a successful render; its callback then
                    // starts the comment count request.
                    RelatedNewsTask newsTask = new RelatedNewsTask(getApplicationContext(), info_url, mInfo.getV_t(),
                            1, mInfo.getPaper(), null);
                    newsTask.start(relatedOnNetRequestListener);
                }
            } else {
                // A non-zero errno is shown in the toast, for example "error 5" for errno 5, and
                // the retry layer is shown.
                ToastHelper.create(getApplicationContext()).showToast(getString(R.string.error_news, errno));
                error_layout.setVisibility(View.VISIBLE);
            }

            // 推送过来的直接分享与回复，在此处理
            if ("push".equals(from)) {
                Intent intent = getIntent();
                // 1 opens the share sheet, 2 opens the reply screen; any other value, including
                // the default 0, does nothing.
                int push_click_type = intent.getIntExtra("push_click_type", 0);
                switch (push_click_type) {
                // 分享
                    case 1:
                        if (null != mNewsDetail) {
                            // 点击动作（分享）
                            mFirstImageUrl = mWebViewClient.getFirstImgUrl();
                            String summary = ArticleTextBuilder.buildShareUrl(mNewsDetail);
                            ShareInfo shareInfo = new ShareInfo(summary, mInfo.getTitle(),
                                    mInfo.getSummary(), mFirstImageUrl, null, mInfo.isDeepRead());
                            ShareHelper shareHelper = new ShareHelper(this, shareInfo, clickType, from, true);
                            shareHelper.show();
                            ActionReporter.report(mInfo, 1);
                        }
                        break;
                    // 直接回复
                    case 2:
                        ActionReporter.report(mInfo, 0);
                        if (AppSettings.isLoggedIn(getApplicationContext())) {
                            startActivityForResult(new Intent(getApplicationContext(), SendCmtActivity.class)
                                    .putExtra("comments_url", info_url).putExtra("comments_title", info_title)
                                    .putExtra("from", from).putExtra("content", content),
                                    SEND_CMT_REQUESTCODE);
                        } else {
                            login();
                        }
                        break;
                }
                // Reset after the push action so later clicks and reports are not counted as push
                // clicks.
                clickType = "0";// 只做一次
            }
        } else {
            ToastHelper.create(getApplicationContext()).showToast(R.string.error_webpage);
            error_layout.setVisibility(View.VISIBLE);
        }

        mCanRender = false;
    }

    /**
     * Packs the URL and title into a message, because the bridge methods that start video run off
     * the UI thread.
     */
    final void startVideo(String url, String title) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_START_VIDEO;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * Opens the encyclopedia link from the page in SearchDetailActivity.
     */
    @android.webkit.JavascriptInterface
    public void OnClickBaike(String url) {
        Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickBury() {
        DebugLog.log("OnClickBury");
        // 2 is the value passed to vote for a down vote; OnClickDigg passes 1.
        vote(mInfo, info_url, 2, R.string.has_been_voted);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmt() {
        comment();
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmtLike(String cmtId) {
        DebugLog.log("OnClickCmtLike:" + cmtId);
        // Sends the comment id with the article URL, then a stat report with a fixed event code
        // and action "2".
        new FetchStringTask(getApplicationContext(), cmtId, info_url).start(null);
        new StatReportTask(Application.getInstance(), info_url, from, null, "b88f54f7f545e6b5", info_title,
                "2", clickType).start(null);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmtMore() {
        DebugLog.log("OnClickCmtMore");
        Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
        intent.putExtra("comments_url", info_url);
        intent.putExtra("comments_title", info_title);
        intent.putExtra("clickType", clickType);
        intent.putExtra("from", from);
        // The result returns the count the comment list last saw; onActivityResult uses it to
        // update the badge.
        startActivityForResult(intent, CMTS_REQUESTCODE);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickDigg() {
        DebugLog.log("OnClickDigg");
        vote(mInfo, info_url, 1, R.string.has_been_voted);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickEditorArticle(String url) {
        DebugLog.log("OnClickEditorArticle:" + url);
        if (null != newsRelated && null != url) {
            ArrayList<Related> editorList = newsRelated.getEditorNewsList();
            if (null != editorList && editorList.size() > 0) {
                for (Related r : editorList) {
                    if (url.equals(r.getUrl())) {
                        Intent intent_s = new Intent(getApplicationContext(), DailyDetailActivity.class);
                        EventBus eventBus = EventBus.getDefault();
                        eventBus.postSticky(new InfoWrapper(r));
                        intent_s.putExtra("from", "xiaobian_related");
                        startActivity(intent_s);
                    }
                }
            }
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickImg(String url, int width, int height, int x, int y) {
        DebugLog.log("OnClickImg: " + url);
        if (null != mNewsDetail) {
            ArrayList<NewsContent> outList = mNewsDetail.getContent();
            ArrayList<String> array = new ArrayList<>();
            int imgSize = outList.size();
            for (int i = 0; i < imgSize; i++) {
                NewsContent content = outList.get(i);
                String type = content.getType();
                String value = content.getValue();
                if ("img".equals(type)) {
                    array.add(value);
                }
            }
            int index = 0;
            int count = array.size();
            for (int i = 0; i < count; i++) {
                if (url.equals(array.get(i))) {
                    index = i;
                    break;
                }
            }

            Intent intent = new Intent(this, ImageDetailActivity.class);
            intent.putExtra("urls", array);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    }

    @android.webkit.JavascriptInterface
    public void OnClickPhoto(String url, int width, int height, int x, int y, String strBuffer) {
        DebugLog.log("OnClickPhoto: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(strBuffer)) {
            return;
        }
        if (strBuffer.startsWith("{") && strBuffer.endsWith("}")) { // 图集
            try {
                TypeToken<Info> typeToken = new TypeToken<Info>() {
                };
                Info info = Application.getGson().fromJson(strBuffer,
                        typeToken.getType());
                int index = 0;
                String imgUrls = info.getImgurl();
                if (null != imgUrls && !TextUtils.isEmpty(imgUrls)) {
                    // The pipe is escaped because split takes a regular expression; "a|b|c" splits
                    // into three URLs.
                    String[] imgUrlArray = imgUrls.split("\\|");
                    int length_images = imgUrlArray.length;
                    for (int i = 0; i < length_images; i++) {
                        String img = imgUrlArray[i];
                        if (url.equals(img)) {
                            index = i;
                            break;
                        }
                    }
                }

                Intent intent = new Intent(getApplicationContext(), ImagesActivity.class);
                EventBus.getDefault().postSticky(new InfoWrapper(info));
                intent.putExtra("p", index);
                intent.putExtra("from", "related");
                startActivity(intent);
                CommonUtils.trackEvent(this, "Detail_gallery_bounce");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ArrayList<String> imagesUrl = new ArrayList<>();
            int index = 0;
            if (!TextUtils.isEmpty(strBuffer)) {
                // There is no break here, so when the same URL appears twice the later index wins,
                // unlike the gallery branch above. For "a|b|a" and url "a" the index is 2.
                String[] imgUrlArray = strBuffer.split("\\|");
                int count = imgUrlArray.length;
                for (int i = 0; i < count; i++) {
                    String imgUrl = imgUrlArray[i];
                    imagesUrl.add(imgUrl);
                    if (url.equals(imgUrl)) {
                        index = i;
                    }
                }
            }
            Intent intent = new Intent(this, ImageDetailActivity.class);
            intent.putExtra("urls", imagesUrl);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickRelated(String url) {
        DebugLog.log("OnClickRelated:" + url);
        if (null != newsRelated && null != url) {
            ArrayList<Related> relatedList = newsRelated.getRelated();
            if (null != relatedList && relatedList.size() > 0) {
                for (Related r : relatedList) {
                    if (url.equals(r.getUrl())) {
                        Intent intent_s = new Intent(getApplicationContext(), NewsDetailActivity.class);
                        EventBus eventBus = EventBus.getDefault();
                        eventBus.postSticky(new InfoWrapper(r));
                        intent_s.putExtra("from", "related");
                        startActivity(intent_s);
                    }
                }
            }
        }
    }

    /**
     * Builds the share data the same way as the menu share, then sends it straight to the chosen
     * channel. Channels other than "circle", "weixin" and "weibo" report the action and build the
     * helper but share nothing. Without a loaded detail it returns before reporting.
     */
    @android.webkit.JavascriptInterface
    public void OnClickShare(String channel) {
        // 点击动作（分享）
        if (null == mNewsDetail) {
            return;
        }
        ActionReporter.report(mInfo, 1);
        mFirstImageUrl = mWebViewClient.getFirstImgUrl();
        String summary = ArticleTextBuilder.buildShareUrl(mNewsDetail);
        ShareInfo shareInfo = new ShareInfo(summary, mInfo.getTitle(), mInfo.getSummary(), mFirstImageUrl,
                null, mInfo.isDeepRead());
        ShareHelper shareHelper = new ShareHelper(DailyDetailActivity.this, shareInfo, clickType, from, true);

        DebugLog.log("onClickShare:" + channel);
        if ("circle".equals(channel)) {
            shareHelper.shareToCircle();
        } else if ("weixin".equals(channel)) {
            shareHelper.shareToWeixin();
        } else if ("weibo".equals(channel)) {
            shareHelper.shareToWeibo();
        }

    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickText() {
    }

    @android.webkit.JavascriptInterface
    public void OnClickVideo(String url) {

        // This first check only shows a toast; it does not stop the method.
        if (!CpuInfo.isArmDevice()) {
            ToastHelper.create(this).showToast(R.string.error_cpu_info);
        }

        if (!TextUtils.isEmpty(url)) {
            try {
                // The page passes the URL encoded; if decoding throws, the raw value is used.
                url = URLDecoder.decode(url, "utf8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (CpuInfo.isArmDevice()) {
                // On mobile data a traffic warning comes first, and the video starts only from its
                // confirm callback. If the user has ticked the option, the dialog returns only
                // after a full day: 86400000 ms is 24 × 60 × 60 × 1000. With the default stored
                // time of 0 the gap is always larger, so the first time it shows. On other
                // networks the video starts at once.
                if (CommonUtils.isMobileConnected(this)) {
                    boolean isShow = true;
                    if (AppPrefs.isVideoChecked(this)) {
                        long lastTime = AppPrefs.getDialogVideoTime(this, 0);
                        long currentTime = System.currentTimeMillis();
                        long diffTime = currentTime - lastTime;
                        isShow = (diffTime > 86400000L);
                    }
                    if (isShow) {
                        TrafficDialog videoDialog = new TrafficDialog(this, AppPrefs.isVideoChecked(this));
                        videoDialog.showDialog();
                        // A final copy is needed because the lambda cannot capture url, which was
                        // reassigned above.
                        final String videoUrl = url;
                        videoDialog.setOnDialogViewClickListener(() -> startVideo(videoUrl, ""));
                    } else {
                        startVideo(url, "");
                    }
                } else {
                    startVideo(url, "");
                }
            } else {
                ToastHelper.create(this).showToast(R.string.error_cpu_info);
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void OnFlirtWithEditor(String json) {
        DebugLog.log("OnFlirtWithEditor arg: " + json);
        // 直接提交action
        new RawJsonTask(getApplicationContext(), info_url, json).start(null);
    }

    @android.webkit.JavascriptInterface
    public void OnSearchTag(String json) {
        DebugLog.log("OnSearchTag:" + json);
        Intent intent_s = new Intent(getApplicationContext(), SearchActivity.class);
        intent_s.putExtra("tag_search", json);
        startActivity(intent_s);
    }

    public void OnWeiboLoginCancel() {

    }

    @Override
    public void OnWeiboLoginError(User user) {

    }

    public void OnWeiboLoginException(WeiboException e) {

    }

    /**
     * After a Weibo login this opens the comment screen without the "from" extra that the other
     * entry points pass.
     */
    @Override
    public void OnWeiboLoginSuccess(User user) {
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            startActivityForResult(new Intent(getApplicationContext(), SendCmtActivity.class)
                    .putExtra("comments_url", info_url).putExtra("comments_title", info_title)
                    .putExtra("content", content), SEND_CMT_REQUESTCODE);
        }
    }

    @Override
    public void OnWeixinLoginCancel() {

    }

    @Override
    public void OnWeixinLoginError(WXUser user) {

    }

    @Override
    public void OnWeixinLoginException(int errCode) {

    }

    /**
     * After a Weixin login this opens the comment screen with the whole Info instead of the URL
     * and title extras the other entry points use.
     */
    @Override
    public void OnWeixinLoginSuccess(WXUser user) {
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            startActivityForResult(new Intent(getApplicationContext(), SendCmtActivity.class)
                    .putExtra("Info", mInfo).putExtra("content", content),
                    SEND_CMT_REQUESTCODE);
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void comment() {
        if (null != mHandler) {
            mHandler.sendEmptyMessage(MSG_SEND_CMT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && null != data) {
            NewComment newComment = data.getParcelableExtra("data");
            if (null != newComment) {
                String commentjson = Application.getGson().toJson(newComment);
                String javascript = "javascript:$ContentRender.prependComment(" + commentjson + ");";
                mWebView.loadUrl(javascript);
                // 发表一个评论，COUNT加1
                total += 1;
                setCmtNum(total);
                mInfo.setCmt_cnt("" + total);
            }
        }

        if (SEND_CMT_REQUESTCODE == requestCode && null != data) {
            content = data.getStringExtra(TAG_CONTENT);
        }

        if (CMTS_REQUESTCODE == requestCode && null != data) {
            total = data.getIntExtra("cmt_cnt", total);
            setCmtNum(total);
            mInfo.setCmt_cnt("" + total);
        }
    }

    @Override
    public void onBackPressed() {
        // Same check as the toolbar back arrow: a page that is alone in its task reopens
        // IndexActivity before closing.
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(10);
        if (null != tasks && tasks.size() > 0) {
            ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
            if (taskInfo.numActivities == 1) {
                Intent intent = new Intent(this, IndexActivity.class);
                intent.putExtra("fromDetail", true);
                startActivity(intent);
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_send_cmt:
                // Reports the comment action (0) before the login check, so it is counted even
                // when the user must log in first.
                ActionReporter.report(mInfo, 0);
                if (AppSettings.isLoggedIn(getApplicationContext())) {
                    startActivityForResult(new Intent(getApplicationContext(), SendCmtActivity.class)
                            .putExtra("comments_url", info_url).putExtra("comments_title", info_title)
                            .putExtra("from", from).putExtra("content", content),
                            SEND_CMT_REQUESTCODE);
                } else {
                    login();
                }
                break;
            // Retry: hides the error layer and runs both loads again from the start. startRender
            // needs both the page and the response again, since it cleared its flag after the last
            // render.
            case R.id.error_layout:
                error_layout.setVisibility(View.GONE);
                loading_layout.setVisibility(View.VISIBLE);
                if (null != mWebView) {
                    mWebView.loadUrl(base_url);
                    new NewsDetailTask(zm_url).start(detailOnNetRequestListener);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        sShowing = this;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qihoo.completion");
        filter.addAction("com.qihoo.exception");
        filter.addAction("com.qihoo.stop");
        registerReceiver(musicReceiver, filter);

        initData();
        initViews();
        initWebView();
        initToolbar();
        mWebView.loadUrl(base_url);
        new NewsDetailTask(zm_url).start(detailOnNetRequestListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is cleared only if it still points here, so a newer page that opened after
        // this one stays registered.
        if (sShowing == this) {
            sShowing = null;
        }
        MusicPlayer.getInstance().release(getApplicationContext());
        unregisterReceiver(musicReceiver);
        if (null != mWebView) {
            // The WebView is detached from its container before it is stopped and destroyed, and
            // the field is nulled so late callbacks that check it do nothing.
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
    public void onFavorChange(boolean favor) {
        isCollected = favor;
    }

    @Override
    public void onLeftGesture() {
        if (cmtAble) {
            Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
            intent.putExtra("comments_url", info_url);
            intent.putExtra("comments_title", info_title);
            intent.putExtra("clickType", clickType);
            intent.putExtra("from", from);
            startActivityForResult(intent, CMTS_REQUESTCODE);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_share:
                if (null != mNewsDetail) {
                    // 点击动作（分享）
                    ActionReporter.report(mInfo, 1);
                    mFirstImageUrl = mWebViewClient.getFirstImgUrl();
                    String summary = ArticleTextBuilder.buildShareUrl(mNewsDetail);
                    ShareInfo shareInfo = new ShareInfo(summary, mInfo.getTitle(), mInfo.getSummary(),
                            mFirstImageUrl, null, mInfo.isDeepRead());
                    ShareHelper shareHelper = new ShareHelper(DailyDetailActivity.this, shareInfo, clickType, from,
                            true);
                    shareHelper.show();
                    CommonUtils.trackEvent(DailyDetailActivity.this, "Bottombar_bottom_share");
                }
                break;
            case R.id.action_comments:
                if (cmtAble) {
                    Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
                    intent.putExtra("comments_url", info_url);
                    intent.putExtra("comments_title", info_title);
                    intent.putExtra("clickType", clickType);
                    intent.putExtra("from", from);
                    startActivityForResult(intent, CMTS_REQUESTCODE);
                } else {
                    ToastHelper.create(getApplicationContext()).showToast(R.string.nocmt_news);
                }
                CommonUtils.trackEvent(DailyDetailActivity.this, "Bottombar_bottom_comment");
                break;
            case R.id.action_more:
                MoreMenuPopup menuPopup = new MoreMenuPopup(this, DailyDetailActivity.this, info_url, isCollected,
                        true);
                menuPopup.show(mToolbar);
                CommonUtils.trackEvent(DailyDetailActivity.this, "Bottombar_bottom_menu");
                break;
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData();
        mWebView.loadUrl(base_url);
        new NewsDetailTask(zm_url).start(detailOnNetRequestListener);
        StatReportTask statReportTask = new StatReportTask(this, info_url, from, mInfo.getA(),
                "b88f54f7f545e6b3", mInfo.getTitle(), null, null);
        statReportTask.start(null);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        float margin = (mToolbar.getHeight() / AppUtils.getDensity(this) - 1.0f);
        int netType = CommonUtils.isWifiConnected(Application.getInstance()) ? 1 : 0;
        mWebView.loadUrl("javascript:window.$netType=" + netType);
        mWebView.loadUrl("javascript:document.body.style.marginTop=\"" + margin + "px\"; void 0");

        FontSize textSize = AppSettings.getFontSize(this);
        switch (textSize) {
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
        startRender();
    }

    @Override
    protected void onPause() {
        // WebView timers are paused and resumed for the whole process, and the stat report is sent
        // after the system call.
        mWebView.pauseTimers();
        super.onPause();
        StatReportTask statReportTask = new StatReportTask(this, info_url, from, null, "b88f54f7f545e6b4",
                info_title, null, null);
        statReportTask.start(null);
    }

    @Override
    protected void onResume() {
        mWebView.resumeTimers();
        super.onResume();
        StatReportTask statReportTask = new StatReportTask(this, info_url, from, null, "b88f54f7f545e6b3",
                info_title, null, null);
        statReportTask.start(null);
    }

    @Override
    public void onRightGesture() {
        finish();
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {

        float finalY = t - oldt;
        if (0 == alphaLen) {
            // Computed on first scroll, once resources are ready: twice the dimension value.
            alphaLen = getResources().getDimensionPixelSize(R.dimen.detail_toolbar_alpha_len) * 2;
        }
        if (finalY < 0) {
            alpha += (-finalY) / alphaLen;
        } else {
            if (t > mToolbar.getHeight()) {
                alpha -= finalY / alphaLen;
            }
        }

        alpha = Math.max(alpha, 0.0f);
        alpha = Math.min(alpha, 1.0f);
        if (alpha > 0.5) {
            showActionbarShadow();
            // The enabled flag is checked first, so the menu is switched only when the state
            // crosses 0.5, not on every scroll event.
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

    @Override
    protected void onStop() {
        // Stopping music and releasing the video here means leaving the page ends playback; the
        // page's music control is also reset while the WebView still exists.
        MusicPlayer.getInstance().stop(getApplicationContext());
        if (null != mWebView) {
            mWebView.loadUrl("javascript:$ContentRender.stopMusic()");
        }
        if (null != detailVideoView) {
            detailVideoView.release();
        }
        super.onStop();
    }

    @Override
    public void onTextSizeChange(TextSize textSize) {
        if (null != mWebView) {
            switch (textSize) {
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
            }
        }
    }

    @android.webkit.JavascriptInterface
    public void play(String url) {
        if (null != mHandler) {
            mHandler.sendEmptyMessage(MSG_STOP_VIDEO);
        }
        MusicPlayer.getInstance().play(getApplicationContext(), url);
        isMusicStart = true;
        CommonUtils.trackEvent(this, "Detail_music_play");
    }

    @Override
    @android.webkit.JavascriptInterface
    public void setData(String name, String value) {
        if ("headimg".equals(name)) {
            if (!TextUtils.isEmpty(value)) {
                mFirstImageUrl = value;
                mWebViewClient.setTopImageUrl(mFirstImageUrl);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            String loadUrl = URLDecoder.decode(url, "utf8");
            DebugLog.log(loadUrl);
            if (!TextUtils.isEmpty(loadUrl)) {
                if (!loadUrl.startsWith("qkw:")) {
                    boolean jumped = CommonUtils.handleInnerLink(DailyDetailActivity.this, loadUrl);
                    if (jumped) {
                        return true;
                    }
                    Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                    if (null != mNewsDetail) {
                        String shorturl = mNewsDetail.getShorturl();
                        if (loadUrl.equals(shorturl)) {
                            loadUrl = info_url;
                        }
                    }
                    intent.putExtra("url", loadUrl);
                    startActivity(intent);
                    if (loadUrl.startsWith("http://baike.so.com/") || loadUrl.startsWith("http://baike.haosou.com/")) {
                        DebugLog.log("百科跳出打点");
                        CommonUtils.trackEvent(DailyDetailActivity.this, "Detail_wiki_bounce");
                    } else if (loadUrl.startsWith("http://weibo.com/")) {
                        DebugLog.log("微博跳出打点");
                        CommonUtils.trackEvent(DailyDetailActivity.this, "Detail_weibo_bounce");
                    } else {
                        DebugLog.log("APP外链");
                        CommonUtils.trackEvent(DailyDetailActivity.this, "Detail_outer_link_bounce");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @android.webkit.JavascriptInterface
    public void stop() {
        isMusicStart = false;
        MusicPlayer.getInstance().stop(getApplicationContext());
    }

    /**
     * Result of the article request. A response, even one with a non-zero errno, is stored and
     * passed to startRender. A null one stores null, so startRender shows the page-error toast
     * once the template has also finished.
     */
    private HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>> detailOnNetRequestListener = new HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>>() {

        @Override
        public void onNetRequest(int id, ResponseBean<NewsDetail> result) {
            if (null != result) {
                onLoading(result);
            } else {
                onLoadingError(null);
            }
        }

        public void onLoading(ResponseBean<NewsDetail> result) {
            error_layout.setVisibility(View.GONE);

            mDetailResponse = result;
            startRender();
        }

        public void onLoadingError(ResponseBean<NewsDetail> result) {
            error_layout.setVisibility(View.VISIBLE);
            mDetailResponse = result;
            startRender();
        }
    };

    /**
     * Result of the related request. Either way the comment count request follows, so the badge
     * loads even when related fails. Only a status-0 result is rendered into the page, and never
     * after the WebView is destroyed.
     */
    private HttpCallback<Void, Result<NewsRelated>> relatedOnNetRequestListener = new HttpCallback<Void, Result<NewsRelated>>() {

        @Override
        public void onNetRequest(int id, Result<NewsRelated> result) {
            if (null != result && result.getStatus() == 0) {
                onLoading(result);
            } else {
                onLoadingError(result);
            }
        }

        public void onLoadingError(Result<NewsRelated> result) {
            DebugLog.log("DailyDetailActivity relatedOnNetRequestListener error");
            // A failed result can still carry data, which is kept so the click handlers can use
            // it.
            newsRelated = null == result ? null : result.data;
            new CommentsNumTask(DailyDetailActivity.this, info_url, cmtOnNetRequestListener).start(null);
        }

        public void onLoading(Result<NewsRelated> result) {
            DebugLog.log("DailyDetailActivity relatedOnNetRequestListener data:" + result.data);
            newsRelated = result.data;
            if (mWebView == null) {
                return;
            }
            mWebView.loadUrl("javascript:$ContentRender.renderRelated(" + Application.getGson().toJson(result) + ");");
            new CommentsNumTask(DailyDetailActivity.this, info_url, cmtOnNetRequestListener).start(null);
        }
    };

    /**
     * Result of the comment count request; a status-0 response with data sets total and redraws
     * the badge, other results are only logged.
     */
    HttpCallback<Void, Result<NewCommentResponse>> cmtOnNetRequestListener = new HttpCallback<Void, Result<NewCommentResponse>>() {
        @Override
        public void onNetRequest(int id, Result<NewCommentResponse> result) {
            if (null != result && result.getStatus() == 0) {
                onLoading(result);
            } else {
                onLoadingError(result);
            }
        }

        public void onLoadingError(Result<NewCommentResponse> result) {
            DebugLog.log("DailyDetailActivity onLoadingError data:" + result);
        }

        public void onLoading(Result<NewCommentResponse> result) {
            // Hides the retry layer again, because this request only runs after a successful
            // render.
            error_layout.setVisibility(View.GONE);

            DebugLog.log("DailyDetailActivity cmtOnNetRequestListener data:" + result.data);
            NewCommentResponse res = result.data;
            if (null != res) {
                total = res.getComment_num();
                setCmtNum(total);
            }
        }
    };

}
