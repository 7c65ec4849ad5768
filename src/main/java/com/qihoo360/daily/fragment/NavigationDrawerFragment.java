/*
 * Side drawer that shows the signed-in account and links to the push list, favourites, settings
 * and feedback screens. The links open screens through the host IndexActivity's go2Activity and
 * report tracking events. On each resume the account header is rebuilt from UserInfoTask; if that
 * gives no user it falls back to the stored WX user, and then to the logged-out state. onUserLogin
 * and onUserLogout switch the header between a disabled profile display and a tappable login
 * entry.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.qihoo360.daily.task.UserInfoListener;
import com.qihoo360.daily.task.UserInfoTask;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.CrashDialog;
import com.qihoo360.daily.util.ImageLoader;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.wxapi.WXInfoKeeper;
import com.qihoo360.daily.wxapi.WXUser;

public class NavigationDrawerFragment extends BaseFragment implements OnClickListener {

    private Activity mActivity;
    private TextView accountName;
    private ImageView avata;
    private View layAccount;

    /**
     * Does nothing unless the host is an IndexActivity, for example while detached, when
     * getActivity returns null.
     */
    private void go2Activity(Class<? extends Activity> cls) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof IndexActivity) {
            IndexActivity indexActivity = (IndexActivity) activity;
            indexActivity.go2Activity(cls);
        }
    }

    /**
     * Restores the default avatar and login prompt, and re-enables both views so a tap opens the
     * login screen again.
     */
    final void onUserLogout() {
        avata.setImageResource(R.drawable.icon_touxiang_normal);
         accountName.setText(R.string.click_login);
        avata.setEnabled(true);
        layAccount.setEnabled(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.lay_account:
            // Starts login for a result with request code 0. The header is refreshed by onResume
            // when the drawer comes back into view.
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            ActionReporter.report("leftmenu_login ", "", mActivity);
            startActivityForResult(loginIntent, 0);
            break;
        case R.id.tv_push_manager:
            go2Activity(PushListActivity.class);
            CommonUtils.trackEvent(mActivity, "Sidebar_bottom_menu_push");
            ActionReporter.report("leftmenu_hotNews ", "", mActivity);
            break;
        case R.id.tv_favourite:
            go2Activity(FavouriteActivity.class);
            CommonUtils.trackEvent(mActivity, "Sidebar_bottom_menu_bookmark");
            ActionReporter.report("leftmenu_shouchang ", "", mActivity);
            break;
        case R.id.tv_settings:
            go2Activity(SettingsActivity.class);
            CommonUtils.trackEvent(mActivity, "Sidebar_bottom_menu_setting");
            ActionReporter.report("leftmenu_setting ", "", mActivity);
            break;
        case R.id.tv_suggest:
            go2Activity(FeedbackActivity.class);
            CommonUtils.trackEvent(mActivity, "Sidebar_bottom_menu_feedback");
            ActionReporter.report("leftmenu_feedback ", "", mActivity);
            break;

        case R.id.version:
            // clickCount is never reset, so only the fifth tap matches, and later taps do nothing.
            clickCount++;
            if (clickCount == 5) {
                // Enable debug mode on the fifth tap
                CrashDialog.showing = true;
                ToastHelper.create(getActivity()).showToast("开启调试");
            }
            break;
        }
    }

    int clickCount;

    /**
     * Inflates a new view on each call and routes every entry to this fragment's onClick. The
     * version label shows "V" followed by the app's version name.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_navigation_drawer, container, false);
        avata = (ImageView) view.findViewById(R.id.iv_avati);
        accountName = (TextView) view.findViewById(R.id.account_name);
        layAccount = view.findViewById(R.id.lay_account);
        layAccount.setOnClickListener(this);
        view.findViewById(R.id.tv_favourite).setOnClickListener(this);
        view.findViewById(R.id.tv_settings).setOnClickListener(this);
        view.findViewById(R.id.tv_push_manager).setOnClickListener(this);
        view.findViewById(R.id.tv_suggest).setOnClickListener(this);
        view.findViewById(R.id.version).setOnClickListener(this);
        String versionName = AppUtils.getVersionName(Application.getInstance());

        ((TextView) view.findViewById(R.id.tv_version)).setText("V" + versionName);

        return view;
    }

    /**
     * Reloads the user on every resume so the header reflects logins made elsewhere. The listener
     * uses the UserInfoTask account if one is returned, otherwise the stored WX user, and
     * otherwise shows the logged-out header.
     */
    @Override
    public void onResume() {
        super.onResume();

        UserInfoTask.loadUserInfo(mActivity, new UserInfoListener() {

            @Override
            public void onGetedUserInfo(User userInfo) {
                if (userInfo == null) {
                    WXUser userInfo4WX = WXInfoKeeper.getUserInfo4WX(Application
                            .getInstance());

                    if (userInfo4WX == null) {
                        onUserLogout();
                    } else {
                        onUserLogin(userInfo4WX.getHeadimgurl(),
                                userInfo4WX.getNickname());
                    }

                } else {
                    onUserLogin(userInfo.getAvatar_large(), userInfo.getName());
                }

            }
        });
    }

    /**
     * Loads the avatar at header_icon_size in both dimensions, passing the default avatar
     * drawable. It then disables the avatar and account row so a signed-in user cannot open login
     * from them.
     */
    public void onUserLogin(String avatarUrl, String name) {
        ImageLoader.loadImageDp(null, avata, avatarUrl, R.dimen.header_icon_size,
                R.dimen.header_icon_size, true,
                R.drawable.icon_touxiang_normal);
        avata.setEnabled(false);
         accountName.setText(name);
        layAccount.setEnabled(false);
    }

}
