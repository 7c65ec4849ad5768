/*
 * Settings screen that ties each row to a stored value in AppSettings and keeps the two in step.
 * onCreate finds and wires the rows (initViews), fills them from storage (loadSettings), then sets
 * up the toolbar. A row click in onClick either toggles a MaterialCheckBox, whose listener saves
 * the new value, or opens a dialog or another screen. A background task recounts the cache size on
 * every resume and writes it to the cache summary, whose text also decides whether there is
 * anything to clear. The exit row appears only when a Weibo or WeChat user is stored, and it logs
 * that account out after the user confirms.
 */
package com.qihoo360.daily.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.User;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.prefs.SettingKey;
import com.qihoo360.daily.task.CalcSizeTask;
import com.qihoo360.daily.task.DeleteFilesTask;
import com.qihoo360.daily.util.AppPaths;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.FileUtils2;
import com.qihoo360.daily.util.ImageLoader;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.weibo.WeiboLogin;
import com.qihoo360.daily.widget.DiscoveryDialog;
import com.qihoo360.daily.widget.DiscoveryDialog.OnDialogViewClickListener;
import com.qihoo360.daily.widget.FontSizeSelectDialog;
import com.qihoo360.daily.widget.FontSizeSelectDialog.FoneSizeChangedListener;
import com.qihoo360.daily.widget.MaterialCheckBox;
import com.qihoo360.daily.widget.MaterialCheckBox.OnCheckListener;
import com.qihoo360.daily.wxapi.WXHelper;
import com.qihoo360.daily.wxapi.WXInfoKeeper;
import com.qihoo360.daily.wxapi.WXUser;

import java.io.File;

public class SettingsActivity extends BaseNoFragmentActivity
		implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_settings);
		mContext = this;

		// initViews must run first, because loadSettings writes into the views it assigns to the
		// fields.
		initViews();
		loadSettings();
		initToolbar();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so the summary that loadSettings blanks is filled
		// once the background count reports back; it refreshes the figure each time the screen
		// returns.
		recountCacheSize();
	}

	private void initToolbar() {
		// The navigation icon behaves like the system back key.
		configToolbar(0, R.string.personal_center_settings, R.drawable.cehua_back_icon)
				.setNavigationOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initViews() {
		initGeneralViews();
		initPushViews();
		initOtherViews();

		mWBUser = AppPrefs.getUser(getApplicationContext());
		// the WeChat user is only looked up when there is no Weibo user
		if (mWBUser == null) {
			mWXUser = WXInfoKeeper.getUserInfo4WX(getApplicationContext());
		}

		// When no user is stored, mExitBtn stays null and the exit row is never made clickable
		// here, so onExitAccount is only reached with a user present.
		if (mWBUser != null || mWXUser != null) {
			mExitBtn = findViewById(R.id.exit);
			mExitBtn.setVisibility(View.VISIBLE);
			mExitBtn.setOnClickListener(this);
		}
	}

	private void loadSettings() {
		mFontSizeSummary.setText(getFontSizeText());
		mImgModeSwitch.setChecked(AppSettings.isImgMode(this), true);
		mCacheSummary.setText("");

		mPushSwitch.setChecked(AppSettings.isPush(this), true);
		mToneSwitch.setChecked(AppSettings.isTone(this), true);
		mVirbateSwitch.setChecked(AppSettings.isVirbate(this), true);
		setupPushItems();
	}

	private String getFontSizeText() {
		// The enum ordinal indexes the font_size_options array. The array must list its labels in
		// the enum's order and have at least as many entries; otherwise the wrong label shows or
		// an ArrayIndexOutOfBoundsException is thrown.
		int ordinal = AppSettings.getFontSize(this).ordinal();
		String[] array = getResources().getStringArray(R.array.font_size_options);
		String text = array[ordinal];
		return text;
	}

	private void initGeneralViews() {
		View title = findViewById(R.id.general);
		((TextView) title.findViewById(R.id.title_txt)).setText(R.string.common_general);

		View fontSize = findViewById(R.id.font_size);
		((TextView) fontSize.findViewById(R.id.normal_txt)).setText(R.string.setting_font_text);
		mFontSizeSummary = (TextView) fontSize.findViewById(R.id.summary);

		View imgMode = findViewById(R.id.img_mode);
		((TextView) imgMode.findViewById(R.id.normal_txt)).setText(R.string.setting_img_mode);
		mImgModeSwitch = (MaterialCheckBox)imgMode.findViewById(R.id.switch_btn);
		mImgModeSwitch.setOncheckListener(new OnCheckListener() {
			@Override
			public void onCheck(boolean checked, boolean initial) {
				// This only persists the value; a tap on the row reaches it too, through the
				// toggle in onClick.
				AppSettings.saveSwitch(SettingsActivity.this, SettingKey.IMG_MODE, checked);
			}
		});

		View cache = findViewById(R.id.cache);
		((TextView) cache.findViewById(R.id.normal_txt)).setText(R.string.setting_cache_clean);
		mCacheSummary = (TextView) cache.findViewById(R.id.summary);
		// mCleaning is the rotating progress view that replaces the summary while a clean runs.
		mCleaning = cache.findViewById(R.id.loading);

		// The screen starts with the spinner hidden and the summary shown; this call needs both
		// views found above.
		loading(false);

		fontSize.setOnClickListener(this);
		imgMode.setOnClickListener(this);
		cache.setOnClickListener(this);
	}

	private void initPushViews() {
		View title = findViewById(R.id.push);
		((TextView) title.findViewById(R.id.title_txt)).setText(R.string.common_push);

		View push = findViewById(R.id.push_switch);
		((TextView) push.findViewById(R.id.normal_txt)).setText(R.string.setting_switch_push);
		mPushSwitch = (MaterialCheckBox)push.findViewById(R.id.switch_btn);
		mPushSwitch.setOncheckListener(new OnCheckListener() {
			@Override
			public void onCheck(boolean checked, boolean initial) {
				// checked tone and vibration switches follow the push switch
				if (!initial) {
					// Example: tone on, vibration off, push switched off gives tone off and
					// vibration still off. Switching push back on leaves both off, since only
					// boxes that are already checked take the new value.
					mToneSwitch.setChecked(mToneSwitch.isChecked() ? checked : mToneSwitch.isChecked());
					mVirbateSwitch.setChecked(mVirbateSwitch.isChecked() ? checked : mVirbateSwitch.isChecked());
				}
				// The value is saved before setupPushItems, so that method reads the new push
				// state when it enables or disables the rows.
				AppSettings.saveSwitch(SettingsActivity.this, SettingKey.PUSH, checked);
				setupPushItems();
				CommonUtils.trackEvent(mContext,"Setting_bottom_menu_push_switch");
			}
		});

		mToneSwitchItem = (ViewGroup) findViewById(R.id.tone_item);
		((TextView) mToneSwitchItem.findViewById(R.id.normal_txt)).setText(R.string.setting_tone_push);
		mToneSwitch = (MaterialCheckBox)mToneSwitchItem.findViewById(R.id.switch_btn);
		mToneSwitch.setOncheckListener(new OnCheckListener() {
			@Override
			public void onCheck(boolean checked, boolean initial) {
				AppSettings.saveSwitch(SettingsActivity.this, SettingKey.TONE, checked);
				CommonUtils.trackEvent(mContext,"Setting_bottom_menu_push_sound");
			}
		});

		mVirbateSwitchItem = (ViewGroup) findViewById(R.id.virbate_item);
		((TextView) mVirbateSwitchItem.findViewById(R.id.normal_txt)).setText(R.string.setting_virbate_push);
		mVirbateSwitch = (MaterialCheckBox)mVirbateSwitchItem.findViewById(R.id.switch_btn);
		mVirbateSwitch.setOncheckListener(new OnCheckListener() {
			@Override
			public void onCheck(boolean checked, boolean initial) {
				AppSettings.saveSwitch(SettingsActivity.this, SettingKey.VIRBATE, checked);
				CommonUtils.trackEvent(mContext,"Setting_bottom_menu_push_shake");
			}
		});

		push.setOnClickListener(this);
		mToneSwitchItem.setOnClickListener(this);
		mVirbateSwitchItem.setOnClickListener(this);
	}

	private void initOtherViews() {
		View title = findViewById(R.id.other);
		((TextView) title.findViewById(R.id.title_txt)).setText(R.string.userhelp_other);

		View about = findViewById(R.id.about);
		((TextView) about.findViewById(R.id.normal_txt)).setText(R.string.about);
		about.setOnClickListener(this);

		View legalGuidance = findViewById(R.id.legal_guidance);
		((TextView) legalGuidance.findViewById(R.id.normal_txt)).setText(R.string.legal_guidance);
		legalGuidance.setOnClickListener(this);
	}

	/**
	 * Greys out the tone and vibration rows and their boxes while push is off. It reads the push
	 * value from storage, not from mPushSwitch.
	 */
	final void setupPushItems() {
		boolean enabled = AppSettings.isPush(this);
		mToneSwitchItem.setEnabled(enabled);
		mToneSwitch.setEnabled(enabled);
		mVirbateSwitch.setEnabled(enabled);
		mVirbateSwitchItem.setEnabled(enabled);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.font_size:
			onSelectFontSize();
			CommonUtils.trackEvent(mContext,"Setting_bottom_menu_set_font");
			break;
		case R.id.img_mode:
			// Row clicks only toggle the box; its OnCheckListener does the saving, so this case
			// and the other toggle cases below need no storage call of their own.
			mImgModeSwitch.setChecked(mImgModeSwitch.isChecked() ? false : true);
			break;
		case R.id.cache:
			// A visible spinner means a clean is running, so taps are ignored until loading(false)
			// hides it.
			if (mCleaning.getVisibility() != View.VISIBLE) {
				CharSequence text = mCacheSummary.getText();
				// The summary is empty before the first count arrives and after a successful
				// clean, and in those cases a tip is shown instead of the confirm dialog.
				if (TextUtils.isEmpty(text)) {
					ToastHelper.create(this)
						.showToast(R.string.setting_cache_clean_tip);
				} else {
					onConfirmClean();
				}
				CommonUtils.trackEvent(mContext,"Setting_bottom_menu_set_clear");
			}
			break;
		case R.id.push_switch:
			mPushSwitch.setChecked(mPushSwitch.isChecked() ? false : true);
			break;
		case R.id.tone_item:
			mToneSwitch.setChecked(mToneSwitch.isChecked() ? false : true);
			break;
		case R.id.virbate_item:
			mVirbateSwitch.setChecked(mVirbateSwitch.isChecked() ? false : true);
			break;
		case R.id.about:
			go2Activity(AboutActivity.class);
			CommonUtils.trackEvent(mContext,"Setting_bottom_menu_about_about");
			break;
		case R.id.legal_guidance:
			openUrl("http://www.help-portal.example/help/help_right.html");
			CommonUtils.trackEvent(mContext,"Setting_bottom_menu_about_legalguidance");
			break;
		case R.id.exit:
			onExitAccount();
			CommonUtils.trackEvent(mContext,"Setting_bottom_menu_logout");
			break;
		}
	}

	/**
	 * Reached only from the confirm dialog: it shows the spinner, deletes AppPaths.rootDir in a
	 * DeleteFilesTask and handles the outcome in the callback.
	 */
	final void onCacheClear() {
		loading(true);
		DeleteFilesTask t = new DeleteFilesTask();
		File[] files = new File[] { new File(AppPaths.rootDir) };
		t.start(new HttpCallback<Void, Boolean>() {
			@Override
			public void onNetRequest(int requestId, Boolean success) {
				loading(false);
				if (success) {
					ImageLoader.clearCache();
					// The old size text is read before the lines below blank it, so the message
					// quotes the size that was shown. Blanking it then makes the next tap show the
					// nothing-to-clean tip.
					String text = getString(R.string.setting_cache_clean_tip2, mCacheSummary.getText());
					ToastHelper.create(getBaseContext())
							   .showToast(text);
					mCacheSummary.setText("");
				} else {
					// On failure the size is recounted so the summary reflects whatever is left on
					// disk.
					recountCacheSize();
				}
			}
		}, files);

	}

	/**
	 * The clean-confirm and exit dialogs share this field and each one replaces it when opened;
	 * the button listeners dismiss whichever dialog the field holds at click time.
	 */
	DiscoveryDialog mDialog;
	private void onConfirmClean() {
		mDialog = new DiscoveryDialog(SettingsActivity.this);;
		mDialog.setContentText(R.string.setting_cache_clean_confirm);
		mDialog.setOnDialogViewClickListener(new OnDialogViewClickListener() {
			@Override
			public void onLeftButtonClick() {
				mDialog.disMissDialog();

			}

			@Override
			public void onRightButtonClick() {
				// The right button confirms; the left one only closes the dialog.
				onCacheClear();
				mDialog.disMissDialog();

			}
		});
		mDialog.showDialog();
	}

	private void onSelectFontSize() {
		// Only the summary text is updated from the label the dialog reports.
		FontSizeSelectDialog editor = new FontSizeSelectDialog(SettingsActivity.this);
		editor.setFoneSizeChangedListener(new FoneSizeChangedListener() {
			@Override
			public void onFoneSizeChanged(CharSequence text) {
				mFontSizeSummary.setText(text);
			}
		});
		editor.showDialog();
	}

	/**
	 * Assigned this activity in onCreate and used as the context for event tracking.
	 */
	Context mContext;
	private void go2Activity(Class<? extends Activity> clz) {
		Intent i = new Intent(this, clz);
		startActivity(i);
	}

	/**
	 * true swaps the size text for the spinning progress view; false stops the animation and swaps
	 * the text back.
	 */
	final void loading(boolean show) {
		if (show) {
			mCacheSummary.setVisibility(View.GONE);
			mCleaning.setVisibility(View.VISIBLE);
			Animation rotation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.progress_round);
			mCleaning.startAnimation(rotation);
		} else {
			mCleaning.clearAnimation();
			mCacheSummary.setVisibility(View.VISIBLE);
			mCleaning.setVisibility(View.GONE);
		}
	}

	final void recountCacheSize() {
		CalcSizeTask t = new CalcSizeTask();
		// The total covers both the app root directory and the image loader's second cache
		// directory, formatted by FileUtils2 for display.
		File[] files = new File[] { new File(AppPaths.rootDir),
				ImageLoader.getCacheDir2() };
		t.start(new HttpCallback<Void, Long>() {
			@Override
			public void onNetRequest(int requestId, Long size) {
				mCacheSummary.setText(FileUtils2.formatSize(size.longValue()));
			}
		}, 0, files);
	}

	private MaterialCheckBox mImgModeSwitch = null;
	private MaterialCheckBox mPushSwitch = null;
	MaterialCheckBox mToneSwitch = null;
	private ViewGroup mToneSwitchItem = null;
	private ViewGroup mVirbateSwitchItem = null;
	MaterialCheckBox mVirbateSwitch = null;
	TextView mFontSizeSummary = null;
	TextView mCacheSummary = null;
	private View mCleaning;

	/**
	 * Both are read once in initViews, and the WeChat user is loaded only when no Weibo user
	 * exists, so at most one of them is non-null.
	 */
	User mWBUser;
	WXUser mWXUser;
	View mExitBtn = null;

	private void onExitAccount() {
		mDialog = new DiscoveryDialog(SettingsActivity.this);;
		mDialog.setContentText(R.string.dialog_exit_content_text);
		mDialog.setOnDialogViewClickListener(new OnDialogViewClickListener() {
			@Override
			public void onLeftButtonClick() {
				mDialog.disMissDialog();

			}

			@Override
			public void onRightButtonClick() {
				AppPrefs.saveBooleanValue(getApplicationContext(), "is_sub_state_change", true);
				// Weibo is checked first, matching the lookup order in initViews.
				if(mWBUser != null){
					WeiboLogin.INSTANCE.logout(getApplicationContext());
				}else if(mWXUser != null){
					WXHelper.INSTANCE.logoutWeixin(getApplicationContext());
				}
				mDialog.disMissDialog();

				// Only the exit row is hidden; mWBUser and mWXUser keep their values for the rest
				// of this screen's life.
				mExitBtn.setVisibility(View.GONE);
			}
		});
		mDialog.showDialog();
	}

	private void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// If no app can handle the Intent, startActivity throws ActivityNotFoundException. It is
		// caught and only logged, so the tap has no visible effect.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
