/*
 * Provides the touch-driven control overlay of a video player: it inflates the player layout,
 * shows and auto-hides the top and bottom control bars, and turns taps, check-box toggles,
 * seek-bar drags, swipes and volume keys into calls on the IMediaPlayerController passed to
 * setMediaPlayer. Player callbacks (showPrepareView, updateBuffer, updatePlayProgress,
 * hidePrepareView) drive the loading overlay, progress bar and time labels. setPlayerData loads a
 * PlayerInfo that fills the source-quality popup and the episode list. One Handler both hides the
 * controls after a delay and later fires a hint suggesting another source while buffering. Several
 * handlers use mPlayer and mPlayerInfo with no null check, so setMediaPlayer and setPlayerData
 * must run before playback events arrive.
 */
package com.qihoo.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsSeekBar;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.mediaplayer.R;
import com.qihoo.qplayer.QihooMediaPlayer;
import com.qihoo.qplayer.view.IMediaPlayerController;
import com.qihoo.video.GestureDetectorController.ScrollViewType;

import java.util.ArrayList;

/**
 * Acts as the listener for its own child widgets, the list views, the media player's seek
 * completion and the gesture controller, and dispatches on view ids inside each callback.
 */
public class PlayerView extends BasePlayerControllView implements View.OnClickListener, View.OnTouchListener, 
	AbsListView.OnScrollListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, QihooMediaPlayer.OnSeekCompleteListener, GestureDetectorController.IGestureListener, 
    VerticalSeekBar.OnSeekBarChangeListener {
	
	/**
	 * Message code for mHandler whose handling calls hide().
	 */
	public static final int DELAY_HIDE_CONTROL = 1;
    /**
     * Message code that ends the quality-button flash and may show the source hint toast.
     */
    public static final int TOAST_QUAITY_ANIMATION = 3;

	/**
	 * Stored in lastBuffer once buffering reaches 100 percent; it is below 0, so any later real
	 * percent compares higher.
	 */
	public static final int BUFFER_END = -3;
	
	/**
	 * The volume bar counts ten steps per stream volume step: initViews multiplies the stream
	 * volume by this, and the volume callback divides by it.
	 */
	public static final int VOLUME_TIMES = 10;

    /**
     * Marks that no horizontal-swipe seek is pending in mScrollProgress, and is what
     * getMoveProgress returns when the drag is too small to move the bar.
     */
    private static final int PROGRESS_INIT = -1;

    /**
     * Milliseconds the control bars stay visible after the last interaction.
     */
    private static final int DELAY_HIDE_TIME = 5000;
	
    /**
     * Delay before the TOAST_QUAITY_ANIMATION message after buffering starts; being static and
     * non-final, a change applies to every instance.
     */
    protected static int DELAY_HIDE_TOAST_TIME = 5000;
    
    /**
     * Window at the end of playback, in the same units as the progress positions, inside which
     * playLastToast fires.
     */
    private static final int PLAY_NEXT_INTERVAL = 8 * 1000;

	AudioManager mAudioManager = null;
	
	private GestureDetectorController gestureController;
	
	protected View mTopView;
	
	protected View mBottomView;
	
	/**
	 * Set by onScrollBegin so that the next ACTION_UP finishes a swipe rather than toggling the
	 * controls.
	 */
	private boolean isMove;
	
	/**
	 * Package-private flag; only when it is true does the first pre-draw pass show the buffer view
	 * and does showPrepareView start the loading animation.
	 */
	boolean isDraw;
	
	protected View mBufferView;
	
	private TextView mTitleTextView;
	
	private ImageView mBackImage;
	
    protected TextView mLiveSourceView;
    
	/**
	 * Scale for horizontal swipes: half of it, 300000, is the progress change for a swipe the full
	 * width of the view.
	 */
	private int SLIDE_DISTANCE=600000;
	
	private PlayerInfo mPlayerInfo = null;

	
    private ListView mAnthologyListView;
    protected CheckBox mAnthologyCheckBox;
    
    
	private VerticalSeekBar mLightSeekBar;
	protected CheckBox mLightCheckBox;
	
	VerticalSeekBar mVolumeSeekBar;
	private CheckBox mVolumeCheckBox;
	
	/**
	 * Built lazily by createQualityPopupWindow around qualityListView and reused until onDestroy
	 * clears it.
	 */
	private PopupWindow mQualityPopupWindow;	
	private ListView qualityListView;
	protected CheckBox mQualityCheckBox;
	
	protected TextView mCurrentPlayTimeTextView = null;
	protected SeekBar mProgressSeekBar;
	
	protected TextView mDragProgressTextView;
	private TextView mDragText;
	
	private ImageView mPauseImage;
	protected AnimationDrawable mBufferAnim;
	protected ImageView mBufferImage;
	protected CheckBox mPlayerCheckBox;
	private TextView mBufferTextView;
	private TextView mSourceTextView;
	
	/**
	 * Last position dragged by the user on the progress bar, applied on release and reset to 0 by
	 * updateProgress.
	 */
	private int mProgress = 0;
	private boolean mFromUser;
	/**
	 * Seek target built up by a horizontal swipe and applied on ACTION_UP; PROGRESS_INIT while
	 * none is pending.
	 */
	private int mScrollProgress = PROGRESS_INIT;
	
	/**
	 * True from showPrepareView until hidePrepareView; while true, touches are not passed to the
	 * gesture controller.
	 */
	protected boolean isLoading = false;

	private int mPlayDuration;
	/**
	 * True while the stream is buffering; checkBufferView only changes the overlay while it is
	 * set.
	 */
	protected  boolean isVideoBuffer;
	
	/**
	 * Brightness state saved by initControlLight so stopControlLight can restore it;
	 * systemLightness stays -1 until saved.
	 */
	private boolean mIsAutoBrightness = false;
	private int systemLightness = -1;
	
	/**
	 * Cleared by onSeekComplete and initData; while set, updatePlayProgress ignores player
	 * positions.
	 */
	private boolean isSeeking; //设置成true意味着跳帧中
	
	protected IPlayerViewListener mPlayerViewListener;
	
	/**
	 * Highest percent reached in the current buffering pass, shown by changeBufferViewText; reset
	 * at 0 percent and set to BUFFER_END at 100.
	 */
	protected int lastBuffer;
	
	/**
	 * Ensures playLastToast checks at most once per prepared video; cleared by initData.
	 */
	private boolean isPlayEndToast;
	
	/**
	 * Once the source hint has fired, isShowQuaityAnimation returns false until initData clears
	 * this.
	 */
	protected boolean isSendQuaityAnimation;

    /**
     * Each constructor runs the View super constructor first so mContext and the view tree exist
     * before init inflates the layout.
     */
    public PlayerView(Context context) {
        super(context);
        init(context);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    
    /**
     * Panel check boxes that have been opened at least once; mutexCheckBox adds to it and hide
     * unchecks all of it.
     */
    private ArrayList<CheckBox> mCheckBoxList = new ArrayList<>();
    
    private IMediaPlayerController mPlayer;
    
    /**
     * Bound to the Looper of the thread that constructs the view, so hide() and the hint run on
     * that thread.
     */
    Handler mHandler = new Handler() {
    	
    	@Override
    	public void handleMessage(Message msg) {
    		
    		switch (msg.what) {
			case DELAY_HIDE_CONTROL:
				hide();
				break;
				
			case TOAST_QUAITY_ANIMATION:
				mQualityCheckBox.clearAnimation();
				mQualityCheckBox.setBackgroundResource(R.drawable.player_panel_btton_selector);
				// While playing, either flashes the button with the source hint if it is still
				// allowed, or shows the player_playing toast; when paused only the button reset
				// above happens.
				if (isShowQuaityAnimation() 
						&& mPlayer.isPlaying()) {
					toastSelectQuality();
				}else if (!isShowQuaityAnimation() 
						&& mPlayer.isPlaying()) {
					toastSelectQuality(R.string.player_playing);
				}
				break;

			default:
				break;
			}
    	}
    };

	/**
	 * The layout is inflated into this view before initViews, since every findViewById there needs
	 * those children.
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.player_layout, this);
        initViews();
        
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out past the screen decorations, which matters
        // when the controls toggle fullscreen.
        if (mContext instanceof Activity) {
		    ((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
        this.setOnTouchListener(this);
        
        // The gesture controller reports swipes back through the onScroll* callbacks of this
        // class.
        gestureController = new GestureDetectorController(mContext);
        gestureController.setGestureListener(this);
        
	}

    /**
     * Looks up every child view, wires the listeners, syncs the volume and brightness bars with
     * the system, and registers the headset receiver.
     */
    @SuppressWarnings("deprecation")
	private void initViews() {
    	
		mTopView = findViewById(R.id.player_title_control);
		mBottomView = findViewById(R.id.player_bottom_control);
		
		mBufferView = findViewById(R.id.loadingPage);
		
		mTitleTextView = (TextView) findViewById(R.id.playervideotitle);
		mTitleTextView.setOnClickListener(this);
		mTitleTextView.setOnTouchListener(this);
		
		mBackImage = (ImageView) findViewById(R.id.playerBackImage);
		mBackImage.setOnTouchListener(this);
		mBackImage.setOnClickListener(this);
		
		mLiveSourceView = (TextView) findViewById(R.id.live_source_view);
		mLiveSourceView.setOnClickListener(this);
		mLiveSourceView.setOnTouchListener(this);
		
		mAnthologyListView = (ListView)findViewById(R.id.anthology_list);
		
		mLightSeekBar = (VerticalSeekBar)findViewById(R.id.playerLightSeekBar);
		mVolumeSeekBar = (VerticalSeekBar) findViewById(R.id.player_Volume_seekBar);
		
		mAnthologyCheckBox = (CheckBox)findViewById(R.id.playerbuttonAnthology);
		mQualityCheckBox = (CheckBox) findViewById(R.id.selectedQuality);
		
		mLightCheckBox = (CheckBox) findViewById(R.id.playerlightbutton);
		mLightCheckBox.setOnCheckedChangeListener(this);
		
		mPlayerCheckBox = (CheckBox) findViewById(R.id.playerplaybutton);
		mVolumeCheckBox = (CheckBox)findViewById(R.id.playervolumebutton);
		mVolumeCheckBox.setOnCheckedChangeListener(this);
		mProgressSeekBar=(SeekBar)findViewById(R.id.playerplayprogressseekbar);
		
		mDragProgressTextView = (TextView) findViewById(R.id.dragProgressTextView);
		mDragText = (TextView) findViewById(R.id.dragVolumeText);
		mPauseImage = (ImageView) findViewById(R.id.pauseImage);
		mBufferImage = (ImageView) findViewById(R.id.playLoadingImage);
		// The spinner drawable is kept in a field so it can be put back after showNetworkErrorView
		// swaps in the error icon; the cast needs the layout's image to be an AnimationDrawable.
		mBufferAnim = (AnimationDrawable)mBufferImage.getDrawable();
		mBufferTextView = (TextView) findViewById(R.id.bufferTextView);
		mSourceTextView = (TextView) findViewById(R.id.sourceTextView);
		
		mLightSeekBar.setProgress(LightnessControl.getLightness(mContext));
		
		mPlayerCheckBox.setOnCheckedChangeListener(this);
		mVolumeSeekBar.setOnSeekBarChangeListener(this);
		mLightSeekBar.setOnSeekBarChangeListener(this);
		
		mProgressSeekBar.setOnSeekBarChangeListener(this);
		mPauseImage.setOnClickListener(this);
		mQualityCheckBox.setOnCheckedChangeListener(this);
		
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		// Paired with abandonAudioFocus in onDestroy.
		PlayerViewUtils.requestAudioFocus(mAudioManager, mContext);
		
		// Both values are scaled by VOLUME_TIMES; for example stream volume 7 of 15 gives progress
		// 70 on a bar of max 150.
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)*10;// 当前音量
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)*10;// 最大音量
		mVolumeSeekBar.setMax(maxVolume);
		mVolumeSeekBar.setProgress(currentVolume);
		
		// The headset receiver stays registered until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		mContext.registerReceiver(receiver, filter);
		
		mCurrentPlayTimeTextView = (TextView) findViewById(R.id.playercurrentplaytime);
		
		// The listener lets every draw proceed, and on the first pass where isDraw is true it
		// shows the buffer view once and removes itself.
		getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			
			@Override
			public boolean onPreDraw() {
				if (isDraw) { 
					onViewPreDraw();
					getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return true;
			}
		});
    }
    
    /**
     * Hook run once on the first pre-draw pass with isDraw set; subclasses can override what is
     * shown then.
     */
    protected void onViewPreDraw() {
    	showBufferView();
	}
    
    /**
     * Switches to the tapped source when it is a different object from the current one, or is the
     * same source marked failed, which retries it. The source is only taken if its getUpdatedInfo
     * is at least the current play count; for example with play count 5, a source reporting 4
     * shows a toast instead. A failed source is set back to loading, the player is reset and the
     * listener gets both the old and new source.
     */
    protected void selectQuality(AdapterView<?> parent, int position) {
    	WebsiteInfo currentWebsiteInfo = mPlayerInfo.getVideoWebSite().getSelectedWebsiteInfo();
		WebsiteInfo nextWebsiteInfo = (WebsiteInfo)parent.getAdapter().getItem(position);

		if (currentWebsiteInfo != nextWebsiteInfo 
				|| nextWebsiteInfo.getStatus() == WebsiteStatus.STATUS_FAILED) {

			if (mPlayerInfo.getPlayCount() <= nextWebsiteInfo.getUpdatedInfo()) {
				mQualityCheckBox.setText(nextWebsiteInfo.getWebsiteNameAndQuality());
				if (nextWebsiteInfo.getStatus() == WebsiteStatus.STATUS_FAILED) {
					nextWebsiteInfo.setStatus(WebsiteStatus.STATUS_LOADING);
				}

				changePlaySource();
				mPlayerViewListener.changeQualityVideo(currentWebsiteInfo, nextWebsiteInfo);
			} else {
				// The source name is wrapped in curly quotes before the no-episode message.
				String str = "“"+ nextWebsiteInfo.getWebsiteNameAndQuality() + "”"
						+ mContext.getString(R.string.the_source_no_episode);
				Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
			}
		}
	}
    
	/**
	 * Returns null until initQualityView has built the list. The height is measured once from the
	 * current heights of the view and both bars, so the popup fills the space between them as it
	 * was on first use.
	 */
	private PopupWindow createQualityPopupWindow() {
		
		if (qualityListView == null) {
			return null;
		}
		
		if (mQualityPopupWindow == null) {
			int width = mContext.getResources().getDimensionPixelSize(R.dimen.player_select_source_popupwindow);
			int height = getHeight() - mTopView.getHeight() - mBottomView.getHeight();
			mQualityPopupWindow = new PopupWindow(qualityListView, width, height);
			mQualityPopupWindow.setOutsideTouchable(true);
		}
		return mQualityPopupWindow;
	}
	
	protected VideoSourceAdapter createQualityAdapter() {
		return new VideoSourceAdapter(mContext, true);
	}

	@SuppressWarnings("deprecation")
    protected void initQualityView(Object[] data) {
    	if (mQualityPopupWindow != null) {
    		VideoSourceAdapter mAdapter = ((VideoSourceAdapter)((ListView) mQualityPopupWindow
					.getContentView()).getAdapter());
			mAdapter.reset();
    		mAdapter.addItems(data);
		} else {
			qualityListView = new PopwindowListView(mContext);
			qualityListView.setCacheColorHint(0);
			qualityListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.translucent_black_color)));

            qualityListView.setDividerHeight(mContext.getResources().getDimensionPixelSize(R.dimen.common_1dp));
            qualityListView.setFadingEdgeLength(0);
			qualityListView.setOnScrollListener(this);
			qualityListView.setOnItemClickListener(this);
			VideoSourceAdapter mAdapter = createQualityAdapter();
	        mAdapter.addItems(data);
	        qualityListView.setAdapter(mAdapter);
		}
    }
	/**
	 * Returns true, and unchecks the box, when the controls are hidden, telling the caller to
	 * abort; unchecking calls onCheckedChanged again with false.
	 */
	private boolean isShowCheckBox(CompoundButton buttonView) {
		if (!isShow()) {
            buttonView.setChecked(false);
            return true;
        }
		return false;
	}
	
	/**
	 * Falls back to index 0 when no PlayerInfo has been set.
	 */
	protected int getSelectSourceIndex() {
	    return mPlayerInfo == null ? 0 : mPlayerInfo.getVideoWebSite().getSelectedIndex();
	}
	
	/**
	 * Checking opens the popup only while the controls are visible, closes the other panels and
	 * stops any flash on the button; unchecking dismisses it.
	 */
	private void clickQualityCheckBox(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (isShowCheckBox(buttonView)) {
				return;
			}
			mutexCheckBox((CheckBox) buttonView);
			setQualityCheckBoxAnimation(false,null);
			showQualityPopWindow(buttonView);
		} else {
			dismissQualityPopup();
		}
	}

    /**
     * Does nothing when the requested animation is already the running one, such as passing null
     * when none is running. Padding is read before and set after the background change because
     * setBackgroundResource can replace it with the drawable's own padding.
     */
    protected void setQualityCheckBoxAnimation(boolean isShow,Animation animation) {
    	if (mQualityCheckBox.getAnimation() != animation) {
    		int paddingBottom = mQualityCheckBox.getPaddingBottom();
        	int paddingTop = mQualityCheckBox.getPaddingTop();
        	int paddingRight = mQualityCheckBox.getPaddingRight();
        	int paddingLeft = mQualityCheckBox.getPaddingLeft();
        	if (isShow) {
        	    mQualityCheckBox.setBackgroundResource(R.drawable.player_panel_btton_flash);
        	    mQualityCheckBox.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        		mQualityCheckBox.startAnimation(animation);
    		}
    		else {
    			mQualityCheckBox.clearAnimation();
    			mQualityCheckBox.setBackgroundResource(R.drawable.player_panel_btton_selector);
    			mQualityCheckBox.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    		}
    	}
	}

    /**
     * Any exception from dismiss is printed and ignored.
     */
    private void dismissQualityPopup() {
        if (mQualityPopupWindow != null) {
            try {
                mQualityPopupWindow.dismiss();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Skips showing while the hosting Activity is finishing. The x offset, view width minus popup
     * width, puts the popup at the right edge under the top bar, and the list is scrolled to the
     * selected source. Any exception while showing is printed and ignored.
     */
    private void showQualityPopWindow(View anchor) {
    	if (mContext instanceof Activity) {
			if (((Activity) mContext).isFinishing()) {
				return;
			}
		}
        if (mQualityPopupWindow == null) {
            mQualityPopupWindow = createQualityPopupWindow();
        }
		try {
			ListView listView = (ListView) mQualityPopupWindow
					.getContentView();
			mQualityPopupWindow.showAsDropDown(mTopView,
					getWidth() - mQualityPopupWindow.getWidth(), 0);
			((VideoSourceAdapter) listView.getAdapter()).notifyDataSetChanged();
			int index = getSelectSourceIndex();
			listView.setSelection(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    

	// 用定时任务的定时隐藏
	private void startDelayHide() {
		// Callers call stopDelayHide first when they want to restart the timer rather than queue a
		// second message.
		mHandler.sendEmptyMessageDelayed(DELAY_HIDE_CONTROL, DELAY_HIDE_TIME);
	}
    
	// 移除对应事件
	private void stopDelayHide() {
		// Removes every pending hide message.
		mHandler.removeMessages(DELAY_HIDE_CONTROL);
	}
	
	/**
	 * Makes the panel boxes behave like radio buttons: every other known box is unchecked, and its
	 * listener closes its panel; the given box is added to the list the first time it is seen.
	 */
	protected void mutexCheckBox(CheckBox checkBox){
		boolean isContains = false;
		for(CheckBox button : mCheckBoxList){
			if(button != checkBox){
				button.setChecked(false);
			}else{
				isContains = true;
			}
		}
		
		if(!isContains){
			mCheckBoxList.add(checkBox);
		}
	}

	private void setViewEnabled(boolean enable){
    	mPlayerCheckBox.setEnabled(enable);
	}

    /**
     * The headset plug extra "state" is 0 on unplug, which pauses, and 1 on plug, which resumes;
     * any other value is ignored. Because this broadcast is sent as sticky, the receiver can also
     * get the current state right after registration.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
        		int state = intent.getIntExtra("state", -1);
        		switch (state) {
					case 0:
						pause();
						break;
					case 1:
						start();
						break;
					default:
						break;
				}
        	}
             
        }
    };
    
    /**
     * An empty or null path shows the other_source label after the video_source prefix.
     */
    private void setSourceTextView(String playPath) {
		String str = mContext.getString(R.string.video_source);
		if (TextUtils.isEmpty(playPath)) {
			playPath = str + mContext.getString(R.string.other_source);
		}else {
			playPath = str + playPath;
		}  
		
    	mSourceTextView.setText(playPath);
	}
    

    
    
    /**
     * Sets the pressed look on all three title-area views at once so they highlight together.
     */
    private void pressTitle(boolean b) {		
    	mTitleTextView.setPressed(b);
    	mBackImage.setPressed(b);
    	mLiveSourceView.setPressed(b);
	}
    
	/**
	 * The episode list and the volume bar count as controls only while visible; a tap on them then
	 * leaves the controls shown.
	 */
	private boolean pointInControlView(float x, float y) {
		
        return PlayerViewUtils.isPointInsideView(x, y, mTopView)
                || PlayerViewUtils.isPointInsideView(x, y, mBottomView)
                || ((mAnthologyListView.getVisibility() == View.VISIBLE) 
                        && PlayerViewUtils.isPointInsideView(x, y, mAnthologyListView))
                        || (mVolumeSeekBar.getVisibility() == View.VISIBLE && PlayerViewUtils.isPointInsideView(x, y, mVolumeSeekBar));
	}
	
	/**
	 * The three title-area views take every event, highlight together and are clicked on
	 * ACTION_UP. For the player itself, a tap toggles the controls, except that a tap inside the
	 * visible controls keeps them. After a swipe, ACTION_UP hides the drag overlays and applies
	 * any pending seek. Events go to the gesture controller only while playing and not loading;
	 * otherwise they are consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int id = v.getId();
		
		if (id == R.id.playerBackImage
				|| id == R.id.playervideotitle
				|| id == R.id.live_source_view) {
			pressTitle(true);
	        if (event.getAction() == MotionEvent.ACTION_UP) {
	            onClick(v);
	        }
			return true;
		}
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (!isMove) {
					if (isShow()) {
						if (!pointInControlView(event.getX(), event.getY())) {
							hide();
						}
					}else {
						show();
					}
					break;
				}
				isMove = false;
				setDragImageVisibility(View.GONE);
				mDragProgressTextView.setVisibility(View.GONE);
				
				// Any value above PROGRESS_INIT is a real target, including 0; it is shown, sought
				// to and then cleared.
				if(mScrollProgress > PROGRESS_INIT){
					setPlayProgressView(mScrollProgress);
					updateProgress(mScrollProgress, true);
					mScrollProgress = PROGRESS_INIT;
				}
				break;

			default:
				break;
		}
		if (mPlayerCheckBox.isChecked() && !isLoading) {
			return gestureController.onTouchEvent(event);
		}
		return true;
	}
	

	/**
	 * Tapping the pause image checks the play box, whose listener starts playback. The title-area
	 * views close the player only while the controls are visible, so a tap on hidden controls does
	 * nothing here.
	 */
	@Override
	public void onClick(View v) {
    	int id = v.getId();
    	if (id == R.id.pauseImage) {
    		mPlayerCheckBox.setChecked(true);
		}else if(id == R.id.playerBackImage
				|| id == R.id.playervideotitle
				|| id == R.id.live_source_view){
			if (mPlayerViewListener != null 
					&& isShow()) {
				mPlayerViewListener.finishPlayer();
			}
		}
	}

	/**
	 * The play box being checked means playing; after toggling, checkBufferView hides the
	 * buffering overlay while the pause image shows. The three panel boxes open their panel only
	 * when the controls are visible and close the other panels first. Every branch ends by
	 * restarting the hide timer.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.playerplaybutton) {
			if (isChecked) {
				mPlayer.start();
				mPauseImage.setVisibility(View.GONE);
			}else {
				mPlayer.controllablePause();
				mPauseImage.setVisibility(View.VISIBLE);
			}
			checkBufferView(mPauseImage.getVisibility());
		}else if (id == R.id.playervolumebutton) {
			if (isChecked) {
				if (isShowCheckBox(buttonView)) {
                    return;
                }
				mutexCheckBox((CheckBox) buttonView);
				mVolumeSeekBar.setVisibility(View.VISIBLE);
			}else {
				mVolumeSeekBar.setVisibility(View.INVISIBLE);
			}
		} else if (id == R.id.playerlightbutton) {
			if (isChecked) {
				if (isShowCheckBox(buttonView)) {
                    return;
                }
				mutexCheckBox((CheckBox) buttonView);
				mLightSeekBar.setVisibility(View.VISIBLE);
			}else {
				mLightSeekBar.setVisibility(View.INVISIBLE);
			}
		}else if (id == R.id.selectedQuality) {
		    clickQualityCheckBox(buttonView, isChecked);
		}else if (id == R.id.playerbuttonAnthology) {
			if (isChecked) {
				if (isShowCheckBox(buttonView)) {
                    return;
                }
				mutexCheckBox((CheckBox) buttonView);
				mAnthologyListView.setVisibility(View.VISIBLE);
				// Scrolls the episode list to the episode currently playing.
				mAnthologyListView.setSelection(mPlayerInfo.getPlayCount());
			}else {
				mAnthologyListView.setVisibility(View.GONE);
			}
		}
		stopDelayHide();
		startDelayHide();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Restarts the hide timer while a list is scrolled so the controls do not vanish mid-scroll;
	 * the idle case only queues a new hide.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			startDelayHide();
		} else {
			stopDelayHide();
			startDelayHide();
		}
	}

	/**
	 * The episode list and the quality popup list share this handler and are told apart by view
	 * id. Tapping the playing episode does nothing; another episode is marked, the player is reset
	 * and the listener asked to play it. For the quality list, a null view hides the controls, and
	 * unchecking the box closes the popup.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent.getId() == R.id.anthology_list
				&& parent.getVisibility() == View.VISIBLE) {
			if (position == mPlayerInfo.getPlayCount()) {
				return;
			}
			((PlayerAnthologyAdapter) parent.getAdapter()).setPlayIndex(position);
			((PlayerAnthologyAdapter) parent.getAdapter()).notifyDataSetChanged();
			changePlaySource();
			if (mPlayerViewListener != null) {
				mPlayerViewListener.playVideo(position);
			}
		} else {
			if (view == null) {
				hide();
				return;
			}
			if (mPlayerViewListener != null 
					&& parent.getVisibility() == View.VISIBLE) {
				selectQuality(parent, position);
			}
			mQualityCheckBox.setChecked(false);
		}
	}
	
	/**
	 * Resets the player if one is set and puts the view back into the loading state.
	 */
	protected void changePlaySource() {
		if (mPlayer != null) {
			mPlayer.reset();
		}
		
		showPrepareView();
	}
	
	/**
	 * Shows the bar value as a percentage of its maximum; for example 75 on a bar of max 150 gives
	 * 0.5 for changeDoubleToPercent.
	 */
	private void chageDragText(int rawY, AbsSeekBar seekBar) {
    	int max = seekBar.getMax();
    	int progress = rawY;
    	double moveProgress = (double) progress/max;
    	String str = PlayerViewUtils.changeDoubleToPercent(moveProgress);
    	mDragText.setText(str);
	}
	
	/**
	 * show() runs first so that setQualityText's checking of the quality box passes isShowCheckBox
	 * and opens the source popup. The hide timer is stopped last, after the checked-change
	 * listener has restarted it, so the controls stay up on error.
	 */
	public void changePlayError() {
		show();
		if (mAnthologyCheckBox != null) {
		    mAnthologyCheckBox.setEnabled(true);
		}
		mQualityCheckBox.setEnabled(true);
		setQualityText();
		mBufferTextView.setText(R.string.qvod_play_error);
		showBufferView();
		if (mQualityPopupWindow != null && mQualityPopupWindow.isShowing()) {
		    ListView listView = (ListView) mQualityPopupWindow.getContentView();
            BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();
        }
		stopDelayHide();
	}
	
	/**
	 * Checking the box here goes through onCheckedChanged, which may open the popup.
	 */
	protected void setQualityText() {
		mQualityCheckBox.setChecked(true);
		WebsiteInfo selectWebsiteInfo = mPlayerInfo.getVideoWebSite()
				.getSelectedWebsiteInfo();
		mQualityCheckBox.setText(selectWebsiteInfo.getWebsiteNameAndQuality());
	}

	/**
	 * Replaces the spinner with the error icon; showBufferView later puts the animation back
	 * because the image is then no longer an AnimationDrawable. The overlay stays hidden while
	 * paused, and any pending source hint is cancelled.
	 */
	public void showNetworkErrorView() {
		isVideoBuffer = true;
		mBufferAnim.stop();
		mBufferImage.setImageResource(R.drawable.play_error_icon);
		mBufferTextView.setText(mContext.getResources().getString(R.string.network_unKnow));
		mBufferView.setVisibility(mPauseImage.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		mHandler.removeMessages(TOAST_QUAITY_ANIMATION);
	}
    
    /**
     * Besides hiding the bars and entering fullscreen, unchecks every panel box, which closes the
     * volume, brightness and episode panels and the quality popup through their listeners.
     */
    @Override
    public void hide() {
    	isShowWindowTitle(false);
    	mTopView.setVisibility(View.INVISIBLE);
		mBottomView.setVisibility(View.INVISIBLE);
		setQualityCheckBoxAnimation(false,	null);
		setListChecked(false);
		stopDelayHide();
	}
    
	protected void setListChecked(boolean isChecked) {
		for (CheckBox button : mCheckBoxList) {
			button.setChecked(isChecked);
		}
	}

	/**
	 * Leaves fullscreen, shows both bars, and queues a hide.
	 */
	@Override
	public void show() {
		pressTitle(false);
    	isShowWindowTitle(true);
    	mTopView.setVisibility(View.VISIBLE);
    	mBottomView.setVisibility(View.VISIBLE);
		startDelayHide();
	}
	
	/**
	 * Fullscreen follows the controls: it is cleared while they show and set while hidden; only
	 * applies when the context is an Activity.
	 */
	private void isShowWindowTitle(boolean isShow) {
		if (mContext instanceof Activity) {
			if (isShow) {
				((Activity) mContext).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else {
				((Activity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}
	
	/**
	 * True only when both bars are visible; hide and show always change them together.
	 */
	protected boolean isShow() {
		return mTopView.getVisibility() == View.VISIBLE
				&& mBottomView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Unregisters the headset receiver and gives up audio focus. The popup is dismissed and
	 * dropped only while the Activity is not finishing.
	 */
	@Override
	public void onDestroy() {
		mContext.unregisterReceiver(receiver);
		PlayerViewUtils.abandonAudioFocus(mAudioManager, mContext);
		if (mQualityPopupWindow != null && mContext instanceof Activity) {
			if (!((Activity) mContext).isFinishing()) {
				mQualityPopupWindow.dismiss();
				mQualityPopupWindow = null;
			}
		}
	}

	/**
	 * Unchecking the play box makes its listener call controllablePause and show the pause image.
	 */
	@Override
	public void pause() {
		if (mPlayerCheckBox != null) {
		    mPlayerCheckBox.setChecked(false);
		}
	}

	/**
	 * If the box is already checked, setChecked(true) would not fire the listener, so the player
	 * is started directly; otherwise checking it starts playback.
	 */
	@Override
	public void start() {
		if (mPlayerCheckBox != null) {
		    hide();
		    if (mPlayerCheckBox.isChecked()) {
                mPlayer.start();
            }else {
                mPlayerCheckBox.setChecked(true);
            }
		}
	}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Applies the position dragged during this touch; when the last change did not come from
        // the user, updateProgress does not seek.
        updateProgress(mProgress, mFromUser);
        startDelayHide();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {      
    	stopDelayHide();
    
    }
    
	@Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	mFromUser = fromUser;
		if (fromUser) {
			mProgress = progress;  
			mCurrentPlayTimeTextView.setText(DateUtil.formatVideoDuration(progress));
		}
		
		playLastToast(progress, seekBar.getMax());
    }
    
    /**
     * When asked to seek, sets isSeeking until onSeekComplete so player position updates cannot
     * pull the bar back. Always restarts the hide timer and clears mProgress.
     */
    protected void updateProgress(int progress, boolean b){
    	if (b) {
    		isSeeking = true;
    		mPlayer.seekTo(progress);
		}
    	stopDelayHide();
		startDelayHide();
		mProgress = 0;
    }

	/**
	 * The bar's maximum equals the duration, so bar values are playback positions.
	 */
	@Override
	public void setDuration(int playDuration) {
        mPlayDuration = playDuration;
        TextView endTime=(TextView) findViewById(R.id.playertotalplaytime);
        mProgressSeekBar.setMax(playDuration);
        endTime.setText(DateUtil.formatVideoDuration(playDuration));
    }
    
    /**
     * Registers this view for seek completion, which clears isSeeking.
     */
    @Override
    public void setMediaPlayer(IMediaPlayerController player) {        
        mPlayer = player;
        mPlayer.setOnSeekCompleteListener(this);
    }
	
	@Override
	public void onSeekComplete(QihooMediaPlayer mp) {
		isSeeking = false;
	}

	/**
	 * Markup in the title is flattened through Html.fromHtml before getNewString; a null or empty
	 * title keeps the old one.
	 */
	public void setTitle(String title) {
		if(!TextUtils.isEmpty(title)) {
			mTitleTextView.setText(PlayerViewUtils.getNewString(Html.fromHtml(title).toString()));
		}
	}
	
	public void setPlayViewListener(IPlayerViewListener listener) {
		this.mPlayerViewListener = listener;
	}

	@Override
	public void onError(int errorType) {}

	/**
	 * Hides the controls while swiping. The left vertical swipe shows the brightness overlay, the
	 * right one the volume overlay, each with the current percentage, and a horizontal swipe shows
	 * the time overlay and clears any stale seek target.
	 */
	@Override
	public void onScrollBegin(GestureDetectorController.ScrollViewType scrollViewType) {
		isMove = true;
		if (isShow()) {
			hide();
		}
		
		if(scrollViewType == ScrollViewType.VERTICAL_LEFT){
		    PlayerViewUtils.setTextTopDrawables(mDragText, R.drawable.light, mContext);
		    setDragImageVisibility(View.VISIBLE);
			chageDragText(mLightSeekBar.getProgress(),mLightSeekBar);
		}else if (scrollViewType == ScrollViewType.VERTICAL_RIGHT) {
		    refreshVolumeImage(mVolumeSeekBar.getProgress());
            setDragImageVisibility(View.VISIBLE);
			chageDragText(mVolumeSeekBar.getProgress(),mVolumeSeekBar);
		}else if(scrollViewType == ScrollViewType.HORIZONTAL){
			mDragProgressTextView.setVisibility(View.VISIBLE);
			mScrollProgress = PROGRESS_INIT;
		}
	}
	
    /**
     * Shows or hides the percentage overlay and, while buffering, the buffer view in the opposite
     * state, so the two never show together.
     */
    private void setDragImageVisibility(int visibility) {
        mDragText.setVisibility(visibility);
        checkBufferView(visibility);
    }

	/**
	 * The target is the current bar position plus distanceY over the view width times 300000,
	 * clamped to the bar range. For example, width 1080 and distanceY 36 add 10000. The seek
	 * happens on ACTION_UP, not here.
	 */
	@Override
	public void onScrollHorizontal(float distanceX, float distanceY) {
		int progress = (int) (distanceY/getWidth()*(SLIDE_DISTANCE/2)) + mProgressSeekBar.getProgress();
		mScrollProgress = Math.max(0, Math.min(mProgressSeekBar.getMax(), progress));
		updateProgressTextView(mScrollProgress);
	}

	/**
	 * Passes the distanceX value to getMoveProgress as the drag distance on the brightness bar.
	 */
	@Override
	public void onScrollLeft(float distanceX, float distanceY) {
	    getMoveProgress(mLightSeekBar, distanceX);
	}
	
    @Override
    public void onScrollRight(float distanceX, float distanceY) {
        getMoveProgress(mVolumeSeekBar, distanceX);
    }
	
	/**
	 * Converts a drag distance into bar steps in proportion to the bar height; for example height
	 * 400, max 150 and distance 40 give 15 steps, added to the current value and clamped to
	 * 0..max. A move under one step changes nothing and returns PROGRESS_INIT.
	 */
	private int getMoveProgress(AbsSeekBar seekBar, float distanceY) {
	    int distanceProgress = (int) (distanceY/seekBar.getHeight()*seekBar.getMax());
        if(Math.abs(distanceProgress) >= 1){
            int progress = Math.max(0, Math.min(seekBar.getMax(), distanceProgress + seekBar.getProgress()));
            seekBar.setProgress(progress);
            chageDragText(progress,seekBar);
            return progress;
        }
        return PROGRESS_INIT;
	}

	/**
	 * Builds "current/total" from the swipe target and the bar maximum.
	 */
	private void updateProgressTextView(int progress) {
		StringBuilder text = new StringBuilder();
		text.append(DateUtil.formatVideoDuration(progress));
		text.append("/");
		text.append(DateUtil.formatVideoDuration(mProgressSeekBar.getMax()));
		mDragProgressTextView.setText(text.toString());
	}

	@Override
	public void onStartTrackingTouch(VerticalSeekBar seekBar) {
		
	}

	/**
	 * For volume, the progress is scaled down by VOLUME_TIMES, so 73 gives 7, and any non-zero
	 * value below 10 becomes 1 so a non-empty bar never mutes. Flags 0 means no system volume UI.
	 * For brightness, the system state is saved before the first video lightness is stored. Either
	 * change restarts the hide timer.
	 */
	@Override
	public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
		if (R.id.player_Volume_seekBar == seekBar.getId()) {
			if (mAudioManager != null) {
				int volume = progress/VOLUME_TIMES;
				if (volume == 0 && progress > 0) {
					volume = 1;
				}
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
				refreshVolumeImage(progress);
			}
		}else if (R.id.playerLightSeekBar == seekBar.getId()) {
			if (LightnessControl.getVideoLightness(mContext) == -1) {
				initControlLight();
			}
			LightnessControl.setAndSaveLightness(mContext, progress);
		}
		
		stopDelayHide();
		startDelayHide();
	}

    /**
     * Progress 0 or less shows the mute icons on the button and the drag overlay.
     */
    private void refreshVolumeImage(int progress) {
        if (progress <= 0) {
		    mVolumeCheckBox.setButtonDrawable(R.drawable.player_mute_sound_selector);
		    PlayerViewUtils.setTextTopDrawables(mDragText, R.drawable.mute, mContext);
		}else {
		    mVolumeCheckBox.setButtonDrawable(R.drawable.player_sound_selector);
		    PlayerViewUtils.setTextTopDrawables(mDragText, R.drawable.nonmute, mContext);
		}
    }
	@Override
	public void onStopTrackingTouch(VerticalSeekBar seekBar) {}
	
	/**
	 * Volume keys move the bar by a tenth of its maximum, for example 15 on a bar of max 150,
	 * clamped to 0..max, then still pass the key on to the superclass.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		    int currentLevel = mVolumeSeekBar.getProgress();
            currentLevel += mVolumeSeekBar.getMax()/10;
            mVolumeSeekBar.setProgress(currentLevel > mVolumeSeekBar.getMax() 
                    ? mVolumeSeekBar.getMax() : currentLevel);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		    currentLevel = mVolumeSeekBar.getProgress();
            currentLevel -= mVolumeSeekBar.getMax()/10;
            mVolumeSeekBar.setProgress(currentLevel < 0 ? 0 : currentLevel);
			break;

		default:
		    break;
		}
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Ignores anything that is not a PlayerInfo. For network videos with a site, the quality list
	 * gets the sources; otherwise the quality box is hidden. The episode box shows only for catlog
	 * 2 or 4 with a site.
	 */
	@Override
	public void setPlayerData(Object object) {
	    
		if (object != null 
				&& object instanceof PlayerInfo) {
			mPlayerInfo = (PlayerInfo) object;
			setSourceTextView(mPlayerInfo.getPlaySource());
			VideoWebSite videoWebSite = mPlayerInfo.getVideoWebSite();
			if (videoWebSite != null && !mPlayerInfo.getIsLocalFile()) {
			    ArrayList<WebsiteInfo> webList = new ArrayList<>();
			    webList.addAll(videoWebSite.getWebsites());
			    if (mPlayerInfo.getPlayCount() > 0
			            && videoWebSite.getWebsites() != null
			            && videoWebSite.getWebsites().size() > 0) {
			        // Walks backwards so removals do not shift entries still to be visited. It
			        // drops sources whose getUpdatedInfo does not exceed the play count; for
			        // example with play count 3, sources reporting 2, 3 and 10 leave only 10. With
			        // play count 0 nothing is filtered.
			        for (int i = webList.size() ; i > 0 ; i--) {
			            WebsiteInfo websiteInfo = webList.get(i - 1);
			            if (websiteInfo.getUpdatedInfo() <= mPlayerInfo.getPlayCount()) {
                            webList.remove(websiteInfo);
                        }
			        }
			    }
			    initQualityView(webList.toArray());
			    mQualityCheckBox.setText(videoWebSite.getSelectedWebsiteInfo().getWebsiteNameAndQuality());
			    mQualityCheckBox.setOnCheckedChangeListener(this);
			    mQualityCheckBox.setVisibility(View.VISIBLE);
			}else {
				mQualityCheckBox.setVisibility(View.GONE);
			}
			
			if ((mPlayerInfo.getCatlog() == 2
			        || mPlayerInfo.getCatlog() == 4)
			        && videoWebSite != null) {
			    initAntholotyView(videoWebSite.getSelectedWebsiteInfo());
				mAnthologyCheckBox.setOnCheckedChangeListener(this);
				mAnthologyCheckBox.setVisibility(View.VISIBLE);
			}else {
				mAnthologyCheckBox.setVisibility(View.GONE);
			}
			
			setTitle(mPlayerInfo.getVideoTitle());
		}
	}

	/**
	 * Builds a fresh adapter each time, marks the playing episode and scrolls to it.
	 */
	private void initAntholotyView(WebsiteInfo websiteInfo) {
		PlayerAnthologyAdapter adapter = new PlayerAnthologyAdapter(mContext);
		mAnthologyListView.setAdapter(adapter);
		mAnthologyListView.setOnItemClickListener(this);
		mAnthologyListView.setOnScrollListener(this);
		mAnthologyListView.setSelection(mPlayerInfo.getPlayCount());
		adapter.setPlayIndex(mPlayerInfo.getPlayCount());
		adapter.setWebsiteInfo(websiteInfo);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hides the loading overlay and stops the spinner.
	 */
	private void hideBufferView() {
		mBufferView.setVisibility(View.GONE);
		mBufferAnim.stop();
	}

	/**
	 * Never shows for local files, and hides it while a drag overlay is visible. Otherwise it
	 * restarts the spinner when the overlay is hidden or showing the error icon, unless the pause
	 * image is visible.
	 */
	private void showBufferView() {
		if (mPlayerInfo != null && mPlayerInfo.getIsLocalFile()) {
			return;
		}
	    if (mDragText.getVisibility() == View.VISIBLE){
			mBufferView.setVisibility(View.GONE);
		} else {
		    if (!(mBufferImage.getDrawable() instanceof AnimationDrawable) || mBufferView.getVisibility() != View.VISIBLE) {
		        if (mPauseImage.getVisibility() != View.VISIBLE) {
		            mBufferView.setVisibility(View.VISIBLE);
		            mBufferImage.setImageDrawable(mBufferAnim);
		            mBufferAnim.start();
		        }
		    }
		}
	}

	/**
	 * Only acts while buffering on a non-local video: a visible overlay, such as the pause image
	 * or a drag percentage, hides the buffer view, and anything else shows it and restarts the
	 * spinner.
	 */
	private void checkBufferView(int visibility) {
		if ((mPlayerInfo == null || !mPlayerInfo.getIsLocalFile()) && isVideoBuffer) {
			if (visibility == View.VISIBLE) {
				mBufferView.setVisibility(View.GONE);
			} else {
				mBufferView.setVisibility(View.VISIBLE);
				mBufferAnim.start();
			}
		}
	}

	/**
	 * Ignores positions while a seek is in progress, position 0, and updates before a positive
	 * duration is known.
	 */
	@Override
	public void updatePlayProgress(int position) {
		if (!isSeeking
				&& position > 0
				&& mProgressSeekBar != null) {
			if (mPlayDuration > 0) {
				setPlayProgressView(position);
			}
		}
	}
	
	protected void setPlayProgressView(int progress ) {
		mProgressSeekBar.setProgress(progress);
		mCurrentPlayTimeTextView.setText(DateUtil.formatVideoDuration(progress));
	}

	/**
	 * Any call clears the source label. For example 0, 40, 30, 100 show "loading", 40%, still 40%
	 * because lastBuffer keeps the highest, then hides the overlay and cancels the pending hint.
	 * Below 100, a source hint is queued once if allowed.
	 */
	@Override
	public void updateBuffer(int percent) {
		mSourceTextView.setText("");
		if (percent >= 100) {
			isVideoBuffer = false;
			hideBufferView();
			if (mHandler.hasMessages(TOAST_QUAITY_ANIMATION)) {
				mHandler.removeMessages(TOAST_QUAITY_ANIMATION);
			}
			lastBuffer = BUFFER_END;
		} else {
			if (percent == 0) {
				lastBuffer = percent;
				isVideoBuffer = true;
				mBufferTextView.setText(R.string.video_loading);
				changeBufferViewText(percent);
				showBufferView();
				if (isShowQuaityAnimation()) {
					if (!mHandler.hasMessages(TOAST_QUAITY_ANIMATION)) {
						mHandler.sendEmptyMessageDelayed(TOAST_QUAITY_ANIMATION, DELAY_HIDE_TOAST_TIME);
					}
				}
			} else {
				isVideoBuffer = true;
				showBufferView();
				if (lastBuffer < percent) {
					lastBuffer = percent;
				}
				changeBufferViewText(percent);
				if (isShowQuaityAnimation()) {
					if (!mHandler.hasMessages(TOAST_QUAITY_ANIMATION)) {
						mHandler.sendEmptyMessageDelayed(TOAST_QUAITY_ANIMATION, DELAY_HIDE_TOAST_TIME);
					}
				}
			}
		}
	}
	
	/**
	 * Non-zero calls show lastBuffer, the highest percent so far, rather than the value passed in.
	 */
	private void changeBufferViewText(int percent) {

		if (percent == 0) {
			mBufferTextView.setText(mContext.getString(R.string.video_loading));
		} else {
			mBufferTextView.setText(new StringBuilder()
					.append(mContext.getString(R.string.already_download))
					.append("  ").append(lastBuffer).append("%").toString());
		}
	}

	/**
	 * Shows the default select-another-source hint.
	 */
	final void toastSelectQuality() {
		toastSelectQuality(R.string.select_play_source_to_nomal);
	}

	/**
	 * Sets the flag first so the hint fires once per video. stopDelayHide then show restarts a
	 * full hide delay, keeping the flashing button visible. When the flash ends, the button's
	 * normal background returns. The toast is skipped while the Activity is finishing.
	 */
	protected void toastSelectQuality(int resid) {
		isSendQuaityAnimation = true;
		Animation alphaAnimation = AnimationUtils.loadAnimation(mContext,
		R.anim.animation_alpha);
		alphaAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mQualityCheckBox.clearAnimation();
				mQualityCheckBox.setBackgroundResource(R.drawable.player_panel_btton_selector);
			}			
		});
		stopDelayHide();
		show();
		setQualityCheckBoxAnimation(true, alphaAnimation);
		if (mContext instanceof Activity) {
			if (!((Activity) mContext).isFinishing()) {
				Toast.makeText(mContext, mContext.getResources().getString(resid), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(mContext, mContext.getResources().getString(resid), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Puts the view into the loading state for a new source: the play button and progress bar are
	 * disabled until hidePrepareView, pending hints are dropped, state is cleared, and the
	 * background turns opaque.
	 */
	@Override
	public void showPrepareView() {
		setViewEnabled(false);
		mHandler.removeMessages(TOAST_QUAITY_ANIMATION);
		mProgressSeekBar.setEnabled(false);
		initData();
		isLoading = true;
		if (isDraw) {
			mBufferView.setVisibility(View.VISIBLE);
    		mBufferImage.setImageDrawable(mBufferAnim);
    		mBufferAnim.start();
		}
		setBackgroundColor(mContext.getResources().getColor(R.color.player_background_color));
		changeBufferViewText(0);
		if (mPlayerInfo != null) {
			setSourceTextView(mPlayerInfo.getPlaySource());
		}
	}

	/**
	 * The play box's listener is removed while it is checked, so marking it as playing does not
	 * call mPlayer.start() during preparation.
	 */
	private void initData() {
		isSendQuaityAnimation = false;
		isPlayEndToast = false;
		isSeeking = false;
		setPlayProgressView(0);
		mPlayerCheckBox.setOnCheckedChangeListener(null);
		mPlayerCheckBox.setChecked(true);
		mPauseImage.setVisibility(View.GONE);
		mPlayerCheckBox.setOnCheckedChangeListener(this);
		mPlayDuration = 0;
		isVideoBuffer = false;
	}

	/**
	 * Acts only once per showPrepareView: it re-enables the controls, clears the background and
	 * overlay, and shows the control bars.
	 */
	@Override
	public void hidePrepareView() {
		Log.e("PlayerView", "hidePrepareView() isLoading: " + isLoading);
		if (isLoading) {
			setViewEnabled(true);
			isLoading = false;
			setBackgroundColor(mContext.getResources().getColor(
					android.R.color.transparent));
			hideBufferView();
			mSourceTextView.setText("");
			mProgressSeekBar.setEnabled(true);
			show();
		}
	}

    /**
     * Allows the source hint only if it has not fired yet, playback has moved past position 0 and
     * the video has more than one source; mPlayer must already be set.
     */
    public boolean isShowQuaityAnimation() {
		return !isSendQuaityAnimation && mPlayer.getCurrentPosition() > 0 
				&& mPlayerInfo != null && mPlayerInfo.getVideoWebSite() != null
				&& mPlayerInfo.getVideoWebSite().getCount() > 1;
	}

	/**
	 * 更新时判断是否跳到片尾播放
	 * @param position
	 * @param duration
	 */
	private void playLastToast(int position, int duration) {
		// Fires once per prepared network video, when the position passes duration minus
		// PLAY_NEXT_INTERVAL; for example duration 600000 triggers above 592000. The toast shows
		// only for catlog 2 or 4 when another episode exists: play count 4 with 6 episodes gives 5
		// < 6 and a toast, count 5 gives none. The flag is set even when no toast is shown.
		if (mPlayerInfo != null
				&& mPlayerInfo.getVideoWebSite() != null
				&& !mPlayerInfo.getIsLocalFile()) {
			if (!isPlayEndToast &&
					position > 0 && duration > 0 &&
					position > duration - PLAY_NEXT_INTERVAL) {
				byte catlog = mPlayerInfo.getCatlog();
				WebsiteInfo websiteInfo = mPlayerInfo.getVideoWebSite().getSelectedWebsiteInfo();
				if (websiteInfo != null) {
					if ((catlog == 2
							|| catlog == 4)
							&& mPlayerInfo.getPlayCount() + 1 < websiteInfo.getUpdatedInfo()) {
						Toast.makeText(mContext,
								mContext.getString(R.string.play_next_tips), Toast.LENGTH_SHORT).show();
					}
				}
				isPlayEndToast = true;
			}
		}
	}
    
    /**
     * Applies the stored video lightness, saving the system brightness state first; -1 means none
     * is stored and nothing changes.
     */
    public void startControlLight(){
    	int videoLightness = LightnessControl.getVideoLightness(mContext);
    	if (videoLightness != -1) {
    		initControlLight();
    		LightnessControl.setLightness(mContext, videoLightness);
		}
    }
    
    /**
     * Turns auto brightness back on if it was on when saved, and restores the saved system
     * lightness when one was recorded.
     */
    public void stopControlLight(){
    	if (mIsAutoBrightness) {
    		LightnessControl.startAutoBrightness(mContext);
		}
    	if (systemLightness > -1) {
			LightnessControl.setSystemLisghtness(mContext, systemLightness);
		}
    }
    
    /**
     * Saves the system lightness and auto-brightness mode, then turns auto mode off so manual
     * lightness changes apply.
     */
    private void initControlLight(){
    	systemLightness = LightnessControl.getSystemLightness(mContext);
    	mIsAutoBrightness = LightnessControl.isAutoBrightness(mContext);
		if (mIsAutoBrightness) {
			LightnessControl.stopAutoBrightness(mContext);
		}
    }
}
