/*
 * Shows a splash layer with a background drawable, fades its content out a few seconds after each
 * resume, and can later fade itself out and remove itself from an IndexActivity host. When it is
 * created on Wi-Fi, it also starts a library download through SoDownloadManager if the manager
 * reports one is needed. The static isDownloadSo flag stays true while that download runs. The
 * host activity captured in onAttach is used by init, onCreateView and goneSelf, so they rely on
 * onAttach having run first, as the fragment lifecycle ensures.
 */
package com.qihoo360.daily.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.download.base.AbsDownloadTask;
import com.qihoo.download.impl.so.SoDownloadManager;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.widget.ProgressTextView;

import java.util.List;

public class SplashFragment extends BaseFragment {
    private static final int ANIMATION_PROGRESS_SHOW = 1;
    private static final int ANIMATION_PROGRESS_START = 2;
    private static final int ANIMATION_PROGRESS_GONE = 3;
    private static final int ANIMATION_SEARCH = 4;
    private static final int ANIMATION_TRUN = 5;
    private static final int ANIMATION_GO = 6;
    private static final int ANIMATION_GONE = 7;


    /**
     * Static, so all instances share it; set true when init starts a download and back to false on
     * success or failure, while size changes leave it untouched.
     */
    public static boolean isDownloadSo = false;


    Activity activity;
    FrameLayout contentLayout;
    private ProgressTextView progressTextView;
    private ImageView ivTurn;
    private RelativeLayout rlSearch;
    private TextView tvSearch;
    private TextView tvSearchContent;
    private TextView tvDate;


    private int searchIndex = 0;
    private List<String> searchList;


    //启动页内容渐变消失
    final void goAnimation() {
        // Fades from fully opaque to transparent over 1200 ms; with the 1800 ms delay set in
        // onResume, the content is gone about 3000 ms after resume.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(1200);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Keeps the transparent end state, so the content does not flash back to full opacity
        // before onAnimationEnd hides it.
        alphaAnimation.setFillAfter(true);
        contentLayout.startAnimation(alphaAnimation);
    }

    private void init() {
        // Off Wi-Fi nothing is downloaded and the flag keeps its current value.
        if (CommonUtils.isWifiConnected(activity)) {
            if (SoDownloadManager.getInstance().needDownloadSo(activity)) {
                isDownloadSo = true;
                SoDownloadManager.getInstance().setListener(new SoDownloadManager.IDowloadSoListener() {

                    @Override
                    public void onDownloadSucess(AbsDownloadTask t) {
                        isDownloadSo = false;
                    }

                    @Override
                    public void onDownloadSizeChanged(AbsDownloadTask t) {


                    }

                    @Override
                    public void onDownloadFailed(AbsDownloadTask t) {
                        isDownloadSo = false;
                    }
                });
                SoDownloadManager.getInstance().downloadSo(activity.getApplicationContext());
            }
        }
    }

    /**
     * 渐变消失，动画结束后从IndexActivity中移除该fragment
     */
    public void goneSelf() {
        //渐变消失
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        alphaAnimation.setDuration(500);
        // Without a view no animation starts, so onAnimationEnd never runs and the fragment is not
        // removed.
        if(getView() != null) {
            getView().startAnimation(alphaAnimation);
        }

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal happens only under an IndexActivity host; under any other host the view
                // stays attached and, with no fill-after set, returns to full opacity.
                if (activity instanceof IndexActivity) {
                    if(getView() != null) {
                        // Hiding first keeps the view from showing again at full opacity between
                        // the end of the fade and the removal commit.
                        getView().setVisibility(View.GONE);
                    }
                    FragmentManager fm = ((IndexActivity) activity).getSupportFragmentManager();
                    FragmentTransaction transaction = fm.beginTransaction();
                    transaction.remove(SplashFragment.this);
                    transaction.commit();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after onAttach, so activity is already set for the Wi-Fi check and the download.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The whole splash view is this single FrameLayout, which goAnimation later fades and
        // hides.
        contentLayout = new FrameLayout(activity);
        contentLayout.setBackgroundResource(R.drawable.splash_fragment_bg);

        return contentLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        //等待1.8秒后，启动页内容渐变消失
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                goAnimation();
                return false;
            }
        }).sendEmptyMessageDelayed(0, 1800);
    }

}
