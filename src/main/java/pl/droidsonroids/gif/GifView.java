/*
 * Shows a GIF in a frame whose height follows a width ratio, with four children stacked: the GIF
 * view, a thumbnail over it, a centred play/pause icon and a 30 dp spinner on top. configure puts
 * the view into its idle state and stores the url, ratio and listener. A thumbnail click goes
 * through ThumbClickListener to reload, which shows the spinner and asks ImageLoader for the GIF.
 * MainImageCallback then swaps the thumbnail for the playing GIF. The package-private fields are
 * shared with these helper classes, and the stopped and loading flags coordinate them.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.qihoo360.daily.R;
import com.qihoo360.daily.image.ImageLoader;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.util.AppUtils;

/**
 * note: top, buttom, left ,right padding are not supported in this class.
 *
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GifView extends FrameLayout {

    // Added first, so it is drawn under the thumbnail; thumbView must be hidden before this view
    // can be seen or clicked.
    GifImageView gifImage;
    ImageView thumbView;
    ImageView placeholderView;
    ProgressBar progressBar;

    GifDrawable gifDrawable;
    Context context;

    private String url;
    private int ratioWidth;
    private int ratioHeight;


    PlayListener listener;
    // Set by showPlaceholder and cleared by reload; MainImageCallback ignores a loaded GIF while
    // this is true.
    boolean stopped = false;
    // True from the start of a GIF request until MainImageCallback gets its result, whether the
    // result is used or not.
    boolean loading = false;

    public GifView(Context context) {
        super(context);
        initViews(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    // Child order matters because FrameLayout draws later children on top, so the thumbnail covers
    // the GIF and the icon and spinner sit over both.
    private void initViews(Context context) {
        this.context = context;
        FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        fillParams.gravity = Gravity.CENTER;
        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        wrapParams.gravity = Gravity.CENTER;


        gifImage = new GifImageView(context);
        gifImage.setId(R.id.gif);
        addView(gifImage, fillParams);

        thumbView = new ImageView(context);
        thumbView.setId(R.id.full_view);
        addView(thumbView, fillParams);

        placeholderView = new ImageView(context);
        addView(placeholderView, wrapParams);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.pb_refresh_large));
        LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER;
        params.width = (int) AppUtils.dpToPx(getContext(), 30F);
        params.height = params.width;
        addView(progressBar, params);
        progressBar.setVisibility(GONE);


        // define background for the thumb view:
        thumbView.setBackgroundColor(getContext().getResources().getColor(R.color.daily_info_gif_bg));

        // load placeholder with image here.
        placeholderView.setImageResource(R.drawable.gif_playbtn);

        // thumb clicks are only handled when not in favor edit mode:
        boolean isFavorActivity = AppPrefs.isFavorEdit(context);
        // The edit-mode preference is read once at construction, and the listener set here is
        // never removed afterwards.
        if (!isFavorActivity) {
            thumbView.setOnClickListener(new ThumbClickListener(this, context));
        }

        gifImage.setOnClickListener(new PlayToggleListener(this));

    }


    // Does nothing when no url is configured. Clearing stopped first is needed, or the result for
    // a view stopped by showPlaceholder would be discarded.
    final void reload(){
        if (!TextUtils.isEmpty(url)) {
            placeholderView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
            stopped = false;
            setGifDrawable(url);
        }
    }

    private void setGifDrawable(String url) {
        // A call made while a request is still outstanding is dropped;
        // MainImageCallback.imageLoaded clears the flag.
        if(!loading) {
            loading = true;
            ImageLoader.getInstance().loadImage(context, url, new MainImageCallback(this));
        }
    }


    // The drawable is stopped and recycled, but gifDrawable keeps pointing at it until the next
    // successful load replaces it.
    public void showPlaceholder(){
        stopped = true;

        // stop animation of gif image
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.recycle();
        }

        placeholderView.setVisibility(VISIBLE);
        placeholderView.setImageResource(R.drawable.gif_playbtn_pause);
        thumbView.setVisibility(VISIBLE);
        thumbView.setBackgroundColor(getContext().getResources().getColor(R.color.daily_info_gif_bg));

        gifImage.setVisibility(GONE);
        progressBar.setVisibility(GONE);

    }

    /**
     * The thumb view is shown until the full-view gif has been loaded.
     * @param thumbUrl the url of thumbView picture, can be null
     * @param url the url of full-view gif
     */
    public void configure(String thumbUrl, String url, int ratioWidth, int ratioHeight, PlayListener listener) {
        // reset initial state:
        thumbView.setBackgroundColor(getContext().getResources().getColor(R.color.daily_info_gif_bg));
        // Only images and visibility are reset; gifDrawable, stopped and loading keep their
        // previous values, and the new url is fetched only when reload runs.
        thumbView.setImageDrawable(null);
        thumbView.setVisibility(VISIBLE);
        placeholderView.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        placeholderView.setImageResource(R.drawable.gif_playbtn);
        gifImage.setVisibility(GONE);

        if (!TextUtils.isEmpty(thumbUrl)) {
            setThumb(thumbUrl);
        }

        this.url = url;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        this.listener = listener;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // keep the height/width ratio equal to ratioHeight/ratioWidth
        int measureHeightSpec = (int) ((MeasureSpec.getSize(widthMeasureSpec) * 1F) * ratioHeight / ratioWidth);
        int measureWidthSpec = MeasureSpec.getSize(widthMeasureSpec);
        // measure child views:
        ViewGroup.LayoutParams params = gifImage.getLayoutParams();
        // Both image views get the computed size through their layout params, but only the
        // thumbnail is measured again here with exact specs.
        params.width = measureWidthSpec;
        params.height = measureHeightSpec;
        gifImage.setLayoutParams(params);

        params = thumbView.getLayoutParams();
        params.width = measureWidthSpec;
        params.height = measureHeightSpec;
        thumbView.setLayoutParams(params);

        int widthSpec = MeasureSpec.makeMeasureSpec(measureWidthSpec, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(measureHeightSpec, MeasureSpec.EXACTLY);
        // 对全图
        measureChild(thumbView, widthSpec, heightSpec);

        // Replaces the size chosen by super.onMeasure with the ratio-based one.
        setMeasuredDimension(measureWidthSpec, measureHeightSpec);
    }


    // Empty urls are ignored. ThumbImageCallback applies the result only while the thumbnail tag
    // still matches the url.
    public void setThumb(String url) {
        // load placeholder with image here.
        if (!TextUtils.isEmpty(url))
        ImageLoader.getInstance().loadImage(context, url, new ThumbImageCallback(this), 0);
    }


}
