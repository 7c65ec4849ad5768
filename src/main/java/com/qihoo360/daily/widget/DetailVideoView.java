/*
 * Embeds an inline video player at the top of a page. It shows a loading box during the first
 * load, grows to a 16:9 video once the first buffer fills, and removes itself when playback ends
 * or is closed. startVideo first makes sure the native player library is present, downloading it
 * and calling itself again if not. It then builds the video view, sizes it from the screen width
 * and sets the data source. From there the player's prepared, buffering, seek, position, error and
 * completion callbacks drive the loading text, buffer box, progress bar and pause overlay. They
 * share state through firstStart, position, isPrepared and soBuffer, and several actions are
 * posted to a handler that holds this view only weakly.
 */
package com.qihoo360.daily.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.os.PowerManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo.download.base.AbsDownloadTask;
import com.qihoo.download.impl.so.SoDownloadManager;
import com.qihoo.download.impl.so.SoDownloadManager.IDowloadSoListener;
import com.qihoo.qplayer.QihooMediaPlayer;
import com.qihoo.qplayer.view.QihooVideoView;
import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.VideoFullActivity;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.CommonUtils2;
import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.util.ToastHelper;

import java.lang.ref.WeakReference;

public class DetailVideoView extends FrameLayout {

	/**
	 * Message codes for ControllerHandler; each one maps to a single method call on the view.
	 */
	private static final int MSG_RELEASE = 1;
	private static final int MSG_RESIZE_VIDEO = 2;
	private static final int MSG_PAUSE = 3;
	private static final int MSG_SHOW_PLACE = 4;
	private static final int MSG_DISS_PLACE = 5;

	/**
	 * url is normalized in init, used for each setDataSource call, and passed with title to the
	 * fullscreen screen.
	 */
	String url;
	String title;
	int videoWidth;
	private int videoHeight;
	/**
	 * The height is derived as width * 9 / 16 using integer arithmetic.
	 */
	private final int videoWidthRatio = 16;
	private final int videoHeightRatio = 9;
	QihooVideoView videoView;
	RelativeLayout rlController;
	SeekBar sbProgress;
	RelativeLayout rlBuffer;
	private ProgressBar pbBuffer;
	TextView tvBuffer;
	private ImageView ivPause;
	private ImageView ivPausePlace;
	RelativeLayout rlPause;
	private static final int controllerBottomMarginDp = 3;
	/**
	 * A fixed id for ivPause, so a RelativeLayout BELOW rule can refer to it.
	 */
	private final int ivPauseId = 0x12345678;
	private final int tvTimeMarginTopDp = 5;
	private final int closeMarginTopDp = 8;
	private final int closeMarginRightDp = 8;
	private ImageButton ibFull;
	ImageView ivClose;
	/**
	 * Set true in onPrepared and false for each new video view and on release; taps on the video
	 * are ignored until it is true.
	 */
	boolean isPrepared = false;
	private Context context;
	/**
	 * Resume point in milliseconds. onError sets it from the player; a nonzero value makes
	 * onPrepared seek instead of starting fresh, and onPrepared then clears it.
	 */
	int position = 0;
	/**
	 * Percent (0 to 100) of the player library download, set while downloading; it is blended into
	 * the first-load percentage and cleared once the first buffer completes.
	 */
	int soBuffer = 0;
	private RelativeLayout rlLoading;
	TextView tvLoading;
	private ImageView ivCloseLoading;
	private OnStartPlayListener onPlayListener;
	/**
	 * The static handler holds this view only through a WeakReference, so queued messages do not
	 * keep a released view from being collected.
	 */
	DetailVideoView.ControllerHandler handler = new DetailVideoView.ControllerHandler(new WeakReference<DetailVideoView>(this));

	private static class ControllerHandler extends Handler {

		WeakReference<DetailVideoView> wr;

		public ControllerHandler(WeakReference<DetailVideoView> wr) {
			this.wr = wr;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the view has already been collected, the message is dropped.
			DetailVideoView dv = wr.get();
			if (null == dv) {
				return;
			}
			switch (msg.what) {
			case MSG_RELEASE:
				dv.release();
				break;
			// Once the first buffer is full the video grows from the loading box to its 16:9 size.
			case MSG_RESIZE_VIDEO:
				dv.resetVideoWidAndHeight();
				break;
			case MSG_PAUSE:
				dv.pause();
				break;
			case MSG_SHOW_PLACE:
				dv.showPlace();
				break;
			case MSG_DISS_PLACE:
				dv.dissPlace();
				break;
			}
		}
	}

	/**
	 * Hides the black placeholder; reached through MSG_DISS_PLACE.
	 */
	final void dissPlace() {
		if (null != ivPausePlace) {
			ivPausePlace.setVisibility(GONE);
		}
	}

	/**
	 * True during the first load and again after release. It routes buffering updates to the
	 * loading box, makes pause() a no-op and stops onMeasure from overriding the size.
	 */
	boolean firstStart = true;

	public DetailVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public DetailVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DetailVideoView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Stores title and the normalized url; playback still needs startVideo or showView.
	 */
	public DetailVideoView(Context context, String url, String title) {
		this(context);
		init(title, url, null);
	}

	/**
	 * Shows the player at the top of the page's root view and starts the video.
	 */
	public void showView(View root) {
		// Only a ViewGroup root can host the player; for any other view nothing is added or
		// started.
		if (root instanceof ViewGroup) {
			((ViewGroup) root).addView(this, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			startVideo();
		}
	}

	/** Whether the player is on the page. */
	public boolean getShowState() {
		// True while the player is attached to any parent; release detaches it.
		return null != getParent();
	}

	// 初始化videoView
	private void initVideoView(final Context context) {
		// A new player is not prepared yet, so taps stay ignored until onPrepared.
		isPrepared = false;
		FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		videoView = new QihooVideoView(context);
		lps.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// Index 0 puts the video under the controller, buffer, placeholder, pause and loading
		// views added in initView, so those draw on top of it.
		addView(videoView, 0, lps);
		videoView.setKeepScreenOn(true);

		// 视频加载结束回调
		videoView.setOnPreparedListener(new QihooMediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(QihooMediaPlayer arg0) {
				isPrepared = true;
				if (null != videoView) {
					// Position 0 is a fresh start that keeps the loading box path. Otherwise this
					// is a resume: firstStart turns false, the player seeks, and onSeekComplete
					// starts playback.
					if (0 == position) {
						firstStart = true;
						videoView.start();
					} else {
						firstStart = false;
						videoView.seekTo(position);
						position = 0;
					}
				}
			}
		});

		// 快进结束时
		videoView.setOnSeekCompleteListener(new QihooMediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(QihooMediaPlayer mp) {
				int millisecondPosition = mp.getCurrentPosition();
				float duration = mp.getDuration();
				// Converts to a percent, e.g. 30000 ms of 120000 ms gives 0.25, so the progress is
				// 25.
				float seekedPosition = (float) millisecondPosition / duration;
				int seekedProgress = (int) (seekedPosition * 100);
				sbProgress.setProgress(seekedProgress);
				// Playback resumes after every completed seek, both the resume seek in onPrepared
				// and a seek from the progress bar.
				mp.start();
			}
		});

		// 视频播放位置变化
		videoView.setOnPositionChangeListener(new QihooMediaPlayer.OnPositionChangeListener() {
			@Override
			public void onPlayPositionChanged(QihooMediaPlayer mp,
					int millisecondPosition) {
				float duration = mp.getDuration();
				float currentPosition = (float) millisecondPosition / duration;
				int progress = (int) (currentPosition * 100);
				sbProgress.setProgress(progress);
			}
		});

		// 缓冲区变化
		videoView
				.setOnBufferListener(new QihooMediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(QihooMediaPlayer mp,
							int percent) {
						// During the first load the percent goes to the loading box; after it, to
						// the buffer box.
						if (firstStart) {
							// 首次加载视频
							if (percent >= 0 && percent < 100) {
								int showPercent = percent;
								if( soBuffer > 0 ){
									// After a library download the shown value averages both
									// phases. soBuffer 100 with a 40% buffer shows 70, which
									// continues from the 0 to 50 range shown while downloading.
									showPercent = (soBuffer + percent)/2;
								}
								tvLoading.setText(String.format(
										getResources()
												.getString(
														R.string.loading_percent),
										showPercent));
							} else if (percent == 100) {
								// A full first buffer ends the first load: clear soBuffer, reveal
								// the close button and controller, post the grow animation, and
								// hide the loading box and placeholder.
								soBuffer = 0;
								firstStart = false;
								ivClose.setVisibility(VISIBLE);
								rlController.setVisibility(VISIBLE);
								handler.sendEmptyMessage(MSG_RESIZE_VIDEO);
								setLoadingVisibility(GONE);
								dissmissPlacePause();
								PowerManager powerManeger = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
								// If the screen went off while loading, pause at once; pause works
								// here because firstStart has just become false.
								if( !powerManeger.isScreenOn() ){
									pause();
								}
							}
						} else {
							if (null != tvBuffer) {
								tvBuffer.setText(String.format(getResources()
										.getString(R.string.buffer_percent),
										percent));
							}
							// The buffer box is shown only while below 100 and hidden again at
							// 100.
							if (percent >= 0 && percent < 100) {
								if (!rlBuffer.isShown()) {
									rlBuffer.setVisibility(VISIBLE);
								}
							} else if (percent == 100) {
								if (rlBuffer.isShown()) {
									rlBuffer.setVisibility(GONE);
								}
							}
						}
					}
				});

		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A playing video is paused. Otherwise, position 0 resumes the existing player
				// with start(), and a saved position (left by an error) reloads through startVideo
				// so onPrepared can seek back.
				if (isPrepared) {
					if (videoView.isPlaying()) {
						pause();
					} else {
						dissmissPlacePause();
						if (CommonUtils.isNetworkAvailable(context)) {
							if(position == 0){
								start();
							}else{
								startVideo();
							}
							rlPause.setVisibility(GONE);
						} else {
							// With no network the video stays paused and a toast explains why.
							ToastHelper.create(context).showToast(
									R.string.network_disconnected);
							handler.sendEmptyMessage(MSG_PAUSE);
						}
					}
				}
			}
		});

		// 视频播放结束
		videoView
				.setOnCompletetionListener(new QihooMediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(QihooMediaPlayer mp) {
						// When a video ends, the player is torn down through the handler, which
						// also detaches this view from the page.
						handler.sendEmptyMessage(MSG_RELEASE);
					}
				});

		// 播放过程中出错
		videoView.setOnErrorListener(new QihooMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(QihooMediaPlayer mp, int what, int extra) {
				// Saving the position lets a later tap resume from the point of failure.
				position = mp.getCurrentPosition();
				if (firstStart) {
					// 首次加载视频
					tvLoading.setText(getResources().getString(
							R.string.loading_failed));
					// The retry handler on tvLoading acts only when its text equals tap_try_again.
					CommonUtils.trackEvent(context, "Detail_video_play");
				} else {
					if (!CommonUtils.isNetworkAvailable(context)) {
						ToastHelper.create(context).showToast(
								R.string.network_disconnected);
						handler.sendEmptyMessage(MSG_PAUSE);
					}
				}
				return false;
			}
		});
		requestFocus();
	}

	// 初始化view
	private void initView(Context context) {

		// initView builds every overlay once; the video view itself is created later by
		// initVideoView.
		setBackgroundResource(R.drawable.bg_cc000000);

		this.context = context;

		LayoutInflater li = LayoutInflater.from(context);

		// 创建视频控制条
		FrameLayout.LayoutParams controllerParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// Inflated without attaching and then added with its own bottom-anchored params; the
		// findViewById calls below find ibFull and the seek bar because this controller is already
		// a child.
		rlController = (RelativeLayout) li.inflate(
				R.layout.detail_updown_video_controller, this, false);
		controllerParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		controllerParams.bottomMargin = CommonUtils.dipToPx(context,
				controllerBottomMarginDp);
		rlController.setBackgroundColor(Color.TRANSPARENT);
		addView(rlController, controllerParams);

		// 初始化控制条
		ibFull = (ImageButton) findViewById(R.id.ibFull);
		sbProgress = (SeekBar) findViewById(R.id.sbVideoProgress);

		// 控制条控件都为不可设值
		sbProgress.setEnabled(false);

		// 创建进度条
		rlBuffer = (RelativeLayout) li.inflate(
				R.layout.detail_updown_video_buffer, this, false);
		pbBuffer = (ProgressBar) rlBuffer.findViewById(R.id.pbBuffer);
		RelativeLayout.LayoutParams pbParams = (RelativeLayout.LayoutParams) pbBuffer
				.getLayoutParams();
		// Sizes the buffer spinner to a 30 dp square.
		pbParams.width = CommonUtils.dipToPx(context, 30);
		pbParams.height = pbParams.width;
		pbBuffer.setLayoutParams(pbParams);

		// 初始化进度文字
		tvBuffer = (TextView) rlBuffer.findViewById(R.id.tvBufferPercent);
		tvBuffer.setText(String.format(
				getResources().getString(R.string.buffer_percent), 0));

		FrameLayout.LayoutParams rlBufferParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlBufferParams.gravity = Gravity.CENTER;
		addView(rlBuffer, rlBufferParams);

		// A full-size black cover, hidden until showPlacePause posts MSG_SHOW_PLACE. It is hidden
		// again when the first buffer completes, on a resume tap, and on release.
		ivPausePlace = new ImageView(context);
		ivPausePlace.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(ivPausePlace, lps);
		ivPausePlace.setVisibility( GONE );
		// 创建暂停的view
		rlPause = new RelativeLayout(context);
		ivPause = new ImageView(context);
		ivPause.setBackgroundResource(R.drawable.icon_video_pause);
		RelativeLayout.LayoutParams ivPauseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		ivPauseParams
				.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// 播放按钮
		ivPause.setId(ivPauseId);
		rlPause.addView(ivPause, ivPauseParams);
		RelativeLayout.LayoutParams tvPauseParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvPauseParams.addRule(RelativeLayout.BELOW, ivPauseId);
		tvPauseParams.topMargin = CommonUtils2.dpToPx(context,
				tvTimeMarginTopDp);
		tvPauseParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
				RelativeLayout.TRUE);
		FrameLayout.LayoutParams rlParams = new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rlParams.gravity = Gravity.CENTER;
		addView(rlPause, rlParams);
		rlPause.setVisibility(View.GONE);

		// The buffer box and controller stay hidden until the first load finishes.
		rlBuffer.setVisibility(View.GONE);
		rlController.setVisibility(View.GONE);

		// 调节进度条
		sbProgress
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						if (fromUser) {
							// Maps a percent back to milliseconds, e.g. 50 of a 200000 ms video
							// seeks to 100000.
							videoView.seekTo((int) (progress / 100.0f
									* videoView.getDuration()));
							rlPause.setVisibility(GONE);
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}
				});

		// 全屏
		ibFull.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the current position, url and title to the fullscreen activity; inline
				// playback is not paused here.
				int position = videoView.getCurrentPosition();
				Intent intent = new Intent(context, VideoFullActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				context.startActivity(intent);
			}
		});

		// Close button in the top-right corner, hidden until the first buffer completes; tapping
		// it releases the player.
		ivClose = new ImageView(context);
		FrameLayout.LayoutParams ivCloseParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivCloseParams.gravity = Gravity.TOP | Gravity.RIGHT;
		ivCloseParams.rightMargin = CommonUtils.dipToPx(context,
				closeMarginRightDp);
		ivCloseParams.topMargin = CommonUtils.dipToPx(context,
				closeMarginTopDp);
		ivClose.setImageResource(R.drawable.icon_video_close);
		addView(ivClose, ivCloseParams);

		ivClose.setVisibility(GONE);
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				release();
			}
		});

		// 创建视频加载框
		rlLoading = (RelativeLayout) li.inflate(
				R.layout.detail_updown_video_loading, this, false);
		tvLoading = (TextView) rlLoading.findViewById(R.id.ptvTryAgain);
		tvLoading.setText(String.format(
				getResources().getString(R.string.loading_percent), 0));
		tvLoading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only a tap on the retry text does anything. A live video view reloads the url in
				// place, while a released or never-built player goes through startVideo, which
				// also re-checks the library.
				if (tvLoading.getText().toString().trim()
						.equals(getResources().getString(R.string.tap_try_again))) {
					if (null != videoView) {
						// With a live video view, retrying needs a non-blank url; otherwise the
						// tap does nothing.
						if (null != url && !"".equals(url.trim())) {
							tvLoading.setText(String.format(
									getResources().getString(
											R.string.loading_percent), 0));
							videoView.setDataSource(url);
						}
					} else {
						tvLoading.setText(String.format(
								getResources().getString(
										R.string.loading_percent), 0));
						startVideo();
					}
				}
			}
		});

		ivCloseLoading = (ImageView) rlLoading.findViewById(R.id.ivCloseLoading);
		ivCloseLoading.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				release();
			}
		});
		// Added last so the loading box draws above every other overlay.
		addView(rlLoading);

		ivClose.setVisibility(GONE);

		rlController.setVisibility(View.GONE);
		// Each new view starts in the loading state.
		setLoadingVisibility(View.VISIBLE);
	}

	final void resetVideoWidAndHeight() {
		if (null != videoView) {
			// Animates the video height over 500 ms from the loading box's measured height to the
			// 16:9 height, e.g. 300 to 607. Each frame sets the layout params and the player size,
			// then requests layout so onMeasure follows.
			final int srcheight = rlLoading.getMeasuredHeight();
			DebugLog.log("srcheight..." + srcheight + ",videoheight..."
					+ videoHeight);

			ValueAnimator animator = ValueAnimator.ofInt(srcheight, videoHeight);
			animator.setDuration(500L);
			animator.setInterpolator(new LinearInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					int thisSrc = (Integer) animation.getAnimatedValue();
					if (null != videoView) {
						FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) videoView
								.getLayoutParams();
						lps.width = videoWidth;
						lps.height = thisSrc;
						videoView.setLayoutParams(lps);
						videoView.resetVideoWidAndHeight(videoWidth, thisSrc);
						requestLayout();
					}
				}
			});
			animator.start();
		}
	}

	final void setLoadingVisibility(int visiblity) {
		rlLoading.setVisibility(visiblity);
	}

	final void showPlace(){
		if(null != ivPausePlace){
			ivPausePlace.setVisibility(VISIBLE);
		}
	}

	/**
	 * Simulates a tap, so it goes through the same pause and resume toggle as a touch.
	 */
	public void click(){
		if( null != videoView ){
			videoView.performClick();
		}
	}

	/**
	 * Posted rather than run directly, so the placeholder hides only after messages already
	 * queued.
	 */
	public void dissmissPlacePause(){
		if( null != handler ){
			handler.sendEmptyMessage( MSG_DISS_PLACE );
		}
	}

	public QihooVideoView getVideoView() {
		return videoView;
	}

	/**
	 * Must run before startVideo, which reads url; the url is normalized here.
	 */
	public void init(String title, String url, String pic) {
		this.title = title;
		this.url = CommonUtils2.normalizeUrl(url);
	}

	public boolean isPlay() {
		if (null != videoView) {
			return videoView.isPlaying();
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// After the first load, the measured width is videoWidth and the height is the video
		// height plus 3 dp, e.g. 607 px plus 9 px at density 3 gives 616.
		if (null != videoView && !firstStart) {
			setMeasuredDimension(videoWidth,videoView.getLayoutParams().height + CommonUtils.dipToPx( context, 3 ) );
		}
	}

	/**
	 * Does nothing during the first load; afterwards it pauses, shows the pause overlay and hides
	 * the buffer box.
	 */
	public void pause() {
		if (null != videoView) {
			if (!firstStart) {
				videoView.pause();
				rlPause.setVisibility(View.VISIBLE);
				rlBuffer.setVisibility(View.GONE);
			}
		}
	}

	public void release() {
		// The listener is told first, even when the player was already released.
		if( null != onPlayListener ){
			onPlayListener.onVideoStop();
		}
		if (null != videoView) {
			videoView.stop();
			videoView.release();
			// Removing and nulling the view makes the next startVideo build a fresh player through
			// initVideoView.
			removeView(videoView);
			videoView = null;
		}
		isPrepared = false;
		rlBuffer.setVisibility(View.GONE);
		rlController.setVisibility(View.GONE);
		// The pause overlay stays visible so a reattached view shows the stopped state.
		rlPause.setVisibility(View.VISIBLE);
		firstStart = true;
		// The placeholder is hidden here so a later start does not leave it over the video.
		ivPausePlace.setVisibility(GONE);

		// Detaches from the page, so getShowState returns false afterwards.
		ViewParent parent = getParent();
		if( null != parent && parent instanceof ViewGroup ){
			((ViewGroup)parent).removeView(this);
		}
	}

	public void setOnPlayListener(DetailVideoView.OnStartPlayListener onPlayListener){
		this.onPlayListener = onPlayListener;
	}

	public void showPlacePause(){
		if( null != handler ){
			handler.sendEmptyMessage( MSG_SHOW_PLACE );
		}
	}

	/**
	 * Resumes the existing player; once released, only the listener is called.
	 */
	public void start() {
		if( null != onPlayListener ){
			onPlayListener.onVideoPlay();
		}
		if (null != videoView) {
			rlPause.setVisibility(GONE);
			videoView.start();
		}
	}

	public void startVideo() {
		boolean isNeedDownloadSo = SoDownloadManager.getInstance().needDownloadSo( context );
		// When the player library is missing it is downloaded first (downloadSo does nothing while
		// the index screen's download still runs), and startVideo runs again on success.
		if( isNeedDownloadSo ){

			// The listener is set before the download starts; on success startVideo runs again and
			// re-checks whether the library is needed.
			SoDownloadManager.getInstance().setListener( new IDowloadSoListener() {

				@Override
				public void onDownloadSucess(AbsDownloadTask task) {
					startVideo();
				}

				@Override
				public void onDownloadSizeChanged(AbsDownloadTask task) {
					// Download percent, e.g. 5 MB of 20 MB gives 25, and the loading box shows 25
					// / 2 = 12 so the download fills the first half.
					soBuffer = (int)(task.getDownloadSize()/(float)task.getTotalSize() * 100);
					if( tvLoading != null ){
						tvLoading.setText(String.format(
								getResources().getString(
										R.string.loading_percent), soBuffer/2));
					}
				}

				@Override
				public void onDownloadFailed(AbsDownloadTask task) {
					// Failure shows the retry text. Tapping it then calls startVideo when no video
					// view exists, or reloads the url on the existing one.
					if( tvLoading != null ){
						tvLoading.setText(getResources().getString(
								R.string.tap_try_again));
					}
				}
			} );
			SoDownloadManager.getInstance().downloadSo( context );
		}else{
			if( null != onPlayListener ){
				onPlayListener.onVideoPlay();
			}
			rlPause.setVisibility( GONE );
			if( null == videoView ){
				// An existing player is reused, for example after a retry or a resume; otherwise a
				// new one is built.
				initVideoView(context);
			}
			int srcWidthPixels = getResources().getDisplayMetrics().widthPixels;
			// A non-positive screen width keeps the previous size.
			if( srcWidthPixels > 0 ){
				videoWidth = srcWidthPixels;
				// e.g. a 1080 px wide screen gives 1080 * 9 / 16 = 607 px (integer division).
				videoHeight = videoWidth * videoHeightRatio / videoWidthRatio;
			}
			// A fresh start passes 0, 0 and waits for the grow animation. A resume gets the full
			// 16:9 size at once, because onPrepared clears firstStart and no resize message is
			// posted.
			if(0 == position){
				videoView.initVideoWidAndHeight( 0, 0 );
			}else{
				videoView.resetVideoWidAndHeight(videoWidth, videoHeight);
			}
			// Playback begins from onPrepared once the source is ready.
			videoView.setDataSource(url);
		}
	}

	/**
	 * onVideoPlay is called from start and from startVideo when the library is present;
	 * onVideoStop is called from release.
	 */
	public interface OnStartPlayListener{
		public void onVideoPlay();
		public void onVideoStop();
	}

	/**
	 * Stops the player without releasing it, detaching it or changing the overlays; release does
	 * the full teardown.
	 */
	public void stop(){
		if( null != videoView ){
			videoView.stop();
		}
	}
}
