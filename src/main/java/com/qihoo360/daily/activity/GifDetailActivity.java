/*
 * Shows one article in a WebView that loads a local HTML template, then fills it through
 * JavaScript calls while a background request fetches the article data. Rendering waits for both
 * the page-finished callback and the detail response, which meet in startRender through the
 * mCanRender flag. After rendering, it requests related items and the comment count. The page
 * calls back into this same object for votes, comments, images, sharing and related links.
 * Scroll-driven toolbar fading, swipe gestures, login-gated comment sending and activity results
 * keep the comment badge and the Info model in step.
 */
package com.qihoo360.daily.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.qihoo360.daily.R;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.image.OverlayDrawable;
import com.qihoo360.daily.image.TextDrawable;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.prefs.FontSize;
import com.qihoo360.daily.task.FetchStringTask;
import com.qihoo360.daily.task.FetchUrlTask;
import com.qihoo360.daily.task.NewsDetailTask;
import com.qihoo360.daily.task.RelatedNewsTask;
import com.qihoo360.daily.task.StatReportTask;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ArticleTextBuilder;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.util.DeviceUtils;
import com.qihoo360.daily.util.ReaderSettingListener;
import com.qihoo360.daily.util.ShareHelper;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.model.NewCommentResponse;
import com.qihoo360.daily.model.NewsContent;
import com.qihoo360.daily.model.NewsDetail;
import com.qihoo360.daily.model.NewsRelated;
import com.qihoo360.daily.model.ResponseBean;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.ShareInfo;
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

public class GifDetailActivity extends BaseDetailActivity implements
        View.OnClickListener, ReaderSettingListener,
        FindWebView.OnScrollChangedListener,
        GestureView.GestureListener, JavascriptInterface,
        WebViewClientDaily.WebViewClientListener {
    private static final String TAG_CONTENT = "content";
    /**
     * Request codes that onActivityResult uses to tell a returning comment-sending screen from a
     * returning comment-list screen.
     */
    private static final int SEND_CMT_REQUESTCODE = 9;
    private static final int CMTS_REQUESTCODE = 10;
    private FrameLayout container;
    FindWebView mWebView;
    private View loading_layout;
    Info mInfo;
    Toolbar mToolbar;
    String info_url;
    private String zm_url;
    private View error_layout;
    String from;
    String mFirstImageUrl;
    WebViewClientDaily mWebViewClient;
    String content;
    boolean isCollected;// 用于判断是否收藏
    /**
     * Local template that holds the $ContentRender script. It is loaded in onCreate and again on
     * retry from the error layout, and every later JavaScript call depends on it.
     */
    private String base_url = "file:///android_asset/joke-detail.html";
    boolean cmtAble = true;// 该文章是否支持评论
    /**
     * Join flag for the two events that must both happen before rendering. Whichever of
     * page-finished or detail-response arrives first sets it to true; the second one renders and
     * clears it.
     */
    private boolean mCanRender = false;

    /**
     * Message sent by comment(), which runs on the bridge thread, so that mHandler can start the
     * next screen on the main thread.
     */
    private final int MSG_SEND_CMT = 4;


    NewsDetail mNewsDetail;
    /**
     * Scroll distance over which the toolbar fades fully. It is computed on the first scroll as
     * twice the toolbar height dimension.
     */
    private float alphaLen;
    /**
     * Current toolbar opacity, always clamped to [0, 1] in onScroll. It starts fully visible.
     */
    private float alpha = 1;
    /**
     * Receives the article detail. A null result is routed to onFailure, and both paths call
     * startRender, so a failed fetch still completes the join and shows the error state.
     */
    private HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>> detailOnNetRequestListener = new HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>>() {
        @Override
        public void onNetRequest(int id, ResponseBean<NewsDetail> result) {
            if (result != null) {
                onSuccess(result);
            } else {
                onFailure(null);
            }
        }

        // Stores the response before rendering, because startRender reads mDetailResponse rather
        // than a parameter.
        public void onSuccess(ResponseBean<NewsDetail> result) {
            mDetailResponse = result;
            if (!isFinishing()) {
                startRender();
            }
        }

        public void onFailure(Exception e) {
            // The guard stops rendering into an activity that is already finishing.
            if (!isFinishing()) {
                startRender();
            }
        }
    };
    ResponseBean<NewsDetail> mDetailResponse;
    /**
     * A null result is ignored. Otherwise the whole result is serialized to JSON and passed to the
     * template's renderRelated function.
     */
    private HttpCallback<Void, Result<NewsRelated>> relatedOnNetRequestListener = new HttpCallback<Void, Result<NewsRelated>>() {
        @Override
        public void onNetRequest(int id, Result<NewsRelated> result) {
            if (result != null) {
                onSuccess(result);
            }
        }

        public void onSuccess(Result<NewsRelated> result) {
            if (!isFinishing()) {
                Result<NewsRelated> mRelatedNewsResult = result;

                if (mRelatedNewsResult != null) {
                    String json = Application.getGson().toJson(mRelatedNewsResult);
                    mWebView.loadUrl("javascript:$ContentRender.renderRelated(" + json + ");");
                }
            }
        }
    };
    /**
     * Updates the badge and the Info count only when the response status is 0 and data is present.
     * Otherwise the badge keeps its current state.
     */
    HttpCallback<Void, Result<NewCommentResponse>> cmtOnNetRequestListener = new HttpCallback<Void, Result<NewCommentResponse>>() {
        @Override
        public void onNetRequest(int id, Result<NewCommentResponse> result) {
            if (result != null && result.getStatus() == 0 && result.data != null && !isFinishing()) {
                total = result.data.getComment_num();
                setCmtNum(total);
                mInfo.setCmt_cnt(total + "");
            }
        }
    };
    /**
     * Running comment count. It is set from the server, incremented when a new comment comes back,
     * and replaced by the count from CommentActivity.
     */
    int total;


    /**
     * 用于获取带有评论数目的图标
     */
    private Bitmap getCmtNumBm(Bitmap src, String str) {
        // No base icon means no badge bitmap. setCmtNum then passes null on to TextDrawable.
        if (src == null) {
            return null;
        }
        int size = getResources().getDimensionPixelSize(
                R.dimen.abc_text_size_caption_material);
        Paint p = new Paint();
        p.setTextSize(size);
        Paint.FontMetrics fm = p.getFontMetrics();
        // The measured text width and the font's full line height (bottom minus top) decide the
        // new bitmap size.
        float bmW1 = p.measureText(str);
        float bmH1 = fm.bottom - fm.top;
        float bmW = src.getWidth();

        int paddingW = getResources().getDimensionPixelSize(R.dimen.row_padding);
        int marginTop = getResources().getDimensionPixelSize(R.dimen.gif_num_margin_top);
        // Width is the larger of text-plus-padding and the icon width. For example, text 30 px
        // wide with 16 px padding on a 40 px icon gives max(46, 40) = 46.
        bmW = Math.max(bmW1 + paddingW, bmW);
        float bmH = bmH1 + marginTop;

        int newWidth = (int) bmW;
        int newHeight = (int) bmH;

        // The icon is scaled to the computed size, so its aspect ratio can change.
        return Bitmap.createScaledBitmap(src, newWidth, newHeight, true);
    }

    /**
     * 获取传入的info
     * 通过url, m可以获取评论, 是否可评论
     */
    private void initData() {
        // Consumes the sticky InfoWrapper posted by the launching screen and removes it, so it is
        // not delivered again. zm_url and info_url stay null when no Info was posted.
        EventBus mEventBus = EventBus.getDefault();
        InfoWrapper infoWrapper = mEventBus.getStickyEvent(InfoWrapper.class);
        if (infoWrapper != null) {
            mEventBus.removeStickyEvent(infoWrapper);
            BaseInfo baseInfo = infoWrapper.getBaseInfo();
            if (baseInfo != null) {
                if (baseInfo instanceof Info) {
                    mInfo = (Info) baseInfo;
                    zm_url = mInfo.getZm();
                    info_url = mInfo.getUrl();
                    // The string "1" in nocmt disables the left-swipe path to the comment list.
                    if ("1".equals(mInfo.getNocmt())) {
                        cmtAble = false;
                    }
                }
            }
        }
        from = getIntent().getStringExtra("from");
    }

    private void initToolbar() {
        mToolbar = (Toolbar) this.findViewById(R.id.toolbar);


        // The menu must be inflated here before setCmtNum looks up action_detail_comment.
        mToolbar.inflateMenu(R.menu.menu_jokes_detail);

        mToolbar.setNavigationIcon(R.drawable.avw_ic_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If this activity is the only one in the top task, IndexActivity is started
                // before finishing, so going back does not leave the app with no screen.
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
                if (taskInfo != null && taskInfo.size() > 0) {
                    int num_activity = taskInfo.get(0).numActivities;
                    if (num_activity == 1) {
                        startActivity(new Intent(GifDetailActivity.this, IndexActivity.class));
                    }
                }
                CommonUtils.trackEvent(getApplicationContext(), "Bottombar_bottom_back");
                finish();
            }
        });

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Returning false marks menu clicks as not handled here.
                return false;
            }
        });
    }


    private void initViews() {

        GestureView gestureView = (GestureView) findViewById(R.id.gesture_view);
        gestureView.setGestureListener(this);

        View view = findViewById(R.id.send_cmt_layout_id);
        view.setOnClickListener(this);


        error_layout = findViewById(R.id.error_layout);
        error_layout.setOnClickListener(this);

        loading_layout = findViewById(R.id.loading_layout);

        // The loading view stays visible until startRender runs with both halves of the join
        // present.
        loading_layout.setVisibility(View.VISIBLE);

    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebView() {
        container = (FrameLayout) findViewById(R.id.news_detail);
        // The WebView is created in code and added to the container, so onDestroy can remove it
        // from the container before destroying it.
        mWebView = new FindWebView(this);
        mWebView.setOnScrollChangedListener(this);
        container.addView(mWebView);
        mWebView.setWebChromeClient(new WebChromeClientDaily());
        mWebViewClient = new WebViewClientDaily(this);

        mWebView.setWebViewClient(mWebViewClient);
        /*
         * WebView 自身属性
         */
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        if (DeviceUtils.isSpecialDevice()) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Network images start blocked. WebViewClientDaily is handed the WebView events and the
        // NewsDetail later.
        webSettings.setBlockNetworkImage(true);
        /*
         * 添加js与java 交互接口
         */
        mWebView.addJavascriptInterface(this, "$_news");
        mWebView.addJavascriptInterface(this, "$_cmt");
        mWebView.addJavascriptInterface(this, "$_related");


        if (!DeviceUtils.isSpecialDevice()) {
            mWebView.setVerticalScrollBarEnabled(false);
        }

        // On devices matched by isSpecialDevice, these named interfaces are removed. Any exception
        // is caught so WebView setup continues.
        try {
            if (DeviceUtils.isSpecialDevice()) {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Rebuilds the comment menu icon. For counts above 0, a badge drawable with the formatted
     * count sits over the icon. For 0 or less, null is passed as the overlay.
     */
    final void setCmtNum(int cmtNum) {
        MenuItem item = mToolbar.getMenu().findItem(R.id.action_detail_comment);
        TextDrawable dr = null;
        if (cmtNum > 0) {
            String str = CommonUtils.formatCount(cmtNum);
            Bitmap drccBm = BitmapFactory.decodeResource(getResources(), R.drawable.avw_ic_cmt);
            Bitmap drccBm1 = getCmtNumBm(drccBm, str);


            dr = new TextDrawable(getResources(), drccBm1, str);

            // Bounds are set to the drawable's intrinsic size before it is handed to
            // OverlayDrawable.
            dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        }
        Bitmap icBm = BitmapFactory.decodeResource(getResources(), R.drawable.avw_more);
        item.setIcon(new OverlayDrawable(getResources(), icBm, dr));
    }

    /**
     * Removes the back icon and disables every menu item while the toolbar is faded out, and
     * restores them when it fades back in.
     */
    private void setToolBarEnabled(boolean enabled) {
        if (enabled) {
            mToolbar.setNavigationIcon(R.drawable.avw_ic_back);
        } else {
            mToolbar.setNavigationIcon(null);
        }
        Menu menu = mToolbar.getMenu();
        int N = menu.size();

        for (int i = 0; i < N; i++) {
            MenuItem item = menu.getItem(i);
            item.setEnabled(enabled);
        }
    }

    /**
     * 页面加载完成且文章数据返回后再做详情页渲染
     */
    final void startRender() {
        // The first caller only records that its half is ready. The second caller falls through
        // and renders.
        if (!mCanRender) {
            mCanRender = true;
            return;
        }

        loading_layout.setVisibility(View.GONE);
        if (mDetailResponse != null) {
            int errno = mDetailResponse.getErrno();
            if (errno == 0) {
                // The article is marked read only when the server returns errno 0.
                mInfo.read = true;
                mNewsDetail = mDetailResponse.getData();
                if (mNewsDetail != null) {
                    if (mWebView != null) {
                        mNewsDetail.setSource(mInfo.getSrc());
                        String wapUrl = mNewsDetail.getWapurl();
                        ArrayList<NewsContent> newsContents = mNewsDetail.getContent();
                        // An article with a wap URL but no content blocks is opened in
                        // SearchDetailActivity instead, and this screen finishes.
                        if (!TextUtils.isEmpty(wapUrl)
                                && (newsContents == null || newsContents.isEmpty())) {
                            Intent intent = new Intent(getApplicationContext(),
                                    SearchDetailActivity.class);
                            intent.putExtra("url", wapUrl);
                            startActivity(intent);
                            finish();
                            return;
                        }

                        String json = mDetailResponse.getJson();
                        // The debug flag must be set before renderArticle runs, so these two
                        // loadUrl calls keep this order.
                        mWebView.loadUrl("javascript:window.$debug=false");
                        String content = "javascript:$ContentRender.renderArticle(" + json + ",false);";
                        mWebView.loadUrl(content);
                        // The NewsDetail goes to the WebView client only while no header image has
                        // arrived from setData("headimg").
                        if (TextUtils.isEmpty(mFirstImageUrl)) {
                            mWebViewClient.setNewsDetail(mNewsDetail);
                        }

                        //加载相关新闻
                        new RelatedNewsTask(this.getApplicationContext(), info_url, 1, 1, "1").start(relatedOnNetRequestListener, new Void[0]);
                        new CommentsNumTask(this, info_url, cmtOnNetRequestListener).start(null);


                    }
                }

            } else {
                // A nonzero errno shows the server error toast, filled with that errno, and
                // reveals the error layout. Tapping it retries.
                ToastHelper.create(getApplicationContext()).showToast(getString(R.string.server_error_tip, errno));
                error_layout.setVisibility(View.VISIBLE);
            }
        } else {
            ToastHelper.create(getApplicationContext()).showToast(R.string.net_error_tip);
            error_layout.setVisibility(View.VISIBLE);
        }

        // Reset so a retry from the error layout needs both a new page-finished and a new response
        // again.
        mCanRender = false;
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickBury() {
        // A nonzero digg_type means this item already has a vote. digg_type is set to 1 by
        // OnClickDigg and to 2 here.
        if (mInfo.getDigg_type() != 0) {
            ToastHelper.create(this).showToast(R.string.has_been_voted);
        } else {
            DebugLog.log("OnClickBury");
            new FetchUrlTask(getApplicationContext(), 2, info_url).start(null, new String[0]);
            try {
                // The local count is bumped only if the bury string parses. On failure the request
                // is already sent, but count and digg_type stay unchanged.
                int count_buty = Integer.parseInt(mInfo.getBury()) + 1;
                mInfo.setBury(count_buty + "");
                mInfo.setDigg_type(2);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmt() {
        // Opens the comment list for a result, so that onActivityResult can read back cmt_cnt.
        Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
        intent.putExtra("comments_url", mInfo.getUrl());
        intent.putExtra("comments_title", mInfo.getTitle());
        intent.putExtra("clickType", clickType);
        intent.putExtra("from", from);
        startActivityForResult(intent, CMTS_REQUESTCODE);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmtLike(String cmt_id) {
        DebugLog.log("OnClickCmtLike");
        // Sends the like request, then the stat report when mInfo is present.
        new FetchStringTask(getApplicationContext(), cmt_id, info_url).start(null, new Object[0]);
        if (mInfo != null) {
            new StatReportTask(Application.getInstance(), info_url, from, mInfo.getA(), "b88f54f7f545e6b5", mInfo.getTitle(), "2", clickType).start(null, new Void[0]);
        }

    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmtMore() {
        DebugLog.log("OnClickCmtMore");
        // 跳转到更多评论界面
        Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
        intent.putExtra("comments_url", mInfo.getUrl());
        intent.putExtra("comments_title", mInfo.getTitle());
        intent.putExtra("clickType", clickType);
        intent.putExtra("from", from);
        startActivityForResult(intent, CMTS_REQUESTCODE);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickDigg() {

        if (mInfo.getDigg_type() != 0) {
            ToastHelper.create(this).showToast(R.string.has_been_voted);
        } else {
            DebugLog.log("OnClickDigg");

            new FetchUrlTask(getApplicationContext(), 1, info_url).start(null, new String[0]);
            try {
                int count_digg = Integer.parseInt(mInfo.getDigg()) + 1;
                mInfo.setDigg(count_digg + "");
                mInfo.setDigg_type(1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickImg(String url, int top, int left, int width,
                           int height) {
        // Collects the values of all "img" content blocks in order and opens the image viewer at
        // the tapped one. If the URL is not in the list, the index stays at 0.
        if (mNewsDetail != null) {
            ArrayList<NewsContent> contents = mNewsDetail.getContent();
            ArrayList<String> imagePaths = new ArrayList<String>();
            int N = contents.size();
            for (int i = 0; i < N; i++) {
                NewsContent cont = contents.get(i);
                String type = cont.getType();
                String value = cont.getValue();
                if ("img".equals(type)) {
                    imagePaths.add(value);
                }

            }

            int currentIndex = 0;
            N = imagePaths.size();
            for (int i = 0; i < N; i++) {
                if (url.equals(imagePaths.get(i))) {
                    currentIndex = i;
                    break;
                }
            }

            Intent imagePageIntent = new Intent(this,ImageDetailActivity.class);
            imagePageIntent.putExtra("urls", imagePaths);
            imagePageIntent.putExtra("index", currentIndex);
            startActivity(imagePageIntent);
        }

    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickRelated(String url) {

        DebugLog.log("OnClickRelated:" + url);
        // Builds a minimal Info from the tapped URL plus its md5, and hands it over as a sticky
        // event, the same way initData expects to receive it.
        Info info = new Info();
        info.setUrl(url);
        info.setM(CommonUtils.md5(url));
        Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
        EventBus mEventBus = EventBus.getDefault();
        mEventBus.postSticky(new InfoWrapper(info));
        intent.putExtra("from", "related");

        startActivity(intent);

    }

    @android.webkit.JavascriptInterface
    public void OnClickShare(String shareType) {

        if (mNewsDetail != null) {
            ActionReporter.report(mInfo, 1);
            // The share image is read from the WebView client at share time. Share types other
            // than circle, weixin and weibo do nothing.
            mFirstImageUrl = mWebViewClient.getFirstImgUrl();
            String ShareText = ArticleTextBuilder.buildShareUrl(mNewsDetail);
            ShareInfo shareInfo = new ShareInfo(ShareText, mInfo.getTitle(), mInfo.getSummary(), mFirstImageUrl, null, mInfo.isDeepRead());
            ShareHelper shareHelper = new ShareHelper(this, shareInfo, clickType, from, true);
            DebugLog.log("onClickShare:" + shareType);
            if ("circle".equals(shareType)) {
                shareHelper.shareToCircle();

            } else if ("weixin".equals(shareType)) {
                shareHelper.shareToWeixin();

            } else if ("weibo".equals(shareType)) {
                shareHelper.shareToWeibo();

            }

        }

    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickText() {
    }

    public void OnWeiboLoginCancel() {

    }

    @Override
    public void OnWeiboLoginError(User user) {

    }

    public void OnWeiboLoginException(WeiboException e) {

    }

    @Override
    public void OnWeiboLoginSuccess(User user) {
        // After a login callback, the send screen opens only if the app now reports a logged-in
        // user. The draft text from content is carried over.
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
            intent.putExtra("comments_url", mInfo.getUrl());
            intent.putExtra("comments_title", mInfo.getTitle());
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
    public void OnWeixinLoginException(int code) {

    }

    @Override
    public void OnWeixinLoginSuccess(WXUser user) {
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
            // This path passes the whole Info under "Info", while the other paths pass its URL and
            // title separately.
            intent.putExtra("Info", mInfo);
            intent.putExtra("content", content);
            startActivityForResult(intent, SEND_CMT_REQUESTCODE);
        }

    }

    @Override
    @android.webkit.JavascriptInterface
    public void comment() {
        // Called from the page through the bridge. Posting to mHandler moves the login check and
        // activity start onto the main thread.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SEND_CMT);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int what = msg.what;
            switch (what) {


                case MSG_SEND_CMT:
                    ActionReporter.report(mInfo, 0);
                    // Opens the send screen when logged in. Otherwise it calls login(), whose
                    // success callbacks above reopen the send screen.
                    if (AppSettings.isLoggedIn(getApplicationContext())) {
                        Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
                        intent.putExtra("comments_url", mInfo.getUrl());
                        intent.putExtra("comments_title", mInfo.getTitle());
                        intent.putExtra("from", from);
                        intent.putExtra("content", content);
                        startActivityForResult(intent, SEND_CMT_REQUESTCODE);
                    } else {
                        login();
                    }
                    break;
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned NewComment is prepended in the page and raises the count by one, whichever
        // screen returned it. For example, total 7 becomes 8 and the badge shows 8.
        if (resultCode == Activity.RESULT_OK && data != null) {
            NewComment mNewComment = data.getParcelableExtra("data");
            if (mNewComment != null) {


                String json_data = Application.getGson().toJson(mNewComment);
                String js_append = "javascript:$ContentRender.prependComment(" + json_data + ");";
                mWebView.loadUrl(js_append);
                total++;
                setCmtNum(total);
                String cnt = total + "";
                mInfo.setCmt_cnt(cnt);
            }
        }

        // The draft text is saved even without RESULT_OK, so an unsent comment can be restored the
        // next time the send screen opens.
        if (requestCode == SEND_CMT_REQUESTCODE) {
            if (data != null) {
                String content2 = data.getStringExtra("content");
                content = content2;
            }
        }

        if (requestCode == CMTS_REQUESTCODE) {
            if (data != null) {
                // Takes the count reported by CommentActivity. When the extra is missing, the
                // current total is kept.
                int count = data.getIntExtra("cmt_cnt", total);
                total = count;
                setCmtNum(total);
                String cnt = total + "";
                mInfo.setCmt_cnt(cnt);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:

                // Retry reloads the template and re-requests the detail, so both halves of the
                // startRender join arrive again.
                error_layout.setVisibility(View.GONE);
                loading_layout.setVisibility(View.VISIBLE);
                if (mWebView != null) {
                    mWebView.loadUrl(base_url);
                    new NewsDetailTask(zm_url).start(detailOnNetRequestListener, new Void[0]);
                }

                break;

            case R.id.send_cmt_layout_id:

                ActionReporter.report(mInfo, 0);
                if (AppSettings.isLoggedIn(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
                    intent.putExtra("comments_url", mInfo.getUrl());
                    intent.putExtra("comments_title", mInfo.getTitle());
                    intent.putExtra("from", from);
                    intent.putExtra("content", content);
                    startActivityForResult(intent, SEND_CMT_REQUESTCODE);
                    // The break right after starting the send screen keeps the login() call below
                    // for logged-out users only.
                    break;
                }
                login();

                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews, initWebView and initToolbar create the views that the later callbacks use.
        // initData must run before the request, because it sets zm_url.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gif_detail);
        initViews();
        initWebView();
        initToolbar();
        initData();

        // Starts the page load and the detail request in parallel. Their completions meet in
        // startRender.
        mWebView.loadUrl(base_url);
        new NewsDetailTask(zm_url).start(detailOnNetRequestListener, new Void[0]);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The WebView is taken out of its container and its clients are cleared before
            // destroy. mWebView is set to null so onTextSizeChange returns early afterwards.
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
    public void onFavorChange(boolean isFavor) {
        isCollected = isFavor;
    }

    @Override
    public void onLeftGesture() {

        // A left swipe opens the comment list only when the article allows comments. A right swipe
        // closes the screen.
        if (cmtAble) {
            Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
            intent.putExtra("comments_url", mInfo.getUrl());
            intent.putExtra("comments_title", mInfo.getTitle());
            intent.putExtra("clickType", clickType);
            intent.putExtra("from", from);
            startActivityForResult(intent, CMTS_REQUESTCODE);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 处理toolbar layout
        float marginTop = mToolbar.getHeight() / AppUtils.getDensity(this);
        marginTop = marginTop - 1;

        // Tells the page whether Wi-Fi is connected: 1 for Wi-Fi, 0 otherwise.
        int net_type = CommonUtils.isWifiConnected(Application.getInstance()) ? 1 : 0;
        mWebView.loadUrl("javascript:window.$netType=" + net_type);
        mWebView.loadUrl("javascript:document.body.style.marginTop=\""
                + marginTop + "px\"; void 0");

        // Maps the stored font size to a WebView text size, which onTextSizeChange turns into an
        // adjustFontSize call.
        FontSize fs = AppSettings.getFontSize(this);
        switch (fs) {
            case SMALL:
                onTextSizeChange(WebSettings.TextSize.SMALLER);
                break;
            case MEDIUM:
                onTextSizeChange(WebSettings.TextSize.NORMAL);
                break;
            case LARGE:
                onTextSizeChange(WebSettings.TextSize.LARGER);
                break;
            case X_LARGE:
                onTextSizeChange(WebSettings.TextSize.LARGEST);
                break;
        }
        // Page-finished is one half of the render join. The detail callback is the other.
        startRender();
    }

    @Override
    protected void onPause() {
        // pauseTimers and resumeTimers act on WebView timers across the process, not just on this
        // view. The stat reports only run when an Info was received.
        mWebView.pauseTimers();
        super.onPause();
        if (mInfo != null) {
            new StatReportTask(this, info_url, from, mInfo.getA(), "b88f54f7f545e6b4", mInfo.getTitle(), null, null).start(null, new Void[0]);
        }
    }

    @Override
    protected void onResume() {
        mWebView.resumeTimers();
        super.onResume();
        if (mInfo != null) {
            new StatReportTask(this, info_url, from, mInfo.getA(), "b88f54f7f545e6b3", mInfo.getTitle(), null, null).start(null, new Void[0]);
        }
    }


    @Override
    public void onRightGesture() {
        finish();
    }

    @Override
    public void onScroll(int l, int t, int oldl, int oldt) {
        float dy = t - oldt;
        // With a 56 px toolbar height, alphaLen is 112, so scrolling down 28 px past the toolbar
        // lowers alpha by 0.25.
        if (alphaLen == 0) {
            alphaLen = getResources().getDimensionPixelSize(R.dimen.toolbar_height) * 2;
        }
        // Scrolling up always restores opacity. Scrolling down only fades the toolbar once the
        // scroll offset is past the toolbar height, so small scrolls near the top keep it visible.
        if (dy < 0) {// 向上滚动
            alpha += -dy / alphaLen;
        } else {// 向下滚动
            if (t > mToolbar.getHeight()) {
                alpha -= dy / alphaLen;
            }
        }

        alpha = Math.max(alpha, 0f);
        alpha = Math.min(alpha, 1f);
        // At the 0.5 threshold the toolbar switches between enabled and disabled. The isEnabled
        // checks make sure each switch runs only once per crossing.
        if (alpha > 0.5) {// 显示ToolBar
            showActionbarShadow();
            if (!mToolbar.isEnabled()) {
                setToolBarEnabled(true);
                mToolbar.setEnabled(true);
            }
        } else {// 隐藏ToolBar
            hideActionbarShadow();
            if (mToolbar.isEnabled()) {
                setToolBarEnabled(false);
                mToolbar.setEnabled(false);
            }
        }

        ViewCompat.setAlpha(mToolbar, alpha);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTextSizeChange(WebSettings.TextSize textSize) {
        // Returns when the WebView is already destroyed. Each text size maps to a keyword passed
        // to the page's adjustFontSize.
        if (mWebView == null) {
            return;
        }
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

    @Override
    @android.webkit.JavascriptInterface
    public void setData(String key, String value) {
        // Only the "headimg" key with a non-empty value is used. It fills mFirstImageUrl, which
        // startRender checks.
        if ("headimg".equals(key)) {
            if (!TextUtils.isEmpty(value)) {
                mFirstImageUrl = value;
            }
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // The URL is decoded before any checks. A decoding exception is caught, and nothing is
            // opened.
            String real_url = URLDecoder.decode(url, "utf8");
            DebugLog.log(real_url);
            // Empty URLs, "qkw:" links and links that handleInnerLink accepts open nothing here.
            // Any other URL opens SearchDetailActivity.
            if (TextUtils.isEmpty(real_url) || real_url.startsWith("qkw:") || CommonUtils.handleInnerLink(this, real_url)) {

            } else {
                Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                intent.putExtra("url", real_url);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns true, so the WebView never follows a link by itself.
        return true;
    }
}
