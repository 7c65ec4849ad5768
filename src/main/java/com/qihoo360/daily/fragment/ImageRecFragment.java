/*
 * Shows up to three related image sets under a news item and opens one in ImagesActivity when
 * tapped. onCreate reads nid and url from the "Info" argument, and onCreateView starts an ax
 * request with this fragment as callback. onNetRequest stores the returned list and fills the
 * three slots, each with a title and an image URL rewritten with size parameters. The reload
 * button advances page, which cycles through 0 to 4 in the request, and spins until 680 ms after a
 * response arrives. The inflated view is kept in mView and reused across onCreateView calls.
 */
package com.qihoo360.daily.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.ImagesActivity;
import com.qihoo360.daily.c.c;
import com.qihoo360.daily.c.d;
import com.qihoo360.daily.d.b;
import com.qihoo360.daily.g.ax;
import com.qihoo360.daily.h.al;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewsRelated;
import com.qihoo360.daily.model.Related;
import com.qihoo360.daily.model.Result;

import java.util.ArrayList;

public class ImageRecFragment extends BaseFragment implements View.OnClickListener, b<Result<NewsRelated>> {
    private ImageView rec1_iv, rec2_iv, rec3_iv;
    private TextView rec1_tv, rec2_tv, rec3_tv;
    private View mView;
    private String nid, url;

    private int v_t = 3;
    private int page = 0;
    private ArrayList<Related> relateds;

    View mRefreshView;

    /**
     * Slots map to list indexes 0, 1 and 2. With fewer than three items, the extra slots keep what
     * they showed before.
     */
    private void setDataToView() {
        setItemData(rec1_iv, rec1_tv, relateds, 0);
        setItemData(rec2_iv, rec2_tv, relateds, 1);
        setItemData(rec3_iv, rec3_tv, relateds, 2);
    }

    private void setItemData(ImageView iv, TextView tv, ArrayList<Related> relateds, int idx) {
        if (iv == null || tv == null) {
            return;
        }
        if (relateds == null || relateds.size() <= idx) {
            return;
        }
        Related related = relateds.get(idx);
        tv.setText(related.getTitle());
        String imgUrl = getUrlFromRelated(related);
        int width = getImageWidth(imgUrl);
        // With no "?size=" width is -1 and height is (int)(-0.38), which is 0, so the rewritten
        // segment becomes "-1_0_70".
        int height = (int) (width / 2.6f);
        // Inserts a resize segment after the first ".com/", e.g. "x.com/a.jpg?size=520x300"
        // becomes "x.com/dmfd/520_200_70/a.jpg?size=520x300". A null imgUrl keeps the default image.
        String url = imgUrl == null ? null : imgUrl.replaceFirst(".com/", ".com/dmfd/" + width + "_" + height + "_70/");
        // The gray placeholder is set before the load starts, so a failed or missing URL leaves it
        // showing.
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iv.setImageResource(R.drawable.bg_default_gray);
        if (url != null) {
            d.a().a(iv.getContext(), url, new c(iv), 0, false);
        }
    }

    private String getUrlFromRelated(Related related) {
        String url = null;
        if (related != null) {
            url = related.getImgurl();
            // Keeps only the part before the first "|", e.g. "a.jpg|b.jpg" gives "a.jpg".
            if (!TextUtils.isEmpty(url) && url.contains("|")) {
                url = url.substring(0, url.indexOf("|"));
            }
        }
        return url;
    }

    private int getImageWidth(String path) {
        if (path == null) {
            return -1;
        }
        int pathLength = path.length();
        if (path.contains("?size=")) {
            try {
                // Parsing starts after the last "=" in the whole string, e.g.
                // "x.com/a.jpg?size=520x300" gives "520x300" and width 520.
                int start = path.lastIndexOf("=") + 1;
                // Guards against a trailing "=", which would leave nothing to parse.
                if (start < pathLength) {
                    String sub = path.substring(start);
                    if (sub.contains("x")) {
                        String[] data = sub.split("x");
                        if (data != null && data.length >= 2) {
                            return Integer.valueOf(data[0]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    @Override
    public void onClick(View view) {
        int index = -1;
        // The cases fall through on purpose. rec1 sets 0 and skips the later assignments because
        // index is no longer -1, and rec2 sets 1 the same way, so all three share the launch code.
        switch (view.getId()) {
            case R.id.rec1_ll:
                index = 0;
            case R.id.rec2_ll:
                if (index == -1) {
                    index = 1;
                }
            case R.id.rec3_ll:
                if (index == -1) {
                    index = 2;
                }

                if (relateds != null && relateds.size() > index) {
                    Intent intent = null;
                    // Assumes each Related in the list is an Info instance.
                    Info info = (Info) relateds.get(index);
                    intent = new Intent(view.getContext(), ImagesActivity.class);
                    intent.putExtra("Info", info);
                    intent.putExtra("from", "img_related");
                    startActivity(intent);
                }
                break;

            case R.id.btn_list_reload:
                // page grows without bound, and the request sends page % 5, e.g. page 7 requests
                // 2. The button stays unclickable until a response re-enables it.
                page++;
                mRefreshView.setClickable(false);
                Animation mAnimation = AnimationUtils.loadAnimation(Application.getInstance(), R.anim.refresh);
                mRefreshView.startAnimation(mAnimation);
                new ax(Application.getInstance(), nid, url, v_t, page % 5, null).a(this);
                break;

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be set. Without Info, nid and url stay null.
        Info info = (Info) getArguments().getParcelable("Info");
        if (info != null) {
            url = info.getUrl();
            nid = String.valueOf(info.getNid());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view still attached to an old parent is detached and returned. One with no
        // parent is re-inflated instead.
        if (mView != null) {
            ViewParent parent = mView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mView);
                return mView;
            }
        }
        mView = inflater.inflate(R.layout.img_rec_view, container, false);
        rec1_iv = (ImageView) mView.findViewById(R.id.rec1_iv);
        rec2_iv = (ImageView)mView. findViewById(R.id.rec2_iv);
        rec3_iv = (ImageView) mView.findViewById(R.id.rec3_iv);
        rec1_tv = (TextView) mView.findViewById(R.id.rec1_tv);
        rec2_tv = (TextView) mView.findViewById(R.id.rec2_tv);
        rec3_tv = (TextView)mView. findViewById(R.id.rec3_tv);
        mView.findViewById(R.id.rec1_ll).setOnClickListener(this);
        mView.findViewById(R.id.rec2_ll).setOnClickListener(this);
        mView.findViewById(R.id.rec3_ll).setOnClickListener(this);
        mRefreshView = mView.findViewById(R.id.btn_list_reload);
        mRefreshView.setOnClickListener(this);
        // The first creation fetches page 0. Later creations only rebind the data already loaded.
        if (relateds == null) {
            //需要请求相关图集
            new ax(Application.getInstance(), nid, url, v_t, page, null).a(this);
        } else {
            setDataToView();
        }
        return mView;
    }

    @Override
    public void onNetRequest(int requestCode, final Result<NewsRelated> result) {
        if (mRefreshView != null) {
            // The animation stops and the button re-enables 680 ms after any response, success or
            // not.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshView.clearAnimation();
                    mRefreshView.setClickable(true);
                }
            }, 680);
        }
        if (result != null) {
            // Status 0 replaces relateds even with an empty list, and the slots are redrawn only
            // when it has items.
            if (result.getStatus() == 0 ) {
                relateds = result.getData().getRelated();
                if(relateds != null && relateds.size() != 0)
                setDataToView();

            } else {
                // A nonzero status shows the server's message. A null result shows the
                // network-unavailable string.
                al.a(Application.getInstance()).a(result.getMsg());
            }
        } else {
            al.a(Application.getInstance()).a(R.string.error_network_unavailable);
        }

    }

}
