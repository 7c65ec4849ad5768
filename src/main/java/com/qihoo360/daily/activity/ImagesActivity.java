/*
 * Shows a news photo gallery. The article comes in as a sticky InfoWrapper event plus intent
 * extras, and NewsDetailTask fetches its detail. The image entries in that detail fill a ViewPager
 * through ImagePagerAdapter, and the caption that follows each image appears below it. After a
 * successful detail load, the same callback starts the related-news and comment-count requests;
 * the related result sets the bookmark state and is passed on to the recommendation page after the
 * last image. Fields such as mInfo, urls, summarys, image_count, mCmtTotal and isCollected are
 * shared by these callbacks, the page listener and the result handler, so onCreate runs initViews
 * and initData before refresh.
 */
package com.qihoo360.daily.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.adapter.ImagePagerAdapter;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.fragment.ImgRecFragment;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.task.CollectAction;
import com.qihoo360.daily.task.CollectNewsTask;
import com.qihoo360.daily.task.NewsCommentsTask;
import com.qihoo360.daily.task.NewsDetailTask;
import com.qihoo360.daily.task.RelatedNewsTask;
import com.qihoo360.daily.task.StatReportTask;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.ArticleTextBuilder;
import com.qihoo360.daily.util.ClearCacheDialog;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.MoreMenuPopup;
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
import com.qihoo360.daily.wxapi.WXUser;
import com.sina.weibo.sdk.exception.WeiboException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Gallery screen that is also its own page, click, long-click and reader-setting listener. Pages 0
 * to image_count - 1 hold images, and the page at index image_count is the view-more page.
 */
public class ImagesActivity extends BaseDetailActivity implements
        OnPageChangeListener,
        View.OnClickListener,
        View.OnLongClickListener, ReaderSettingListener {

    /**
     * Request codes that let onActivityResult tell a result from the comment list apart from one
     * from the comment composer.
     */
    private static final int CMTS_REQUESTCODE = 10;
    private static final int SEND_CMT_REQUESTCODE = 9;

    private ViewPager imgs_vp;
    private TextView title_tv;
    private TextView summary_tv;
    private TextView num_tv;
    private TextView count_tv;
    /**
     * Captions keyed by image index, so each caption stays aligned with its image in urls even
     * when some images have none. A missing key yields null, which clears the caption view.
     */
    private SparseArray<String> summarys = new SparseArray<String>();
    /**
     * Image URLs in the order they appear in the detail content; setData clears and refills this
     * list.
     */
    private ArrayList<String> urls = new ArrayList<String>();
    private View bottom_bar;
    private View title_layout;
    View error_layout;
    View loading_layout;
    /**
     * Number of image pages, equal to urls.size() after setData. It is also the index of the
     * view-more page.
     */
    private int image_count;

    private TextView mTvCmtNum;

    /**
     * Optional "pics" extra, handed to the adapter as a list, or as null when absent.
     */
    private String[] pics;

    String info_url;

    /**
     * Draft comment text returned by SendCmtActivity and sent back to it on the next open, so
     * unfinished text is kept between visits.
     */
    private String content;

    /**
     * Set to false when the Info has nocmt "1" or the comment request answers status 110. Both
     * comment entry points then show a toast instead of opening a screen.
     */
    boolean cmtAble = true;
    /**
     * Current comment total. It is set from the server, raised by one for each returned comment,
     * or replaced by the count the comment list hands back.
     */
    int mCmtTotal = 0;

    Info mInfo;
    private Toolbar mToolbar;
    ImagePagerAdapter mAdapter;
    boolean isCollected = false;
    private String from;
    private int startPosition;
    private NewsDetail newsDetail;

    public static final String HAS_MORE_IMG_REC = "hasMoreImgRec";
    /**
     * Read from the HAS_MORE_IMG_REC extra, defaults to true when the extra is absent, and is
     * passed to the adapter.
     */
    private boolean mHasMoreImgRec = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgs_detail);
        setStatusBarColor(R.color.black);
        // The order matters. Views must exist before the toolbar and data steps touch them.
        // initData must run before refresh, because refresh reads mInfo's id, and setData later
        // reads pics, startPosition and mHasMoreImgRec.
        initViews();
        initToolbar();
        initData();
        refresh();
    }

    @Override
    protected boolean hasActionbar() {
        // 图集详情页面，不需要actionbar
        return false;
    }

    private void initData() {
        EventBus eventBus = EventBus.getDefault();
        // The article is taken from the last sticky InfoWrapper, which is then removed so a later
        // lookup does not pick it up again. If there is no event, or it does not hold an Info,
        // mInfo and info_url stay null.
        InfoWrapper infoWrapper = eventBus.getStickyEvent(InfoWrapper.class);
        if (null != infoWrapper) {
            eventBus.removeStickyEvent(infoWrapper);
            BaseInfo baseInfo = infoWrapper.getBaseInfo();
            if (baseInfo != null && baseInfo instanceof Info) {
                mInfo = (Info) baseInfo;
                info_url = mInfo.getUrl();
                if ("1".equals(mInfo.getNocmt())) {
                    cmtAble = false;
                }
            }
        }
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // "p" is the page to open on, default 0. It is applied only once the adapter has been set.
        startPosition = intent.getIntExtra("p", 0);
        pics = intent.getStringArrayExtra("pics");
        mHasMoreImgRec = intent.getBooleanExtra(HAS_MORE_IMG_REC, true);
    }

    private void initToolbar() {
        mToolbar = configToolbar(R.menu.menu_images_detail, 0, R.drawable.back_white);
        // The comments menu item uses a custom action view: tapping it opens the comment list, and
        // its cmt_num text shows the count. If the view is absent, mTvCmtNum stays null, and
        // setCmtNum allows for that.
        View cmtActionView = MenuItemCompat.getActionView(mToolbar
                .getMenu().findItem(R.id.imgs_cmts));
        if (cmtActionView != null) {
            cmtActionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goComment();
                }
            });
            mTvCmtNum = (TextView) cmtActionView.findViewById(R.id.cmt_num);
            mTvCmtNum.setText("0");
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * When comments are open, starts the comment list for a result under CMTS_REQUESTCODE;
     * otherwise shows the comments-closed toast. The tracking event is sent in both cases.
     */
    final void goComment() {
        if (cmtAble) {
            Intent intent = new Intent(getApplicationContext(),
                    CommentActivity.class);
            intent.putExtra("comments_url", mInfo.getUrl());
            intent.putExtra("comments_title", mInfo.getTitle());
            intent.putExtra("clickType", this.clickType);
            intent.putExtra("from", from);
            startActivityForResult(intent, CMTS_REQUESTCODE);
        } else {
            ToastHelper.create(getApplicationContext()).showToast(
                    R.string.toast_cmt_closed);
        }
        CommonUtils.trackEvent(ImagesActivity.this, "Bottombar_bottom_comment");
    }

    private void initViews() {
        imgs_vp = (ViewPager) findViewById(R.id.imgs_vp);
        int margin = getResources().getDimensionPixelSize(R.dimen.images_margin);
        imgs_vp.setPageMargin(margin);
        imgs_vp.setOnPageChangeListener(this);
        findViewById(R.id.send_cmt).setOnClickListener(this);

        title_tv = (TextView) findViewById(R.id.news_title);
        summary_tv = (TextView) findViewById(R.id.img_summary);
        // Lets a long caption scroll inside the fixed summary view. Each page change scrolls it
        // back to the top.
        summary_tv.setMovementMethod(new ScrollingMovementMethod());
        num_tv = (TextView) findViewById(R.id.img_num);
        count_tv = (TextView) findViewById(R.id.img_count);
        bottom_bar = findViewById(R.id.bottom_bar);
        title_layout = findViewById(R.id.top_layout);
        error_layout = findViewById(R.id.error_layout);
        // Tapping the error layout retries the load through onClick.
        error_layout.setOnClickListener(ImagesActivity.this);
        loading_layout = findViewById(R.id.loading_layout);
    }

    /**
     * Handles toolbar menu items forwarded from onMenuItemClick. Share needs newsDetail, because
     * both the share URL and the share image come from it, so share does nothing before the detail
     * has loaded.
     */
    private void onClickMenu(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_share:
                if (newsDetail != null) {
                    ActionReporter.report(mInfo, 1);
                    String content_url = ArticleTextBuilder.buildShareUrl(newsDetail);
                    String imgUrl = ArticleTextBuilder.getFirstImageUrl(newsDetail);
                    ShareInfo shareInfo = new ShareInfo(
                            content_url, mInfo.getTitle(),
                            mInfo.getSummary(), imgUrl, null, false);
                    ShareHelper helper = new ShareHelper(
                            this, shareInfo, null, null, false);
                    helper.show();
                }
                break;
            case R.id.menu_more:
                // The popup receives the current bookmark state and drops down under the toolbar.
                MoreMenuPopup p
                        = new MoreMenuPopup(this, this, info_url, isCollected, false);
                p.showAsDropDown(mToolbar);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the composer for a result when comments are open and the user is logged in, and
     * otherwise starts login. The Weixin and Weibo login-success callbacks below open the same
     * composer. The action report is sent before any check.
     */
    private void onClickCmt() {
        ActionReporter.report(mInfo, 0);
        if (cmtAble) {
            if (AppSettings.isLoggedIn(this.getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(),
                        SendCmtActivity.class);
                intent.putExtra("comments_url", mInfo.getUrl());
                intent.putExtra("comments_title", mInfo.getTitle());
                intent.putExtra("from", from);
                intent.putExtra("content", content);
                startActivityForResult(intent, SEND_CMT_REQUESTCODE);
            } else {
                login();
            }
        } else {
            ToastHelper.create(getApplicationContext()).showToast(R.string.toast_cmt_closed);
        }
    }

    /**
     * Requests the detail by the Info's zm value, or by null when no Info arrived; the result
     * reaches detailOnNetRequestListener. The error-layout retry also calls this.
     */
    private void refresh() {
        String sid = null;
        if (mInfo != null) {
            sid = mInfo.getZm();
        }
        new NewsDetailTask(sid).start(detailOnNetRequestListener);
    }

    /**
     * Hides the loading layout after 600 ms rather than immediately. Only the null-response path
     * of the detail listener uses this.
     */
    final void disableDelayLoading() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loading_layout.setVisibility(View.GONE);
            }
        }, 600L);
    }

    /**
     * The detail result arrives through onProgressUpdate, and onNetRequest is left empty. On errno
     * 0 the pager is filled first and only then are the related and comment requests started, so
     * mAdapter already exists when the related result arrives, provided images were found. A
     * nonzero errno or a null response shows the error layout.
     */
    private HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>> detailOnNetRequestListener = new HttpCallback<ResponseBean<NewsDetail>, ResponseBean<NewsDetail>>() {

        @Override
        public void onNetRequest(int flag, ResponseBean<NewsDetail> data) {
        }

        @Override
        public void onProgressUpdate(int progress,
                                     ResponseBean<NewsDetail> data) {
            if (null != data) {
                int attr1 = data.getErrno();
                if (attr1 == 0) {
                    setData(data);
                    new RelatedNewsTask(getApplicationContext(), info_url, 3, 0, null).start(relatedOnNetRequestListener);
                    new NewsCommentsTask(getApplicationContext(), info_url, "0").start(cmtOnNetRequestListener);
                } else {
                    ToastHelper.create(getApplicationContext()).showToast(getString(R.string.toast_result_errno, attr1));
                    error_layout.setVisibility(View.VISIBLE);
                }
                // The loading layout is hidden at once on both the success path and the errno
                // path.
                loading_layout.setVisibility(View.GONE);
            } else {
                disableDelayLoading();
                error_layout.setVisibility(View.VISIBLE);
                // 网络错误
                ToastHelper.create(getApplicationContext()).showToast(
                        R.string.error_net);
            }
        }
    };

    /**
     * Comment-count listener. Status 0 with data updates mCmtTotal, the count stored in mInfo as a
     * string, and the toolbar badge. Status 110 only closes comments. Any other status shows the
     * server message, and null data is ignored.
     */
    HttpCallback<Void, Result<NewCommentResponse>> cmtOnNetRequestListener = new HttpCallback<Void, Result<NewCommentResponse>>() {

        @Override
        public void onNetRequest(int flag, Result<NewCommentResponse> data) {
            if (null != data) {
                int code = data.getStatus();
                if (code == 0) {
                    NewCommentResponse cmt = data.getData();
                    if (cmt != null) {
                        mCmtTotal = cmt.getComment_num();
                        String commentNum = mCmtTotal + "";
                        mInfo.setCmt_cnt(commentNum);
                        setCmtNum(mCmtTotal);
                    }
                } else if (code == 110) {
                    // 评论已关闭
                    cmtAble = false;
                } else {
                    ToastHelper.create(getApplicationContext()).showToast(
                            data.getMsg());
                }
            }
        }
    };

    /**
     * Index of the last page shown. onPageSelected uses it to tell when the user has come back
     * from the view-more page.
     */
    private int mLastSelectedPosition = 0;

    /**
     * If the detail has a wapurl but no content, opens SearchDetailActivity with that URL and
     * finishes this screen. Otherwise sets the title, builds urls and summarys, shows the first
     * counter and caption, and creates the adapter. Missing content, or content with no images,
     * shows the error layout and reports the error for info_url.
     */
    final void setData(ResponseBean<NewsDetail> data) {
        if (data != null) {
            newsDetail = data.getData();
            if (newsDetail != null) {
                newsDetail.setSource(mInfo.getSrc());
                ArrayList<NewsContent> content = newsDetail.getContent();
                String wapurl = newsDetail.getWapurl();
                if (!TextUtils.isEmpty(wapurl)
                        && (content == null || content.isEmpty())) {
                    Intent intent = new Intent(getApplicationContext(),
                            SearchDetailActivity.class);
                    intent.putExtra("url", wapurl);
                    startActivity(intent);
                    finish();
                } else {
                    String title = newsDetail.getTitle();
                    title_tv.setText(title);
                    if (null != content && content.size() != 0) {
                        NewsContent nc;
                        String type;
                        String value;
                        String subtype;
                        urls.clear();
                        int size = content.size();
                        // Each img entry adds its value to urls. When the very next entry is txt
                        // with subtype img_title, it becomes that image's caption, and the extra
                        // i++ skips it. For [img A, txt/img_title "a", img B, txt body, img C]
                        // this gives urls [A, B, C] and caption 0 = "a". Images 1 and 2 get no
                        // caption, and the plain txt entry is passed over because it is not an
                        // img.
                        for (int i = 0; i < size; i++) {
                            nc = content.get(i);
                            type = nc.getType();
                            value = nc.getValue();
                            if ("img".equals(type)) {
                                urls.add(value);
                                if (i + 1 < size) {
                                    nc = content.get(i + 1);
                                    type = nc.getType();
                                    value = nc.getValue();
                                    subtype = nc.getSubtype();
                                    if ("txt".equals(type)
                                            && "img_title".equals(subtype)) {
                                        // urls.size() - 1 is the index of the image just added.
                                        // For example, after adding the second image it is 1.
                                        summarys.put(urls.size() - 1, value);
                                        i++;
                                    }
                                }
                            }
                        }

                        image_count = urls.size();
                        if (image_count == 0) {
                            error_layout.setVisibility(View.VISIBLE);
                            CommonUtils.reportError(info_url, "",
                                    "detail");
                        } else {
                            // Shows page 1 of image_count with the first caption. With 4 images,
                            // the counter reads "1" and the img_count string is formatted with 4.
                            num_tv.setText("1");
                            String tv1 = getString(R.string.img_count,
                                    image_count);
                            count_tv.setText(tv1);
                            String summary = summarys.get(0);
                            summary_tv.setText(summary);
                            summary_tv.scrollTo(0, 0);

                            mAdapter = new ImagePagerAdapter(getSupportFragmentManager(),
                                    mInfo, (pics == null) ? null : Arrays.asList(pics),
                                    urls, mHasMoreImgRec,
                                    ImagesActivity.this,
                                    ImagesActivity.this);

                            imgs_vp.setAdapter(mAdapter);
                            // startPosition is applied only after the adapter is attached, since
                            // the pager has no pages before that.
                            imgs_vp.setCurrentItem(startPosition);
                        }
                    } else {
                        error_layout.setVisibility(View.VISIBLE);
                        CommonUtils.reportError(info_url, "",
                                "detail");
                    }
                }
            }
        }
    }

    /**
     * A total of 0 hides the badge with INVISIBLE, so the action view keeps its space. Any other
     * total is formatted by CommonUtils.formatCount. The null checks cover a missing action view.
     */
    final void setCmtNum(int cmtTotal) {
        if (cmtTotal == 0 && mTvCmtNum != null) {
            mTvCmtNum.setVisibility(View.INVISIBLE);
        } else {
            if (mTvCmtNum != null) {
                mTvCmtNum.setVisibility(View.VISIBLE);
            }
            String num = CommonUtils.formatCount(cmtTotal);
            if (mTvCmtNum != null) {
                mTvCmtNum.setText(num);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK result that carries a NewComment in "data" adds one to the total. After
        // that, a composer result stores its returned "content" draft whatever its result code. A
        // comment-list result then replaces the total with its "cmt_cnt" extra, or keeps the
        // current total if that extra is absent.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && data != null) {
            NewComment nc = data.getParcelableExtra("data");
            if (nc != null) {
                mCmtTotal++;
                String commentNum = mCmtTotal + "";
                mInfo.setCmt_cnt(commentNum);
                setCmtNum(mCmtTotal);
            }
        }

        if (requestCode == SEND_CMT_REQUESTCODE) {
            if (data != null) {
                content = data.getStringExtra("content");
            }
        }

        // For the comment list, this overwrites the increment above. A total of 7, with a new
        // comment returned and cmt_cnt 9, ends at 9, not 8.
        if (requestCode == CMTS_REQUESTCODE) {
            if (data != null) {
                mCmtTotal = data.getIntExtra("cmt_cnt", mCmtTotal);
                setCmtNum(mCmtTotal);
                String commentNum = mCmtTotal + "";
                mInfo.setCmt_cnt(commentNum);
            }
        }
    }

    /**
     * 收藏/取消收藏新闻
     */
    private void collectNews() {
        // Adds the bookmark when the article is not yet collected and deletes it when it is. The
        // local flag is 0 for add and 1 for delete, and it is passed to start.
        CollectAction action = CollectAction.ADD;
        int flag = 0;
        if (isCollected) {
            action = CollectAction.DEL;
            flag = 1;
        }
        CollectNewsTask task = new CollectNewsTask(action, info_url);
        task.start(new HttpCallback<Void, Result<Object>>() {
            @Override
            public void onNetRequest(int flag, Result<Object> data) {
                if (data != null) {
                    int errno = data.getStatus();
                    if (errno == 0) {
                        int msgId = 0;
                        // The switch reads the callback's own flag parameter, which shadows the
                        // local one. A value of 0 marks the article bookmarked, and any other
                        // value marks it removed.
                        switch (flag) {
                            case 0:
                                isCollected = true;
                                msgId = R.string.toast_collect;
                                break;
                            default:
                                isCollected = false;
                                msgId = R.string.toast_collect_canceled;
                                break;
                        }
                        AppPrefs.saveMarkInfo(ImagesActivity.this,
                                mInfo.getUrl(), !isCollected);
                        ToastHelper.create(ImagesActivity.this).showToast(msgId);
                    } else if (errno == 103) {
                        ToastHelper.create(ImagesActivity.this).showToast(
                                R.string.toast_collected);
                    } else {
                        ToastHelper.create(ImagesActivity.this).showToast(
                                data.getMsg());
                    }
                } else {
                    ToastHelper.create(ImagesActivity.this).showToast(
                            R.string.error_net);
                }
            }
        }, flag, new Object[0]);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the bottom bar, the error layout and a more button wired to this
        // listener.
        switch (v.getId()) {
            case R.id.fav:
                collectNews();
                CommonUtils.trackEvent(ImagesActivity.this, "Bottom_menu_bookmark");
                break;
            case R.id.search:
                startActivity(new Intent(this, SearchActivity.class));
                CommonUtils.trackEvent(ImagesActivity.this, "Bottom_menu_search");
                break;
            case R.id.send_cmt:
                onClickCmt();
                break;
            // Retry: swaps the error layout for the loading layout and requests the detail again.
            case R.id.error_layout:
                error_layout.setVisibility(View.GONE);
                loading_layout.setVisibility(View.VISIBLE);
                refresh();
                break;
            case R.id.menu_more:
                // Unlike the toolbar path, this popup is shown with show() rather than dropped
                // down under the toolbar.
                MoreMenuPopup popup = new MoreMenuPopup(this, this, info_url, isCollected, false);
                popup.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageSelected(int selectedPosition) {
        // For an image page (index below image_count), the image menu group is shown and the
        // toolbar title is cleared. The bottom bar slides back in only when the previous page was
        // the view-more page and the bar is not visible.
        if (selectedPosition < image_count) {
            mToolbar.getMenu().setGroupVisible(R.id.images_group, true);
            mToolbar.setTitle("");
            if (mLastSelectedPosition >= image_count && bottom_bar.getVisibility() != View.VISIBLE) {
                bottom_bar.setVisibility(View.VISIBLE);
                Animation aniBottomIn = AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.push_bottom_in);
                bottom_bar.setAnimation(aniBottomIn);
            }
        }
        // At index image_count the image menu group is hidden, the view-more title is shown and
        // the bottom bar is removed.
        if (selectedPosition == image_count) {
            // 当前为查看更多图集
            mToolbar.getMenu().setGroupVisible(R.id.images_group, false);
            // 显示Toolbar的标题
            mToolbar.setTitle(R.string.img_view_more);
            if (bottom_bar.getVisibility() == View.VISIBLE) {
                // 隐藏底部评论栏
                bottom_bar.setVisibility(View.GONE);
            }
        }
        // The counter is one-based. With image_count 5, index 4 shows "5" with its caption, while
        // index 5 gives position 6, which is above 5, so the title layout is hidden instead.
        int position = selectedPosition + 1;
        int visibility = title_layout.getVisibility();
        if (position <= image_count) {
            if (visibility == View.GONE) {
                title_layout.setVisibility(View.VISIBLE);
            }
            num_tv.setText(position + "");
            String countString = getString(R.string.img_count, image_count);
            count_tv.setText(countString);
            String summary = summarys.get(selectedPosition);
            summary_tv.setText(summary);
            summary_tv.scrollTo(0, 0);
        } else {
            if (visibility == View.VISIBLE) {
                title_layout.setVisibility(View.GONE);
            }
        }
        // Stored after both checks, so the next call compares against this page.
        mLastSelectedPosition = selectedPosition;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the start of viewing with the article URL, source, a value and title under a
        // fixed id string. onPause reports the end the same way under a different id.
        if (mInfo != null) {
            new StatReportTask(this, mInfo.getUrl(), from,
                    mInfo.getA(), "b88f54f7f545e6b3", mInfo.getTitle(),
                    null, null).start(null);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mInfo != null) {
            new StatReportTask(this, mInfo.getUrl(), from,
                    mInfo.getA(), "b88f54f7f545e6b4", mInfo.getTitle(),
                    null, null).start(null);
        }
    }

    @Override
    public void OnWeixinLoginSuccess(WXUser user) {
        // When the login state is now set, opens the composer with the same extras and request
        // code as the logged-in branch of onClickCmt.
        if (AppSettings.isLoggedIn(this.getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(),
                    SendCmtActivity.class);
            intent.putExtra("comments_url", mInfo.getUrl());
            intent.putExtra("comments_title", mInfo.getTitle());
            intent.putExtra("from", from);
            intent.putExtra("content", content);
            startActivityForResult(intent, SEND_CMT_REQUESTCODE);
        }
    }

    @Override
    public void OnWeixinLoginError(WXUser user) {
    }

    @Override
    public void OnWeixinLoginException(int i) {
    }

    @Override
    public void OnWeixinLoginCancel() {
    }

    @Override
    public void OnWeiboLoginSuccess(User user) {
        // Same as the Weixin success handler: opens the composer if the login state is now set.
        if (AppSettings.isLoggedIn(this.getApplicationContext())) {
            Intent intent = new Intent(getApplicationContext(),
                    SendCmtActivity.class);
            intent.putExtra("comments_url", mInfo.getUrl());
            intent.putExtra("comments_title", mInfo.getTitle());
            intent.putExtra("from", from);
            intent.putExtra("content", content);
            startActivityForResult(intent, SEND_CMT_REQUESTCODE);
        }
    }

    @Override
    public void OnWeiboLoginError(User user) {
    }

    public void OnWeiboLoginException(WeiboException e) {
    }

    public void OnWeiboLoginCancel() {
    }

    @Override
    public boolean onLongClick(View v) {
        // Offers ClearCacheDialog for the current image's URL. The bounds check excludes the
        // view-more page, whose index equals urls.size(). The method returns true in every case,
        // so the long press is always consumed.
        int current = imgs_vp.getCurrentItem();
        if (urls != null) {
            if (urls.size() > current && current >= 0) {
                ClearCacheDialog dialog = new ClearCacheDialog(ImagesActivity.this,
                        urls.get(current));
                dialog.show();
            }
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Handles the item here first, then lets the base class process it and decide the return
        // value.
        onClickMenu(item);
        return super.onMenuItemClick(item);
    }

    public void onPhotoViewClicked() {
        // Toggles the bottom bar with a slide animation. Any state other than GONE counts as
        // shown, so that state is hidden.
        if (View.GONE == bottom_bar.getVisibility()) {
            // 显示底部工具栏
            bottom_bar.setVisibility(View.VISIBLE);
            Animation aniBottomIn = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.push_bottom_in);
            bottom_bar.setAnimation(aniBottomIn);
        } else {
            // 隐藏底部工具栏
            bottom_bar.setVisibility(View.GONE);
            Animation aniBottomOut = AnimationUtils.loadAnimation(
                    getApplicationContext(), R.anim.push_bottom_out);
            bottom_bar.setAnimation(aniBottomOut);
        }
    }

    @Override
    public void onTextSizeChange(WebSettings.TextSize ts) {
    }

    @Override
    public void onFavorChange(boolean isFavored) {
        // Keeps isCollected in step with a bookmark change reported through ReaderSettingListener;
        // collectNews and the more popup both read this value.
        isCollected = isFavored;
    }

    /**
     * On status 0, sets isCollected from getIsCollected equal to "1". It then forwards the whole
     * result unchanged to the ImgRecFragment's own listener, but only if the adapter, the fragment
     * and that listener all exist; otherwise the recommendation page gets nothing from here. A
     * nonzero status shows the server message, and null data is ignored.
     */
    HttpCallback<Void, Result<NewsRelated>> relatedOnNetRequestListener = new HttpCallback<Void, Result<NewsRelated>>() {
        @Override
        public void onNetRequest(int i, Result<NewsRelated> data) {
            if (data != null) {
                int errno = data.getStatus();
                if (0 == errno) {
                    NewsRelated related = data.getData();
                    if (null != related) {
                        String collected = related.getIsCollected();
                        isCollected = "1".equals(collected);
                    }
                    // 数据回传给adapter
                    if (mAdapter != null) {
                        ImgRecFragment fragment
                                = mAdapter.getImgRecFragment();
                        if (fragment != null) {
                            HttpCallback<Void, Result<NewsRelated>> l
                                    = fragment.getOnNetRequestListener();
                            if (l != null) {
                                l.onNetRequest(i, data);
                            }
                        }
                    }
                } else {
                    ToastHelper.create(getApplicationContext()).showToast(data.getMsg());
                }
            }
        }
    };

}
