/*
 * Composite loading indicator that stacks an ArcProgressBar and two ScrollContentTextView layers
 * in a FrameLayout. One text layer cycles keywords in the middle of the arc, and the other cycles
 * short number labels near its bottom. start and stop drive all three children together.
 * Completion comes from the arc through OnProgressListener, and the number labels are attached
 * once keywords exist.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProgressTextView extends FrameLayout {
    private List<String> keywords;
    private ScrollContentTextView keyWordsTextView;
    private ScrollContentTextView numberTextView;
    private ArcProgressBar arcProgressBar;
    private OnProgressListener onProgressListener;

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Only i from 0 to 9 passes the check, and each adds "0" + (i + 1). The list is therefore "01"
     * through "09" followed by "010", ten labels in all.
     */
    private List<String> getNumbers() {
        List<String> str = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            if (i < 10) {
                str.add("0" + (i + 1));
            }
        }
        return str;
    }

    private void initView() {
        setBackgroundColor(Color.TRANSPARENT);
        arcProgressBar = new ArcProgressBar(getContext());
        // The listener field is still null when the constructor runs this, so forwarding normally
        // happens later in setOnProgressListener.
        if (onProgressListener != null) {
            arcProgressBar.setOnProgressListener(onProgressListener);
        }
        arcProgressBar.setArcDefaultColor(
                getResources().
                        getColor(R.color.progress_default));
        arcProgressBar.setArcDefaultWidth(1.0F);
        // The thin 1dp background ring sits at a 58dp radius inside the 9dp-wide progress arc at
        // 70dp.
        arcProgressBar.setArcDefaultRadius(CommonUtils.dipToPx(getContext(), 58.0F));
        arcProgressBar.setArcProgressColor(getResources().getColor(R.color.progress));
        arcProgressBar.setArcProgressWidth(CommonUtils.dipToPx(getContext(), 9.0F));
        arcProgressBar.setArcProgressRadius(CommonUtils.dipToPx(getContext(), 70.0F));
        addView(arcProgressBar);
        keyWordsTextView = new ScrollContentTextView(getContext());
        keyWordsTextView.setWidth(CommonUtils.dipToPx(getContext(), 100.0F));
        keyWordsTextView.setHeight(CommonUtils.dipToPx(getContext(), 60.0F));
        keyWordsTextView.setTextColor(getResources().getColor(R.color.progress_keywords));
        keyWordsTextView.setTextSize(CommonUtils.dipToPx(getContext(), 16.0F));
        keyWordsTextView.setKeywords(getKeywords());
        addView(keyWordsTextView);
        numberTextView = new ScrollContentTextView(getContext());
        numberTextView.setWidth(CommonUtils.dipToPx(getContext(), 45.0F));
        numberTextView.setHeight(CommonUtils.dipToPx(getContext(), 35.0F));
        numberTextView.setTextColor(getResources().getColor(R.color.progress_number));
        numberTextView.setTextSize(CommonUtils.dipToPx(getContext(), 37.0F));
        // Show time falls in 200 to 299 and animation time in 300 to 399. Both text views get the
        // same pair, so they scroll with the same timing.
        Random random = new Random();
        int random1 = random.nextInt(100);
        int show = 200 + random1;
        int random2 = random.nextInt(100);
        int animation = 300 + random2;
        keyWordsTextView.setKeywordShowTime(show);
        keyWordsTextView.setKeywordAnimationTime(animation);
        numberTextView.setKeywordShowTime(show);
        numberTextView.setKeywordAnimationTime(animation);
        // keywords is still null during construction, so this branch is skipped there and
        // setKeywords attaches the number labels instead.
        if (getKeywords() != null && getKeywords().size() > 0) {
            numberTextView.setKeywords(getNumbers());
        }
        addView(numberTextView);
    }

    public List<String> getKeywords() {
        return keywords;
    }

    /**
     * Each child is updated only if it has already been built. Every call resets the number view
     * to the same ten labels, whatever the size of the keyword list.
     */
    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
        if (keyWordsTextView != null) {
            keyWordsTextView.setKeywords(keywords);
        }
        if (numberTextView != null) {
            numberTextView.setKeywords(getNumbers());
        }
    }


    public OnProgressListener getOnProgressListener() {
        return onProgressListener;
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        if (arcProgressBar != null) {
            arcProgressBar.setOnProgressListener(onProgressListener);
        }
    }

    /**
     * This relies on the children built in the constructor. The keyword view is switched to
     * oneNextOne mode before it starts.
     */
    public void start() {
        arcProgressBar.start();
        keyWordsTextView.setType(ScrollContentTextView.Type.oneNextOne);
        keyWordsTextView.start();
        numberTextView.start();
    }

    public void stop() {
        if (arcProgressBar != null) {
            arcProgressBar.stop();
        }
        if (keyWordsTextView != null) {
            keyWordsTextView.stop();
        }
        if (numberTextView != null) {
            numberTextView.stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Margins are set after the parent's measure so they can use the children's measured
        // sizes. The arc's width is used as its height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LayoutParams ap = (LayoutParams) arcProgressBar.getLayoutParams();
        ap.gravity = Gravity.CENTER_HORIZONTAL;
        LayoutParams kp = (LayoutParams) keyWordsTextView.getLayoutParams();
        // This centres the keyword view on the arc's middle. For an arc 300 px wide and a keyword
        // view 60 px tall, the top margin is 150 - 30 = 120 px.
        kp.topMargin = arcProgressBar.getMeasuredWidth() / 2 - keyWordsTextView.getMeasuredHeight() / 2;
        kp.gravity = Gravity.CENTER_HORIZONTAL;
        LayoutParams np = (LayoutParams) numberTextView.getLayoutParams();
        // This places the number view 5dp above the arc's bottom edge. For the same 300 px arc and
        // a number view 35 px tall, the margin is 265 px minus 5dp in pixels.
        np.topMargin = arcProgressBar.getMeasuredWidth() - numberTextView.getMeasuredHeight() - CommonUtils.dipToPx(getContext(), 5.0F);
        np.gravity = Gravity.CENTER_HORIZONTAL;
    }

    public interface OnProgressListener {
        void onComplete(ArcProgressBar arcProgressBar);
    }
}
