/*
 * Shows the account header and a menu of rows. The navigation rows open activities through the
 * host IndexActivity, the account row starts login for a result, the check row runs an update
 * check, and the about row counts taps. Each onResume reloads user info, falls back to a stored WX
 * user, and sets the header to its logged-in or logged-out state. isCheckUpdating allows only one
 * update request at a time, and the callback clears it and restores the summary text.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.FavouriteActivity;
import com.qihoo360.daily.activity.FeedbackActivity;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.activity.LoginActivity;
import com.qihoo360.daily.activity.PushListActivity;
import com.qihoo360.daily.activity.SettingsActivity;
import com.qihoo360.daily.model.UpdateInfo;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.task.UpdateCheckTask;
import com.qihoo360.daily.task.UserInfoListener;
import com.qihoo360.daily.task.UserInfoTask;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.CrashDialog;
import com.qihoo360.daily.util.ImageLoader;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.util.UpdateController;
import com.qihoo360.daily.wxapi.WXInfoKeeper;
import com.qihoo360.daily.wxapi.WXUser;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    private ImageView avata;
    private TextView accountName;

    private View layAccount;

    /**
     * Set in onAttach, which runs before onCreateView reads it for the version name.
     */
    Activity mActivity;

    TextView checkSummary;

    ImageView imChecking;

    /**
     * True from the start of an update request until its callback runs.
     */
    boolean isCheckUpdating;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        avata = (ImageView) v.findViewById(R.id.iv_avatar);
        accountName = (TextView) v.findViewById(R.id.tv_account_name);
        layAccount = v.findViewById(R.id.account);
        layAccount.setOnClickListener(this);
        v.findViewById(R.id.lay_favorite).setOnClickListener(this);
        v.findViewById(R.id.lay_settings).setOnClickListener(this);
        v.findViewById(R.id.lay_msg).setOnClickListener(this);
        v.findViewById(R.id.lay_feedback).setOnClickListener(this);
        v.findViewById(R.id.lay_about).setOnClickListener(this);
        v.findViewById(R.id.lay_check).setOnClickListener(this);
        checkSummary = (TextView) v.findViewById(R.id.tv_check);
        checkSummary.setText("当前版本" + AppUtils.getVersionName(mActivity));
        imChecking = (ImageView) v.findViewById(R.id.im_checking);
        return v;
    }

    /**
     * Counts taps on the about row and only ever grows, so only the fifth tap sets
     * CrashDialog.showing and shows the toast.
     */
    int clickCount;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_favorite: {
                go2Activity(FavouriteActivity.class);
                CommonUtils.trackEvent(mActivity, "Sidebar_bottom_menu_bookmark");
                ActionReporter.report("leftmenu_favourite ", "", mActivity);
            }
            break;
            case R.id.account:
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                ActionReporter.report("leftmenu_login ", "", mActivity);
                // Login opens with request code 0; the header picks up a new login when onResume
                // reloads user info.
                startActivityForResult(intent, 0);
                break;
            case R.id.lay_settings: {
                go2Activity(SettingsActivity.class);
                CommonUtils.trackEvent(mActivity, "Sidebar_bottom_menu_setting");
                ActionReporter.report("leftmenu_setting ", "", mActivity);
            }
            break;
            case R.id.lay_msg: {
                go2Activity(PushListActivity.class);
                CommonUtils.trackEvent(mActivity, "Sidebar_bottom_menu_push");
                ActionReporter.report("leftmenu_hotNews ", "", mActivity);
            }
            break;
            case R.id.lay_feedback:
                go2Activity(FeedbackActivity.class);
                CommonUtils.trackEvent(mActivity, "Sidebar_bottom_menu_feedback");
                ActionReporter.report("leftmenu_feedback ", "", mActivity);
                break;
            case R.id.lay_check:
                // The spinner is shown and its animation restarted on every tap, but a request
                // starts only when none is in flight.
                checkSummary.setVisibility(View.GONE);
                imChecking.setVisibility(View.VISIBLE);
                Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_repeat_scaling);
                imChecking.startAnimation(mAnimation);
                if (!isCheckUpdating) {
                    isCheckUpdating = true;
                    new UpdateCheckTask(Application.getInstance()).start(onNetRequestListener, new Object[0]);
                    CommonUtils.trackEvent(mActivity, "Setting_bottom_menu_about_update");
                }
                break;
            case R.id.lay_about:
                clickCount++;
                if (clickCount == 5) {
                    CrashDialog.showing = true;
                    ToastHelper.create(getActivity()).showToast("开启调试");
                }
                break;
            default:
                break;
        }
    }

    private HttpCallback<Void, UpdateInfo> onNetRequestListener = new HttpCallback<Void, UpdateInfo>() {
        @Override
        public void onNetRequest(int status, UpdateInfo info) {
            // Cleared first so a later tap can start a new check; a null info is treated as a
            // network failure.
            isCheckUpdating = false;
            if (info == null) {
                ToastHelper.create(Application.getInstance()).showToast(R.string.loading_fail_because_net);
                // 停止动画，并隐藏对号
                imChecking.clearAnimation();
                imChecking.setVisibility(View.GONE);
                checkSummary.setVisibility(View.VISIBLE);
            } else {
                AppPrefs.saveUpdateInfo(Application.getInstance(), info);
                imChecking.clearAnimation();
                imChecking.setVisibility(View.GONE);
                checkSummary.setVisibility(View.VISIBLE);
                // Example: installed code 20 and server code 21 show the update text and open
                // UpdateController's prompt with the server's force flag; equal or higher codes
                // show the up-to-date text and toast.
                if (AppUtils.getVersionCode(mActivity) < info.getVersionCode()) {
                    checkSummary.setText("可更新至" + info.getVersionName() + "版本");
                    // 提示更新
                    new UpdateController(mActivity, info).prompt(info.getForceUpdate());
                } else {
                    checkSummary.setText("当前已是最新版本");
                    ToastHelper.create(Application.getInstance()).showToast("您的版本已经是最新");
                }
            }
        }
    };

    private void go2Activity(Class<? extends Activity> act) {
        FragmentActivity act1 = getActivity();
        // When the host is not an IndexActivity, the tap does nothing.
        if (act1 != null && act1 instanceof IndexActivity) {
            ((IndexActivity) act1).go2Activity(act);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    // Runs on every resume, so coming back from login refreshes the header.
    UserInfoTask.loadUserInfo(mActivity, new UserInfoListener() {
        @Override
        public void onGetedUserInfo(User user) {
            // With no user, a WX user from WXInfoKeeper is used; when neither exists, the
            // logged-out state is shown.
            if (null == user) {
                WXUser weiXinUser = WXInfoKeeper.getUserInfo4WX(Application.getInstance());
                if (null == weiXinUser) {
                    onUserLogout();
                } else {
                    onUserLogin(weiXinUser.getHeadimgurl(), weiXinUser.getNickname());
                }
            } else {
                onUserLogin(user.getAvatar_large(), user.getName());
            }
        }
    });
    }

    public void onUserLogin(String avatar, String name) {
        // The same width dimension is used for both sides of the avatar, and the night default
        // image stands in until the load finishes.
        ImageLoader.loadImageDp(null, avata, avatar, R.dimen.profile_account_avatar_width, R.dimen.profile_account_avatar_width, true, R.drawable.global_default_user_bg_night);
        // Disabling the avatar and account row stops taps from reopening login while logged in.
        avata.setEnabled(false);
        accountName.setText(name);
        layAccount.setEnabled(false);
    }

    final void onUserLogout() {
        // Restores the default avatar and login prompt, and re-enables the account row so it opens
        // login again.
        avata.setImageResource(R.drawable.global_default_user_bg_night);
        accountName.setText(R.string.profile_login);
        avata.setEnabled(true);
        layAccount.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
