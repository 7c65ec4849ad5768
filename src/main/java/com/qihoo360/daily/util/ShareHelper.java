/*
 * Builds the share actions for one ShareInfo. show() puts four buttons in a bottom dialog, and
 * each button closes the dialog and calls one of the four public share methods; callers can also
 * use those methods directly. share() hands a plain-text "title url" line to the system chooser.
 * The two WeChat methods both go through shareToWeChat with a timeline flag, and shareToWeibo
 * builds an SDK request. The ShareInfo's extra is sent as a thumbnail only when it is a Bitmap,
 * and a failed WeChat or Weibo send shows a toast tip instead.
 */
package com.qihoo360.daily.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.ShareInfo;
import com.qihoo360.daily.widget.DialogView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.WeChatApp;

/**
 * Shares an article or a web page: its title, summary and link. show() offers WeChat friends,
 * WeChat moments, Weibo and the system's share sheet (share()); shareToCircle/Weixin/Weibo are the
 * page's own share buttons. The WeChat and Weibo apps answer through wxapi.WXEntryActivity and
 * WeiboEntryActivity; without the app, a tip is shown.
 */
public class ShareHelper {

    private final Activity activity;
    private final ShareInfo shareInfo;
    private final String clickType;
    private final String from;
    private final boolean showComments;

    public ShareHelper(Activity activity, ShareInfo shareInfo, String clickType, String from, boolean showComments) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.clickType = clickType;
        this.from = from;
        this.showComments = showComments;
    }

    /** A web page of the in-app browser; favicon may be null. */
    public ShareHelper(Activity activity, String title, String summary, String url, Bitmap favicon, String clickType,
                       String from) {
        // Wraps the page fields in a new ShareInfo and passes false for showComments.
        this(activity, new ShareInfo(url, title, summary, null, favicon, false), clickType, from, false);
    }

    public void show() {
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.VERTICAL);
        final DialogView dialog = new DialogView(activity, buttons);
        // The order of this array fixes what each click does: index 0 is WeChat friends, 1 is
        // moments, 2 is Weibo, and any other index is the system sheet.
        int[] labels = {R.string.account_share_weixin, R.string.account_share_circle, R.string.account_share_weibo,
                R.string.account_share_more};
        for (int i = 0; i < labels.length; i++) {
            // Copied into a final local so that each lambda captures its own index.
            final int which = i;
            Button button = new Button(activity);
            button.setText(labels[i]);
            button.setOnClickListener(v -> {
                // Dismisses first, so the sheet is gone before a share screen or the chooser opens
                // over it.
                dialog.disMissDialog();
                if (which == 0) {
                    shareToWeixin();
                } else if (which == 1) {
                    shareToCircle();
                } else if (which == 2) {
                    shareToWeibo();
                } else {
                    share();
                }
            });
            buttons.addView(button);
        }
        // Full width plus bottom gravity turn the button column into a bottom sheet; both are set
        // before showDialog.
        dialog.setFullWidth(true);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.showDialog();
    }

    public void share() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            text.append(shareInfo.getTitle());
        }
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            // A space is added only after a title, so an empty title gives just the URL. For
            // example, title "A" and url "u" give "A u", and both empty give an empty text.
            text.append(text.length() > 0 ? " " : "").append(shareInfo.getUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // createChooser always shows the pick list, titled with the share title.
        activity.startActivity(Intent.createChooser(intent, shareInfo.getTitle()));
    }

    public void shareToCircle() {
        shareToWeChat(true);
    }

    public void shareToWeixin() {
        shareToWeChat(false);
    }

    private void shareToWeChat(boolean timeline) {
        // Any extra that isn't a Bitmap, including null, sends no thumbnail.
        Bitmap thumb = shareInfo.getExtra() instanceof Bitmap ? (Bitmap) shareInfo.getExtra() : null;
        // A false result from sendShare is the only failure the user is told about.
        if (!WeChatApp.sendShare(activity, timeline, shareInfo.getTitle(), shareInfo.getSummary(), shareInfo.getUrl(),
                thumb)) {
            ToastHelper.create(activity).showToast(R.string.login_weixin_uninstalled);
        }
    }

    public void shareToWeibo() {
        IWeiboShareAPI weiboAPI = WeiboShareSDK.createWeiboAPI(activity, "YOUR_WEIBO_APP_KEY", false);
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // The current time in milliseconds serves as the transaction id, so calls made in
        // different milliseconds get different ids.
        request.transaction = String.valueOf(System.currentTimeMillis());
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareInfo.getTitle())) {
            text.append(shareInfo.getTitle());
        }
        if (!TextUtils.isEmpty(shareInfo.getUrl())) {
            // Same "title url" joining as share(), so both paths send the same text.
            text.append(text.length() > 0 ? " " : "").append(shareInfo.getUrl());
        }
        request.text = text.toString();
        request.url = shareInfo.getUrl();
        request.thumb = shareInfo.getExtra() instanceof Bitmap ? (Bitmap) shareInfo.getExtra() : null;
        // The || short-circuits: if registerApp fails, no request is sent, and either failure
        // shows the same tip.
        if (!weiboAPI.registerApp() || !weiboAPI.sendRequest(activity, request)) {
            ToastHelper.create(activity).showToast(R.string.login_weibo_uninstalled);
        }
    }
}
