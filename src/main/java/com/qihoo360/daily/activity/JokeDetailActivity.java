/*
 * Shows one item from a list that arrives through a sticky EventBus InfoWrapper, rendered inside a
 * local HTML page in a WebView. onCreate builds the views, WebView and toolbar and reads the item
 * before loading the page. Each finished page load starts the detail request, whose JSON is pushed
 * into the page through javascript:$ContentRender calls; after that, the related-item and
 * comment-count requests run. The page calls back into this object through three bridge names for
 * votes, comments, images, sharing and next/previous navigation. Bridge calls that must touch
 * views are posted to mHandler. Scroll offsets fade the toolbar, and its alpha decides whether it
 * can be clicked.
 */
package com.qihoo360.daily.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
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
import com.qihoo360.daily.task.StatReportTask;
import com.qihoo360.daily.task.FetchStringTask;
import com.qihoo360.daily.task.FetchUrlTask;
import com.qihoo360.daily.task.NewsDetailTask;
import com.qihoo360.daily.task.RelatedNewsTask;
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
import com.qihoo360.daily.model.Comment;
import com.qihoo360.daily.model.Info;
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

public class JokeDetailActivity extends BaseDetailActivity implements View.OnClickListener, ReaderSettingListener, FindWebView.OnScrollChangedListener, GestureView.GestureListener, JavascriptInterface, WebViewClientDaily.WebViewClientListener {
    /**
     * Intent extra key used both to hand the draft comment to SendCmtActivity and to read it back
     * in onActivityResult, so unsent text comes back the next time the sender opens.
     */
    private static final String TAG_CONTENT = "content";

    /**
     * Request code for CommentActivity; onActivityResult takes a new comment count from its
     * "cmt_cnt" extra.
     */
    private static final int CMTS_REQUESTCODE = 10;

    /**
     * Request code for SendCmtActivity; onActivityResult stores the draft text returned under
     * TAG_CONTENT.
     */
    private static final int SEND_CMT_REQUESTCODE = 9;

    /**
     * Local page that is reloaded for the first item, for every next/previous switch and on retry;
     * its content is injected only after onPageFinished.
     */
    private String base_url = "file:///android_asset/joke-detail.html";

    Toolbar mToolbar;

    FindWebView mWebView;

    private FrameLayout container;

    WebViewClientDaily mWebViewClient;

    /**
     * Set only by onFavorChange.
     */
    boolean isCollected;

    View error_layout;

    View loading_layout;

    /**
     * Turned off in initInfoProperties when the item's nocmt field is exactly "1"; in this class
     * it gates only the left-swipe route to the comment list.
     */
    boolean cmtAble = true;

    /**
     * Comment count shown on the toolbar badge. It comes from the count response, rises by one on
     * each OK activity result, and can be replaced by the comment list's cmt_cnt.
     */
    int total;

    /**
     * zm_url is what NewsDetailTask fetches; info_url identifies the item to the related, comment,
     * vote and stat tasks; from is forwarded unchanged to every screen and report started here.
     */
    String from, info_url, zm_url;

    /**
     * Set only by a successful detail response; sharing and the image viewer do nothing while it
     * is null.
     */
    NewsDetail mNewsDetail;

    /**
     * Current item; next/previous navigation replaces it together with mPosition.
     */
    Info mInfo;

    /**
     * 当前新闻在列表中的位置
     */
    int mPosition;

    /**
     * List handed over by the opening screen; next/previous navigation walks it from mPosition.
     */
    private List<BaseInfo> mInfoList;

    /**
     * Draft comment text carried between SendCmtActivity launches.
     */
    String content;

    /**
     * Toolbar opacity, kept within 0 to 1 by onScroll.
     */
    private float alpha = 1.0F;

    /**
     * Scroll distance in pixels for a full fade, set lazily on the first scroll to twice the
     * toolbar height resource.
     */
    private float alphaLen;

    /**
     * First image URL for sharing. It is set by the page through setData("headimg", ...) and
     * overwritten from the WebViewClient when a share starts.
     */
    String mFirstImageUrl;

    /**
     * Stretches the badge background to fit the count text. The width is the larger of text width
     * plus padding and the icon width; the height is the font's line height plus an extra margin.
     * Example: text 20 px, padding 8 px, icon 24 px gives width 28 px. Returns null when the icon
     * is null.
     */
    private Bitmap getCmtNumBm(Bitmap icon, String num) {
        if (icon == null) {
            return null;
        }
        final int textSize = getResources().getDimensionPixelSize(R.dimen.font_size_small);
        final Paint p = new Paint();
        p.setTextSize(textSize);
        final Paint.FontMetrics fm = p.getFontMetrics();
        float w = p.measureText(num);
        float h = fm.bottom - fm.top;
        float iw = icon.getWidth();
        w = Math.max(w + getResources().getDimensionPixelSize(R.dimen.cmtnum_icon_padding), iw);
        h += getResources().getDimensionPixelSize(R.dimen.cmt_num_extra_height);
        return Bitmap.createScaledBitmap(icon, (int) w, (int) h, true);
    }

    /**
     * Takes the list and position handed over on EventBus. Without a sticky InfoWrapper, mInfo
     * stays null and the URL fields stay unset.
     */
    private void initData() {
        EventBus eventBus = EventBus.getDefault();
        InfoWrapper infoWrapper = eventBus.getStickyEvent(InfoWrapper.class);
        if (infoWrapper != null) {
            // Removed right away so a later detail screen does not pick up the same list.
            eventBus.removeStickyEvent(infoWrapper);
            mInfoList = infoWrapper.getBaseInfoList();
            Intent i = getIntent();
            mPosition = i.getIntExtra("position", 0);
            from = i.getStringExtra("from");

            // Out-of-range positions leave mInfo null; for example, position 5 in a list of 3
            // selects nothing.
            if (mInfoList != null && mPosition < mInfoList.size() && mPosition >= 0) {
                BaseInfo entity = mInfoList.get(mPosition);
                if (entity != null && entity instanceof Info) {
                    mInfo = (Info) entity;
                }
            }
        }
        initInfoProperties();
    }

    /**
     * Copies the current item's URLs into fields. It runs again from reloadData after
     * next/previous navigation changes mInfo.
     */
    private void initInfoProperties() {
        if (mInfo != null) {
            zm_url = mInfo.getZm();
            info_url = mInfo.getUrl();
            if ("1".equals(mInfo.getNocmt())) {
                cmtAble = false;
            }
        }
    }

    /**
     * 初始化ToolBar
     */
    private void initToolbar() {
        // The menu is inflated onto the toolbar itself, and setCmtNum later finds action_comment
        // in this menu to redraw its badge.
        mToolbar = (Toolbar) findViewById(R.id.joke_detail_toolbar);
        mToolbar.inflateMenu(R.menu.joke_detail_toolbar);
        mToolbar.setNavigationIcon(R.drawable.toolbar_back_selector);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        // The comment item opens the comment list once an item is known. The share item goes
        // straight to Weibo and only after the detail has loaded.
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                switch (itemId) {
                    case R.id.action_comment:
                        if (mInfo != null) {
                            OnClickCmt();
                        }
                        break;
                    case R.id.action_share:
                        if (mNewsDetail != null) {
                            // Reports action code 1 for mInfo, the same report OnClickShare sends.
                            ActionReporter.report(mInfo, 1);
                            // Refreshed at share time, replacing whatever setData stored earlier.
                            mFirstImageUrl = mWebViewClient.getFirstImgUrl();
                            String shareUrl = ArticleTextBuilder.buildShareUrl(mNewsDetail);
                            ShareInfo shareinfo = new ShareInfo(shareUrl, mInfo.getTitle(), mInfo.getSummary(), mFirstImageUrl, null, mInfo.isDeepRead());
                            ShareHelper shareHelper = new ShareHelper(JokeDetailActivity.this, shareinfo, clickType, from, true);
                            shareHelper.shareToWeibo();
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });
    }

    private void initViews() {
        // The root layout reports horizontal swipes to onLeftGesture and onRightGesture.
        GestureView gestureView = (GestureView) findViewById(R.id.layout);
        gestureView.setGestureListener(this);

        findViewById(R.id.layout_toolbar_cmt).setOnClickListener(this);
        error_layout = findViewById(R.id.networkerror);
        error_layout.setOnClickListener(this);
        loading_layout = findViewById(R.id.layout_loading);
        // The loading view stays up until the detail request succeeds or fails.
        loading_layout.setVisibility(View.VISIBLE);
    }

    @SuppressLint({
            "JavascriptInterface", "SetJavaScriptEnabled"
    })
    @TargetApi(11)
    private void initWebView() {
        container = (FrameLayout) findViewById(R.id.container);
        // Created in code and added to the container, so onDestroy can detach it before destroying
        // it.
        mWebView = new FindWebView(this);
        mWebView.setOnScrollChangedListener(this);
        container.addView(mWebView);

        mWebView.setWebChromeClient(new WebChromeClientDaily());
        mWebViewClient = new WebViewClientDaily(this);
        mWebView.setWebViewClient(mWebViewClient);

        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be on, because every piece of content reaches the page through
        // javascript: calls and the render script.
        webSettings.setJavaScriptEnabled(true);
        // Built-in zoom is switched on, but setSupportZoom(false) below turns zooming off; the
        // on-screen controls are hidden where the API exists.
        webSettings.setBuiltInZoomControls(true);
        if (DeviceUtils.hasHoneycomb()) {
            webSettings.setDisplayZoomControls(false);
        }
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // Blocks network image loading for this WebView; nothing in this class lifts the block.
        webSettings.setBlockNetworkImage(true);
        // The same object is registered under three names, so page scripts can reach every
        // @JavascriptInterface method here through any of them.
        mWebView.addJavascriptInterface(this, "$_news");
        mWebView.addJavascriptInterface(this, "$_cmt");
        mWebView.addJavascriptInterface(this, "$_related");

        if (!DeviceUtils.hasHoneycomb()) {
            mWebView.setVerticalScrollBarEnabled(false);
        }

        // removeJavascriptInterface exists only from API 11, hence the version check; any
        // exception is printed and ignored.
        try {
            if (DeviceUtils.hasHoneycomb()) {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry counts for next/previous navigation only if both its url and m are non-empty.
     */
    private boolean isInfoValid(Info info) {
        return info != null && !TextUtils.isEmpty(info.getUrl()) && !TextUtils.isEmpty(info.getM());
    }

    /**
     * Refreshes the URL fields for the new mInfo and shows the loading view. The caller reloads
     * base_url, and that page's onPageFinished fetches the new detail.
     */
    final void reloadData() {
        initInfoProperties();
        loading_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Redraws the comment icon with a count badge. For a count of zero or less, the overlay is
     * null, so only the plain icon shows.
     */
    final void setCmtNum(int num) {
        MenuItem item = mToolbar.getMenu().findItem(R.id.action_comment);
        TextDrawable tempDrawable = null;
        if (num > 0) {
            String cmtNum = CommonUtils.formatCount(num);
            tempDrawable = new TextDrawable(getResources(), getCmtNumBm(BitmapFactory.decodeResource(getResources(), R.drawable.cmt_num_bg_normal), cmtNum), cmtNum);
            tempDrawable.setBounds(0, 0, tempDrawable.getIntrinsicWidth(), tempDrawable.getIntrinsicHeight());
        }
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_action_comment);
        item.setIcon(new OverlayDrawable(getResources(), bitmap, tempDrawable));
    }

    /**
     * Hides the back icon and disables each menu item while the toolbar is faded out, so an almost
     * invisible toolbar cannot be tapped.
     */
    private void setToolBarEnabled(boolean enable) {
        if (enable) {
            mToolbar.setNavigationIcon(R.drawable.toolbar_back_selector);
        } else {
            mToolbar.setNavigationIcon(null);
        }
        Menu menu = mToolbar.getMenu();
        int subCount = menu.size();
        for (int i = 0; i < subCount; i++) {
            MenuItem item = menu.getItem(i);
            item.setEnabled(enable);
        }

    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickBury() {
        // A digg_type of 0 means no vote yet on this item, so each item accepts one vote.
        if (mInfo.getDigg_type() != 0) {
            ToastHelper.create(this).showToast(R.string.toast_news_opinion);
        } else {
            DebugLog.log("OnClickBury");
            // The request is sent before the local count is updated, so a count that fails to
            // parse still sends the vote but leaves digg_type at 0.
            final FetchUrlTask task = new FetchUrlTask(getApplicationContext(), 2, info_url);
            task.start(null, new String[0]);
            try {
                // The count is stored as a string, so "12" becomes "13".
                mInfo.setBury(Integer.parseInt(mInfo.getBury()) + 1 + "");
                mInfo.setDigg_type(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmt() {
        // The comment list is opened for a result, so onActivityResult can copy its cmt_cnt back
        // into the badge.
        Intent intent = new Intent(getApplicationContext(), CommentActivity.class);
        intent.putExtra("comments_url", mInfo.getUrl());
        intent.putExtra("comments_title", mInfo.getTitle());
        intent.putExtra("clickType", clickType);
        intent.putExtra("from", from);
        startActivityForResult(intent, CMTS_REQUESTCODE);
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmtLike(String id) {
        DebugLog.log("OnClickCmtLike");
        // The comment id comes from the page; the task also gets mPosition.
        final FetchStringTask task = new FetchStringTask(getApplicationContext(), id, info_url);
        task.start(null, mPosition, new Object[0]);

        if (mInfo != null) {
            // A stat event with a fixed key and type "2" is sent alongside the like.
            new StatReportTask(Application.getInstance(), info_url, from, mInfo.getA(), "b88f54f7f545e6b5", mInfo.getTitle(), "2", clickType).start(null, new Void[0]);
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickCmtMore() {
        DebugLog.log("OnClickCmtMore");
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
        // Same single-vote rule as OnClickBury, with vote type 1 and the digg count.
        if (mInfo.getDigg_type() != 0) {
            ToastHelper.create(this).showToast(R.string.toast_news_opinion);
        } else {
            DebugLog.log("OnClickDigg");
            final FetchUrlTask task = new FetchUrlTask(getApplicationContext(), 1, info_url);
            task.start(null, new String[0]);
            try {
                mInfo.setDigg(Integer.parseInt(mInfo.getDigg()) + 1 + "");
                mInfo.setDigg_type(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickImg(String url, int width, int height, int left, int top) {
        if (mNewsDetail != null) {
            // Collects the values of "img" entries in page order and opens the viewer at the
            // clicked one. Example: the entries text, img A, text, img B with B clicked give the
            // list [A, B] and index 1. A URL not in the list opens at index 0.
            ArrayList<NewsContent> contents = mNewsDetail.getContent();
            ArrayList<String> list = new ArrayList<String>();
            int size = contents.size();
            for (int i = 0; i < size; i++) {
                NewsContent content = contents.get(i);
                String type = content.getType();
                String temp = content.getValue();
                if ("img".equals(type)) {
                    list.add(temp);
                }
            }
            int index = 0;
            for (int i = 0; i < list.size(); i++) {
                if (url.equals(list.get(i))) {
                    index = i;
                    break;
                }
            }

            Intent intent = new Intent(this, ImageDetailActivity.class);
            intent.putExtra("urls", list);
            intent.putExtra("index", index);
            startActivity(intent);
        }
    }

    @android.webkit.JavascriptInterface
    public void OnClickNextNews() {
        boolean hasNext = false;
        // The i >= 0 bound also stops the loop if i wraps around to a negative value.
        for (int i = mPosition + 1; i >= 0 && i < mInfoList.size(); i++) {
            BaseInfo entity = mInfoList.get(i);
            if (entity != null && entity instanceof Info) {
                Info tempInfo = (Info) entity;
                if (isInfoValid(tempInfo)) {
                    hasNext = true;
                    mInfo = tempInfo;
                    mPosition = i;
                    break;
                }
            }
        }

        if (!hasNext) {
            ToastHelper.create(getApplicationContext()).showToast(R.string.toast_news_bottom);
        } else {
            mHandler.sendEmptyMessage(0);
        }

    }

    @android.webkit.JavascriptInterface
    public void OnClickPrevNews() {
        boolean hasPrev = false;

        for (int i = mPosition - 1; i >= 0 && i < mInfoList.size(); i--) {
            BaseInfo entity = mInfoList.get(i);
            if (entity != null && entity instanceof Info) {
                Info tempInfo = (Info) entity;
                if (isInfoValid(tempInfo)) {
                    hasPrev = true;
                    mInfo = tempInfo;
                    mPosition = i;
                    break;
                }
            }
        }

        if (!hasPrev) {
            ToastHelper.create(getApplicationContext()).showToast(R.string.toast_news_top);
        } else {
            mHandler.sendEmptyMessage(0);
        }

    }

    @Override
    @android.webkit.JavascriptInterface
    public void OnClickRelated(String url) {
        DebugLog.log("OnClickRelated:" + url);
        // Builds a minimal Info with the URL and the MD5 of the URL as m, which is enough to pass
        // isInfoValid.
        Info related = new Info();
        related.setUrl(url);
        related.setM(CommonUtils.md5(url));
        Intent intent = new Intent(getApplicationContext(), NewsDetailActivity.class);
        // Handed over as a sticky event, the same way this screen receives its own list in
        // initData.
        EventBus.getDefault().postSticky(new InfoWrapper(related));
        intent.putExtra("from", "related");
        startActivity(intent);
    }

    @android.webkit.JavascriptInterface
    public void OnClickShare(String type) {
        if (mNewsDetail != null) {
            ActionReporter.report(mInfo, 1);
            mFirstImageUrl = mWebViewClient.getFirstImgUrl();
            String shareUrl = ArticleTextBuilder.buildShareUrl(mNewsDetail);
            ShareInfo shareinfo = new ShareInfo(shareUrl, mInfo.getTitle(), mInfo.getSummary(), mFirstImageUrl, null, mInfo.isDeepRead());
            ShareHelper shareHelper = new ShareHelper(JokeDetailActivity.this, shareinfo, clickType, from, true);
            DebugLog.log("onClickShare:" + type);
            if ("circle".equals(type)) {
                shareHelper.shareToCircle();
            } else if ("weixin".equals(type)) {
                shareHelper.shareToWeixin();
            } else if ("weibo".equals(type)) {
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

    /**
     * Called after the login started from onClick succeeds; it goes on to the comment sender with
     * the saved draft if the app now reports a login.
     */
    @Override
    public void OnWeiboLoginSuccess(User user) {
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
            intent.putExtra("comments_url", mInfo.getUrl());
            intent.putExtra("comments_title", mInfo.getTitle());
            intent.putExtra("from", from);
            intent.putExtra(TAG_CONTENT, content);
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
    public void OnWeixinLoginException(int errCode) {
    }

    /**
     * Same continuation as the Weibo success path, for a Weixin login.
     */
    @Override
    public void OnWeixinLoginSuccess(WXUser user) {
        if (AppSettings.isLoggedIn(getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
            intent.putExtra("comments_url", mInfo.getUrl());
            intent.putExtra("comments_title", mInfo.getTitle());
            intent.putExtra("from", from);
            intent.putExtra(TAG_CONTENT, content);
            startActivityForResult(intent, SEND_CMT_REQUESTCODE);
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void comment() {
        // Posted to the main thread, where it runs the same path as tapping the comment bar.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_SEND_CMT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Comment comment = data.getParcelableExtra("data");
                if (comment != null) {
                    // 评论
                    String json = Application.getGson().toJson(comment);
                    String url = "javascript:$ContentRender.prependComment(" + json + ");";
                    mWebView.loadUrl(url);
                }

                total++;
                setCmtNum(total);
                String total_str = total + "";
                mInfo.setCmt_cnt(total_str);

            }
        }
        // Runs on any result code, so text typed in a cancelled send is kept as the draft.
        if (requestCode == SEND_CMT_REQUESTCODE && data != null) {
            content = data.getStringExtra(TAG_CONTENT);
        }
        if (requestCode == CMTS_REQUESTCODE && data != null) {
            total = data.getIntExtra("cmt_cnt", total);
            setCmtNum(total);
            String total_str = total + "";
            mInfo.setCmt_cnt(total_str);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_toolbar_cmt:
                // Reports action code 0. Without a login, login() runs, and the login success
                // callbacks reopen the sender.
                ActionReporter.report(mInfo, 0);
                if (AppSettings.isLoggedIn(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), SendCmtActivity.class);
                    intent.putExtra("comments_url", mInfo.getUrl());
                    intent.putExtra("comments_title", mInfo.getTitle());
                    intent.putExtra("from", from);
                    intent.putExtra(TAG_CONTENT, content);
                    startActivityForResult(intent, SEND_CMT_REQUESTCODE);
                } else {
                    login();
                }
                break;
            case R.id.networkerror:
                // Retry reloads the base page, and its onPageFinished issues a new detail request.
                error_layout.setVisibility(View.GONE);
                loading_layout.setVisibility(View.VISIBLE);
                if (mWebView != null) {
                    mWebView.loadUrl(base_url);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joke_detail);

        // Order matters: the views and toolbar must exist, and initData must set zm_url, before
        // the page load whose onPageFinished uses all of them.
        initViews();
        initWebView();
        initToolbar();
        initData();
        mWebView.loadUrl(base_url);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from the container before it is stopped and destroyed. Nulling
        // the field makes the callbacks that check mWebView skip their page updates.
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
    public void onFavorChange(boolean isAdd) {
        isCollected = isAdd;
    }

    @Override
    public void onLeftGesture() {
        // A left swipe opens the comment list unless the item disables comments; a right swipe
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

    /**
     * Detail callback. On errno 0 with data, it stores the detail, hides loading, pushes the JSON
     * into the page and starts the related and comment requests with the same position. Any other
     * response shows the error view, whose tap retries.
     */
    HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>> detailOnNetRequestListener = new HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>>() {

        @Override
        public void onNetRequest(int position, ResponseBean<NewsDetail> result) {
            onSuccess(result, position);
        }

        public void onError(Exception e, int position) {
            e.printStackTrace();
            error_layout.setVisibility(View.VISIBLE);
            loading_layout.setVisibility(View.GONE);
        }

        public void onSuccess(ResponseBean<NewsDetail> result, int position) {

            if (result != null && result.getErrno() == 0 && result.getData() != null) {
                NewsDetail newsDetail = result.getData();
                mNewsDetail = newsDetail;
                loading_layout.setVisibility(View.GONE);
                if (mWebView != null) {
                    String json = Application.getGson().toJson(newsDetail);
                    String temp = "javascript:$ContentRender.setData(" + json + ");";
                    DebugLog.log(temp);
                    mWebView.loadUrl(temp);
                }
                new RelatedNewsTask(getApplicationContext(), info_url, mInfo.getV_t(), 1, mInfo.getPaper(), null)
                        .start(relatedOnNetRequestListener, position, new Void[0]);
                // The comment listener is passed both to the constructor and to start.
                new CommentsNumTask(JokeDetailActivity.this, info_url, cmtOnNetRequestListener)
                        .start(cmtOnNetRequestListener, position, new Void[0]);
            } else {
                DebugLog.log("detailOnNetRequestListener newsDetail is null");
                error_layout.setVisibility(View.VISIBLE);
                loading_layout.setVisibility(View.GONE);
            }
        }
    };

    HttpCallback<Void, Result<NewsRelated>> relatedOnNetRequestListener = new HttpCallback<Void, Result<NewsRelated>>() {

        @Override
        public void onNetRequest(int position, Result<NewsRelated> result) {
            onSuccess(result, position);
        }

        public void onSuccess(Result<NewsRelated> result, int position) {
            if (result != null && mWebView != null) {
                String json = Application.getGson().toJson(result);
                mWebView.loadUrl("javascript:$ContentRender.setRelated(" + json + ");");
            }
        }
    };

    HttpCallback<Void, Result<NewCommentResponse>> cmtOnNetRequestListener = new HttpCallback<Void, Result<NewCommentResponse>>() {

        @Override
        public void onNetRequest(int position, Result<NewCommentResponse> result) {
            onSuccess(result, position);
        }

        public void onSuccess(Result<NewCommentResponse> result, int position) {
            // The badge updates only if the reply's position still equals mPosition. For example,
            // a reply started for position 3 arrives after moving to 4 and leaves total alone. The
            // comment JSON is still pushed into the page.
            if (result != null && result.data != null && position == mPosition) {
                total = result.data.getComment_num();
                setCmtNum(total);
            }
            if (result != null && mWebView != null) {
                String json = Application.getGson().toJson(result);
                mWebView.loadUrl("javascript:$ContentRender.setComments(" + json + ");");
            }
        }
    };

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Converts the toolbar height to CSS pixels so the body starts below the overlaid toolbar.
        // Example: 168 px at density 3.0 gives a 55 px top margin.
        float offset = mToolbar.getHeight() / AppUtils.getDensity(this) - 1;
        // Tells the page whether Wi-Fi is connected: 1 on Wi-Fi, otherwise 0.
        String setNetType = "javascript:window.$netType=" + (CommonUtils.isWifiConnected(Application.getInstance()) ? 1 : 0);
        mWebView.loadUrl(setNetType);
        // The trailing void 0 makes the javascript: URL evaluate to undefined, so the WebView
        // keeps the page instead of replacing it with the assignment's string result.
        String setOffet = "javascript:document.body.style.marginTop=\"" + offset + "px\"; void 0";
        mWebView.loadUrl(setOffet);

        NewsDetailTask detailTask = new NewsDetailTask(zm_url);
        // Runs on every base page load, so initial loads, retries and next/previous switches all
        // fetch the detail for the current zm_url and position.
        detailTask.start(detailOnNetRequestListener, mPosition, new Void[0]);
        /**
         * 加载样式
         */
        FontSize fontSize = AppSettings.getFontSize(this);
        // Applies the saved reader font size by mapping it onto the WebSettings size that
        // onTextSizeChange translates for the page.
        switch (fontSize) {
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
            default:
                break;
        }

    }

    @Override
    protected void onPause() {
        // WebView timers are process-wide; they are paused before super.onPause and resumed in
        // onResume.
        mWebView.pauseTimers();
        super.onPause();
        if (mInfo != null) {
            // Sends a stat event with a fixed key on each pause; onResume sends its counterpart.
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

        // Scrolling up (dy < 0) raises alpha. Scrolling down lowers it only once the offset is
        // past the toolbar height, so the toolbar stays while near the top. Example: alphaLen 300,
        // alpha 1, two 90 px downward scrolls past the toolbar give 0.7 and then 0.4.
        float dy = t - oldt;
        if (alphaLen == 0) {
            alphaLen = getResources().getDimensionPixelSize(R.dimen.Toolbar_height) * 2;
        }
        if (dy < 0) {
            alpha += -dy / alphaLen;
        } else if (t > mToolbar.getHeight()) {
            alpha -= dy / alphaLen;
        }

        alpha = Math.max(alpha, 0);
        alpha = Math.min(alpha, 1);

        // Above 0.5 the toolbar gets its shadow and is clickable; at 0.5 or below it is shadowless
        // and disabled. The isEnabled checks make the menu change only when the threshold is
        // crossed.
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

    @TargetApi(14)
    @Override
    public void onTextSizeChange(WebSettings.TextSize textSize) {
        // Maps each size to the name the page's adjustFontSize expects; it does nothing once the
        // WebView is gone.
        if (mWebView != null) {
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
                default:
                    break;
            }
        }
    }

    @Override
    @android.webkit.JavascriptInterface
    public void setData(String content, String cmt) {

        // The page reports values by key; only "headimg" with a non-empty value is kept, as the
        // share image.
        if ("headimg".equals(content) && !TextUtils.isEmpty(cmt)) {
            mFirstImageUrl = cmt;
        }
    }

    /**
     * Always returns true, so the WebView itself never navigates away from the local page. URLs
     * starting with "qkw:" are swallowed. Any other non-empty URL that CommonUtils.handleInnerLink does
     * not take opens in SearchDetailActivity. If decoding throws, the exception is only printed
     * and the click is dropped.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        try {
            // URLDecoder turns %XX escapes and '+' into characters before the prefix and
            // inner-link checks.
            String decodeUrl = URLDecoder.decode(url, "utf8");
            DebugLog.log(decodeUrl);
            if (!TextUtils.isEmpty(decodeUrl) && !decodeUrl.startsWith("qkw:") && !CommonUtils.handleInnerLink(this, decodeUrl)) {
                Intent intent = new Intent(getApplicationContext(), SearchDetailActivity.class);
                intent.putExtra("url", decodeUrl);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Message code for the comment action; code 0 means another list item was chosen.
     */
    private final int MSG_SEND_CMT = 4;

    /**
     * Created while the activity is constructed on the main thread, so its messages run there even
     * when bridge methods post them from a WebView thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // another item of the list was chosen, show it
                    reloadData();
                    if (mWebView != null) {
                        mWebView.loadUrl(base_url);
                    }
                    break;
                case MSG_SEND_CMT:
                    // Reuses onClick, so the login check and draft handling stay in one place.
                    onClick(findViewById(R.id.layout_toolbar_cmt));
                    break;
                default:
                    break;
            }
        }
    };

}
