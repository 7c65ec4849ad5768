/*
 * Shows up to eight items related to the Info passed in the fragment arguments as a grid of image
 * tiles with titles, and opens the image viewer when a tile is tapped. onCreate reads the source
 * url, and onCreateView either requests related items through RelatedNewsTask or redraws the
 * cached list. The shared onNetRequestListener stores the returned list in relateds and calls
 * initData, which fills the slots through setImage and setText and hides containers that have no
 * item. Tapping refresh advances page and requests another batch with the same url and recType.
 */
package com.qihoo360.daily.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import com.squareup.picasso.Picasso;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.Application;
import com.qihoo360.daily.activity.ImagesActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.RelatedNewsTask;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.ImageLoader;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.NewsRelated;
import com.qihoo360.daily.model.Related;
import com.qihoo360.daily.model.Result;

import java.util.ArrayList;

public class ImgRecFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private String url;
    /**
     * Passed unchanged as the type argument of every RelatedNewsTask request.
     */
    private int recType = 3;
    /**
     * Counts refresh taps; refresh requests send it modulo 5, so the first tap sends 1 and the
     * fifth sends 0.
     */
    private int page;

    /**
     * Null until the first status-0 response arrives; onCreateView uses that to decide between
     * fetching and redrawing.
     */
    ArrayList<Related> relateds;

    View mRefreshView;

    /**
     * Reads the width from a url ending in "?size=WxH" by taking the text after the last "=" and
     * splitting it on "x", so "...?size=320x240" gives 320. It returns -1 for null input, a
     * missing marker, fewer than two parts or a non-numeric width, since parse errors are caught.
     */
    private int getImageWidth(String imgWidth) {
        int width = -1;
        if (imgWidth != null) {
            int n = imgWidth.length();
            if (imgWidth.contains("?size=")) {
                try {
                    int index = imgWidth.lastIndexOf("=") + 1;
                    // Guards against a trailing "=" with nothing after it.
                    if (index < n) {
                        String size = imgWidth.substring(index);
                        if (size.contains("x")) {
                            String[] imgSize = size.split("x");
                            if (imgSize != null && imgSize.length >= 2) {
                                width = Integer.valueOf(imgSize[0]);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return width;
    }

    /**
     * Keeps only the part before the first "|", so "a.jpg|b.jpg" gives "a.jpg". It returns null
     * for a null item and leaves an empty or bar-free url unchanged.
     */
    private String getUrlFromRelated(Related r) {
        String imgurl = null;
        if (r != null) {
            imgurl = r.getImgurl();
            if (!TextUtils.isEmpty(imgurl)) {
                if (imgurl.contains("|")) {
                    imgurl = imgurl.substring(0, imgurl.indexOf("|"));
                }
            }
        }
        return imgurl;
    }

    /**
     * Does nothing until initView has inflated mView, and leaves the views untouched when the list
     * is null or empty.
     */
    final void initData() {
        if (mView == null) {
            return;
        }

        View infr1 = mView.findViewById(R.id.relate_center_img_container);
        View infr2 = mView.findViewById(R.id.relate_first_img_small_container);
        View infr3 = mView.findViewById(R.id.relate_first_img_container);
        View infr4 = mView.findViewById(R.id.relate_second_img_container);
        View infr5 = mView.findViewById(R.id.relate_second_img_small_container);
        View infr6 = mView.findViewById(R.id.relate_third_img_container);
        View infr7 = mView.findViewById(R.id.relate_third_img_small_container);
        View infr8 = mView.findViewById(R.id.relate_fourth_img_container);
        ImageView img1 = (ImageView) mView.findViewById(R.id.relate_center_img);
        ImageView img2 = (ImageView) mView.findViewById(R.id.relate_first_img_small);
        ImageView img3 = (ImageView) mView.findViewById(R.id.relate_first_img);
        ImageView img4 = (ImageView) mView.findViewById(R.id.relate_second_img);
        ImageView img5 = (ImageView) mView.findViewById(R.id.relate_second_img_small);
        ImageView img6 = (ImageView) mView.findViewById(R.id.relate_third_img);
        ImageView img7 = (ImageView) mView.findViewById(R.id.relate_third_img_small);
        ImageView img8 = (ImageView) mView.findViewById(R.id.relate_fourth_img);
        TextView txt1 = (TextView) mView.findViewById(R.id.relate_center_img_text);
        TextView txt2 = (TextView) mView.findViewById(R.id.relate_first_img_small_text);
        TextView txt3 = (TextView) mView.findViewById(R.id.relate_first_img_text);
        TextView txt4 = (TextView) mView.findViewById(R.id.relate_second_img_text);
        TextView txt5 = (TextView) mView.findViewById(R.id.relate_second_img_small_txt);
        TextView txt6 = (TextView) mView.findViewById(R.id.relate_third_img_text);
        TextView txt7 = (TextView) mView.findViewById(R.id.relate_third_img_small_txt);
        TextView txt8 = (TextView) mView.findViewById(R.id.relate_fourth_img_text);

        if (relateds != null && relateds.size() > 0) {
            int size = relateds.size();
            // The layout has eight slots, so any items past the eighth are ignored.
            if (size > 8) {
                size = 8;
            }

            // Cases fall through so each layout size also fills every smaller layout's slots;
            // 6 and 7 items fill the five-slot layout and 4 the three-slot one, as the hide switch
            // below shows them.
            switch (size) {
                case 8:
                    setImage(img8, 7, 0);
                    setImage(img7, 6, 0);
                    setImage(img6, 5, 0);
                    setText(txt8, 7);
                    setText(txt7, 6);
                    setText(txt6, 5);
                case 7:
                case 6:
                case 5:
                    setImage(img5, 4, 1);
                    setImage(img4, 3, 0);
                    setText(txt5, 4);
                    setText(txt4, 3);
                case 4:
                case 3:
                    setImage(img3, 2, 2);
                    setText(txt3, 2);
                case 2:
                    setImage(img2, 1, 1);
                    setText(txt2, 1);
                case 1:
                    setImage(img1, 0, 0);
                    setText(txt1, 0);
                    break;
            }

            // All containers are shown again first so that a later result with more items undoes
            // containers hidden by an earlier, shorter one.
            infr1.setVisibility(View.VISIBLE);
            infr2.setVisibility(View.VISIBLE);
            infr3.setVisibility(View.VISIBLE);
            infr4.setVisibility(View.VISIBLE);
            infr5.setVisibility(View.VISIBLE);
            infr6.setVisibility(View.VISIBLE);
            infr7.setVisibility(View.VISIBLE);
            infr8.setVisibility(View.VISIBLE);

            // hide the containers that have no item to show
            switch (size) {
                // Cases fall through so a smaller count hides every container above it; case 0 is
                // never reached because the block requires at least one item, and size 8 hides
                // nothing.
                case 0:
                    infr1.setVisibility(View.GONE);
                case 1:
                    infr2.setVisibility(View.GONE);
                case 2:
                    infr3.setVisibility(View.GONE);
                case 3:
                case 4:
                    infr4.setVisibility(View.GONE);
                    infr5.setVisibility(View.GONE);
                case 5:
                case 6:
                case 7:
                    infr6.setVisibility(View.GONE);
                    infr7.setVisibility(View.GONE);
                    infr8.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Inflates the layout without attaching it to the container and routes the refresh button and
     * all eight tile click targets to onClick. It returns null without an inflater.
     */
    private View initView(LayoutInflater inflater, ViewGroup container) {
        if (inflater == null) {
            return null;
        }
        mView = inflater.inflate(R.layout.pager_img_rec, container, false);

        mRefreshView = mView.findViewById(R.id.refresh);

        mRefreshView.setOnClickListener(this);
        mView.findViewById(R.id.relate_center_img_click).setOnClickListener(this);
        mView.findViewById(R.id.relate_first_img_small_click).setOnClickListener(this);
        mView.findViewById(R.id.relate_first_img_click).setOnClickListener(this);
        mView.findViewById(R.id.relate_second_img_click).setOnClickListener(this);
        mView.findViewById(R.id.relate_second_img_small_click).setOnClickListener(this);
        mView.findViewById(R.id.relate_third_img_click).setOnClickListener(this);
        mView.findViewById(R.id.relate_third_img_small_click).setOnClickListener(this);
        mView.findViewById(R.id.relate_fourth_img_click).setOnClickListener(this);

        return mView;
    }

    /**
     * The tile width is a third of the screen width, doubled for option 1 and tripled for option
     * 2, so a 1080 px screen gives 360, 720 or 1080. The height is always the
     * image_recommend_height dimension. It skips silently when detached or when no item exists at
     * the index.
     */
    private void setImage(ImageView img, int no, int option) {
        FragmentActivity activity = getActivity();
        if (activity == null || relateds == null || relateds.size() <= no) {
            return;
        }

        Related r = relateds.get(no);
        String url = getUrlFromRelated(r);

        int w = AppUtils.getScreenWidth(activity) / 3;

        switch (option) {
            case 1:
                w *= 2;
                break;
            case 2:
                w *= 3;
                break;
            default:
                break;
        }
        ImageLoader.loadImage(this, img, url, w,
                getResources().getDimensionPixelSize(R.dimen.image_recommend_height),
                false, R.drawable.placeholder);
    }

    private void setText(TextView txt, int no) {
        // Skips indexes outside the list, so a short list leaves earlier titles in place.
        if (relateds == null || relateds.size() <= no || no <= -1) {
            return;
        }
        txt.setText(relateds.get(no).getTitle());
    }

    @Override
    public void onClick(View v) {
        int no = 0;
        switch (v.getId()) {
            case R.id.refresh:
                ++page;
                // Clicks stay disabled and the animation runs until the response callback restores
                // them.
                mRefreshView.setClickable(false);
                mRefreshView.startAnimation(AnimationUtils.loadAnimation(Application.getInstance(), R.anim.refresh_inphase));
                new RelatedNewsTask(Application.getInstance(), url, recType, page % 5, null)
                        .start(onNetRequestListener, new Void[0]);
                break;

            // falls through so that no ends up as the index of the tapped item
            case R.id.relate_fourth_img_click:
                // The fourth tile passes through all seven increments and gets index 7, while the
                // center tile gets none and uses 0.
                ++no;
            case R.id.relate_third_img_small_click:
                ++no;
            case R.id.relate_third_img_click:
                ++no;
            case R.id.relate_second_img_small_click:
                ++no;
            case R.id.relate_second_img_click:
                ++no;
            case R.id.relate_first_img_click:
                ++no;
            case R.id.relate_first_img_small_click:
                ++no;
            case R.id.relate_center_img_click:
                // A tile whose index lies past the current list does nothing.
                if (relateds != null && relateds.size() > no) {
                    Info r = relateds.get(no);
                    Intent intent = new Intent(v.getContext(), ImagesActivity.class);
                    // The item reaches ImagesActivity as a sticky EventBus event rather than an
                    // intent extra, and it is posted before the activity starts.
                    EventBus.getDefault().postSticky(new InfoWrapper(r));
                    intent.putExtra("from", "img_related");
                    intent.putExtra("hasMoreImgRec", false);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Requires arguments, since a missing bundle throws here. A missing Info leaves url null
        // for later requests.
        Info i = bundle.getParcelable("Info");
        if (i != null) {
            url = i.getUrl();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view kept from an earlier creation is detached from its old parent and returned as it
        // is, with no new request. A kept view without a parent is inflated again below.
        if (mView != null) {
            ViewParent parent = mView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mView);
                return mView;
            }
        }
        mView = initView(inflater, container);

        // The first creation requests the current page, and later creations redraw the cached list
        // into the new views.
        if (relateds == null) {
            new RelatedNewsTask(Application.getInstance(), url, recType, page, null)
                    .start(onNetRequestListener, new Void[0]);
        } else {
            initData();
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending Picasso requests tagged with this fragment.
        Picasso.with(Application.getInstance()).cancelTag(this);
    }

    public HttpCallback<Void, Result<NewsRelated>> getOnNetRequestListener() {
        return onNetRequestListener;
    }

    private HttpCallback<Void, Result<NewsRelated>> onNetRequestListener = new HttpCallback<Void, Result<NewsRelated>>() {
        @Override
        public void onNetRequest(int type, Result<NewsRelated> value) {
            if (mRefreshView != null) {
                // Runs for every response, error or not, and waits 680 ms before stopping the
                // animation and re-enabling refresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.clearAnimation();
                        mRefreshView.setClickable(true);
                    }
                }, 680);
            }
            if (value != null) {
                // Only status 0 counts as success. Any other status shows the server's message and
                // keeps the old list.
                if (value.getStatus() == 0) {
                    NewsRelated result = value.getData();
                    relateds = result.getRelated();
                    // An empty list replaces relateds but leaves the drawn tiles as they were.
                    if (relateds != null && relateds.size() != 0) {
                        initData();
                    }
                } else {
                    ToastHelper.create(Application.getInstance()).showToast(value.getMsg());
                }
            } else {
                // A null result means the request failed, so a generic error toast is shown.
                ToastHelper.create(Application.getInstance()).showToast(R.string.text_request_error);
            }
        }
    };

}
