/*
 * Lets the user search for subscribable topics and media sources, and subscribe or unsubscribe
 * from the results. On creation it loads a hot list, shown as up to nine chips. A chip tap, the
 * keyboard search action or the search key then sends a request whose JSON reply holds a "topic"
 * array and a "media" array, each rendered as rows in its own section. Four panes (hot list,
 * loading/error, no results, results) are switched by the *Show helpers, each of which shows one
 * pane and hides the other three. The loading_hotSubscription flag records which request the error
 * view's retry repeats, and the result lists are kept in fields so they can be redrawn on resume.
 */
package com.qihoo360.daily.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import com.qihoo360.daily.R;
import com.qihoo360.daily.event.TopicHeadWrapper;
import com.qihoo360.daily.model.HotTopicSubscribe;
import com.qihoo360.daily.model.Result;
import com.qihoo360.daily.model.TopicListHead;
import com.qihoo360.daily.net.HttpCallback;
import com.qihoo360.daily.task.HotTopicTask;
import com.qihoo360.daily.task.SubscribeTask;
import com.qihoo360.daily.task.SubscribeTask2;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ToastHelper;
import com.qihoo360.daily.widget.FlowLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener only for the hot-list chips, whose tags are HotTopicSubscribe
 * objects; result rows use their own anonymous listeners.
 */
public class SerachSubscriptionActivity extends BaseNoFragmentActivity implements OnClickListener{

	EditText search_subscription_text;
	private Toolbar toolbar;
	/**
	 * Alpha of the search field while it holds text; afterAlpha is used once it becomes empty.
	 */
	float textviewAlpha = 0.87f;
	float afterAlpha = 0.54f;
	
	private long lastTextChangeTime = 0;
	private View errorView;
	View loadingView;
	TextView hotSearch;
	private View hotSerachContentView;
	private View loading_error_layoutView;
	private View no_serach_contentView;
	private View serach_content_layoutView;
	/**
	 * Chooses what the error view's retry repeats: true re-queries the hot list, false reruns the
	 * search for currentSearchText.
	 */
	boolean loading_hotSubscription = true;
	private TextView serach_topic_textview;
	private TextView serach_media_textview;
	private LinearLayout serach_media_content;
	private LinearLayout serach_topic_content;
	private TextView cutofline;
	
	/**
	 * Rows of the last search reply, cleared by beginSearchSubscription and kept so onResume can
	 * redraw both sections.
	 */
	List<TopicListHead> topicListHeads =new ArrayList<TopicListHead>();
	List<TopicListHead> mediaListHeads =new ArrayList<TopicListHead>();
	private FlowLayout flowLayout;
	/**
	 * Latest text typed or searched. It is used for cursor placement, the delayed search check and
	 * retry; it stays null until the first edit or search.
	 */
	String currentSearchText;

	/**
	 * Built on the thread that creates the activity, so message 1 runs the search on the UI
	 * thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				Log.v("sub", "开始搜索吧－－－－－> "+currentSearchText);
				beginSearchSubscription(currentSearchText);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Toggles the subscription of the TopicListHead stored as the view's tag; mode 2 unsubscribes
	 * and mode 1 subscribes. The local flag and icon change only after a successful reply, so a
	 * failed call leaves the item unchanged.
	 */
	public void setSubscriptIcon(final View view) {
		final TopicListHead topicListHead = (TopicListHead) view.getTag();
		boolean is_sub = topicListHead.is_sub();
		String name = topicListHead.getName();
		topicListHead.getId();
		if(is_sub){
			new SubscribeTask(this,name,2).start(new UnsubscribeCallback(this, view, topicListHead), new String[] { "" });
		}else{
			new SubscribeTask(this,name,1).start(new SubscribeCallback(this, view, topicListHead), new String[] { "" });
		}
	}
		
	/**
	 * onTextChanged runs before afterTextChanged, so the selection is set with the length of the
	 * new text: typing "ab" stores "ab" and puts the cursor at 2.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
			search_subscription_text.setSelection(currentSearchText.length());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@TargetApi(11)
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			search_subscription_text.setAlpha(textviewAlpha);
			if (!TextUtils.isEmpty(s.toString())) {

				search_subscription_text.setAlpha(textviewAlpha);

				// Clearing the field stores "" rather than null, so later length() and isEmpty
				// checks still work.
				currentSearchText = s.toString();
			} else {
				currentSearchText = "";
				search_subscription_text.setAlpha(afterAlpha);

			}
		}
	};

	public HttpCallback<Result<String>, Result<String>> onNetRequestListener = new HttpCallback<Result<String>, Result<String>>() {

		@Override
		public void onNetRequest(int callbackFlag, Result<String> t) {
			// A null result is ignored, and the current pane stays as it was.
			if (t != null) {
				if (t.getStatus() == 0) {
					String json = t.getJson();
					Log.v("sub", "---->onNetRequestListener"+json);
					if (!TextUtils.isEmpty(json)) {

						// the response holds a "topic" and a "media" array
						JsonObject asJsonObject = new JsonParser().parse(json).getAsJsonObject();
						JsonArray asJsonArray = asJsonObject.get("topic").getAsJsonArray();
						JsonArray asJsonArray2 = asJsonObject.get("media").getAsJsonArray();
						// Topic and media sections are filled independently; if both arrays are
						// empty the "no content" view is shown.
						if (asJsonArray.size() == 0 && asJsonArray2.size() == 0) {
							no_serach_contentViewShow();
						}
						if (asJsonArray.size() > 0) {
							serach_content_layoutViewShow();

							for (int i = 0; i < asJsonArray.size(); i++) {
								TopicListHead topicListHead = Application
										.getGson().fromJson(asJsonArray.get(i),
												TopicListHead.class);
								// Appends to the field list, which beginSearchSubscription emptied
								// before sending the request, so the list holds only this reply's
								// items.
								topicListHeads.add(topicListHead);

							}
							topicSubscriptionShow(topicListHeads);
							
						}
						if (asJsonArray2.size() > 0) {
							serach_content_layoutViewShow();
							for (int i = 0; i < asJsonArray2.size(); i++) {
								TopicListHead mediaListHead = Application
										.getGson().fromJson(asJsonArray2.get(i),
												TopicListHead.class);
								mediaListHeads.add(mediaListHead);

							}
							// Runs after the topic section is built, because mediaSubscriptionShow
							// shows the divider only when the topic section is already visible.
							mediaSubscriptionShow(mediaListHeads);
							
						}
					} else {
						no_serach_contentViewShow();
					}
				}else if(t.getStatus() == -1){
					no_serach_contentViewShow();
				}else {
					// A failure on any other status makes the retry button repeat the search
					// instead of the hot-list query.
					loading_hotSubscription = false;
					loading_error_layoutViewShow();
					errorViewShow();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_subscription);
		initToolbar();
		initView();
		// Runs after initView, because the loading/error helpers it calls need the views found
		// there.
		quaryHotSearch();
		
	}

	/**
	 * Resets both result sections and lists before each search, so old rows never mix with a new
	 * reply. The reset also happens when text is empty, even though no request is sent then.
	 */
	final void beginSearchSubscription(String text) {
		
		
		serach_topic_content.removeAllViews();
		serach_media_content.removeAllViews();
		serach_topic_textview.setVisibility(View.GONE);
		serach_topic_content.setVisibility(View.GONE);
		cutofline.setVisibility(View.GONE);
		serach_media_textview.setVisibility(View.GONE);
		serach_media_content.setVisibility(View.GONE);
		if (topicListHeads != null) {
			topicListHeads.clear();
		}
		if (mediaListHeads != null) {
			mediaListHeads.clear();
		}

		if (!TextUtils.isEmpty(text)) {
			currentSearchText = text;
			AppUtils.hideKeyboard(this);
			// A text made only of spaces splits into an empty array ("   ".split(" ") has length
			// 0). That case shows a toast and clears the field instead of sending a request.
			String[] split = text.split(" ");
			if (split.length == 0) {
				ToastHelper.create(this).showToast("搜索关键字不能为空");
				search_subscription_text.setText("");
			} else {
				new SubscribeTask2(this).start(onNetRequestListener,0,new String[] { text });
			}
		}

	}
	/**
	 * Debounces a search: after one second it sends message 1 only if currentSearchText still
	 * equals the text passed in, so a newer edit cancels the older one.
	 */
	private void searchSubscription(final String text) {
		if (!TextUtils.isEmpty(text)) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (text != null&&!TextUtils.isEmpty(currentSearchText)&&text.equals(currentSearchText) ) {
						mHandler.sendEmptyMessage(1);
					}
				}
			}, 1000);
		}
	}
	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("订阅");
		toolbar.setNavigationIcon(R.drawable.titlebar_return);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initView() {
		search_subscription_text = (EditText) findViewById(R.id.et_search_subscription_text);

		search_subscription_text
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Accepts either the keyboard's search action or a hardware search key.
						// The event is consumed even when the text is empty and nothing is
						// searched.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)) {
							String text = v.getText().toString();
							if (!TextUtils.isEmpty(text)) {
								beginSearchSubscription(text);
							}
							return true;
						}
						return false;
					}
				});
		
		search_subscription_text.addTextChangedListener(textWatcher);
		hotSerachContentView = findViewById(R.id.rl_content_layout);
		no_serach_contentView = findViewById(R.id.tv_no_search_content);
		serach_content_layoutView = findViewById(R.id.search_content_layout);
		loading_error_layoutView = findViewById(R.id.loading_error_layout);
		loadingView = loading_error_layoutView.findViewById(R.id.loading);
		hotSearch = (TextView) findViewById(R.id.tv_hot);
		errorView = loading_error_layoutView.findViewById(R.id.error);
		// Retry shows the spinner in place of the error, then onRefresh picks the hot list or the
		// search according to loading_hotSubscription.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingViewShow();
				onRefresh();
			}
		});
		serach_topic_textview = (TextView) findViewById(R.id.serach_topic_textview);
		serach_topic_content = (LinearLayout) findViewById(R.id.serach_topic_content);
		cutofline = (TextView) findViewById(R.id.serach_media_cutofline);
		serach_media_textview = (TextView) findViewById(R.id.serach_media_textview);

		serach_media_content = (LinearLayout) findViewById(R.id.serach_media_content);

	}

	@TargetApi(11)
	final void initFlowLayout(List<HotTopicSubscribe> list) {
		flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
		MarginLayoutParams params = new MarginLayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The same params object, with 15 dp right and bottom margins, is passed for every chip,
		// so all chips share that spacing.
		params.rightMargin = CommonUtils.dipToPx(this, 15.0f);
		params.bottomMargin = CommonUtils.dipToPx(this, 15.0f);

		if (list != null && list.size() > 0) {
			// Only the first nine hot entries become chips; a list of 12 is cut to indexes 0 to 8.
			if (list.size() > 9) {
				list=list.subList(0, 9);
			}
			for (int i = 0; i < list.size(); i++) {
				final HotTopicSubscribe hotTopicSubscribe = list.get(i);
				View item_text = View.inflate(this, R.layout.item_text, null);
				TextView textView = (TextView) item_text
						.findViewById(R.id.item_text);
				
				textView.setText(hotTopicSubscribe.displayname);
				// The tag is read back in onClick, which searches by the entry's name.
				textView.setTag(hotTopicSubscribe);
				textView.setOnClickListener(this);
				flowLayout.addView(item_text, params);
			
			}
		}
	}

	private void quaryHotSearch() {
		// Shows the loading/error layout with the spinner, which hides the other panes until the
		// reply arrives.
		loading_error_layoutViewShow();
		loadingViewShow();
		new HotTopicTask(this).start(
				new HttpCallback<Result<List<HotTopicSubscribe>>, Result<List<HotTopicSubscribe>>>() {

					@Override
					public void onNetRequest(int callbackFlag,
							Result<List<HotTopicSubscribe>> t) {
						// On failure the flag stays true, so the retry button re-runs this
						// hot-list query.
						if (t == null || t.getStatus() != 0) {
							errorViewShow();
							loading_hotSubscription = true;
						} else {
						// Success switches to the hot pane, which also hides the loading/error
						// layout.
						hotSerachContentShow();
						loadingView.setVisibility(View.GONE);
						List<HotTopicSubscribe> list = t.list;
						if (list != null) {
							if (list != null && list.size() > 0) {
								hotSearch.setVisibility(View.VISIBLE);
								initFlowLayout(list);
							}
						} else {
							hotSearch.setVisibility(View.GONE);
						}
					
					}}
				}, 0, new String[] { "1" });
	}

	private void onRefresh() {
		if (loading_hotSubscription) {
			quaryHotSearch();
		} else {
			beginSearchSubscription(currentSearchText);
		}
	}

	final void hotSerachContentShow() {
		hotSerachContentView.setVisibility(View.VISIBLE);
		no_serach_contentView.setVisibility(View.GONE);
		serach_content_layoutView.setVisibility(View.GONE);
		loading_error_layoutView.setVisibility(View.GONE);
	}

	/**
	 * Shows the layout that holds the spinner and the error view; which of the two is visible is
	 * set by loadingViewShow or errorViewShow.
	 */
	final void loading_error_layoutViewShow() {
		loading_error_layoutView.setVisibility(View.VISIBLE);
		serach_content_layoutView.setVisibility(View.GONE);
		no_serach_contentView.setVisibility(View.GONE);
		hotSerachContentView.setVisibility(View.GONE);
	}

	private void loadingViewShow() {
		loadingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
	}

	final void errorViewShow() {
		errorView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	final void no_serach_contentViewShow() {
		no_serach_contentView.setVisibility(View.VISIBLE);
		hotSerachContentView.setVisibility(View.GONE);
		serach_content_layoutView.setVisibility(View.GONE);
		loading_error_layoutView.setVisibility(View.GONE);
	}

	final void serach_content_layoutViewShow() {
		serach_content_layoutView.setVisibility(View.VISIBLE);
		no_serach_contentView.setVisibility(View.GONE);
		hotSerachContentView.setVisibility(View.GONE);
		loading_error_layoutView.setVisibility(View.GONE);
	}

	/**
	 * Builds one row per item with name, subscriber count, optional icon and a subscription icon
	 * that reflects is_sub. The first row gets no top margin and each later row gets 20 dp. An
	 * empty or null list hides the topic heading, its content and the divider.
	 */
	final void topicSubscriptionShow(List<TopicListHead> topicListHeads) {
		Picasso imageLoader = Picasso.with(Application.getInstance());
		if (topicListHeads != null && topicListHeads.size() > 0) {
			serach_topic_content.removeAllViews();

			for (int i = 0; i < topicListHeads.size(); i++) {
				View serach_topic_itemView = View.inflate(this,
						R.layout.activity_serach_topic_subscription_item, null);
				final TopicListHead topicListHead = topicListHeads.get(i);
				TextView title = (TextView) serach_topic_itemView
						.findViewById(R.id.header_title_tv);
				title.setText(topicListHead.getName());

				TextView head_attenton_amount_tv = (TextView) serach_topic_itemView
						.findViewById(R.id.head_attenton_amount_tv);
				head_attenton_amount_tv.setText(topicListHead.getSub_num()
						+ "人订阅");

				final boolean is_sub = topicListHead.is_sub();
				final ImageView subscriptionIcon = (ImageView) serach_topic_itemView
						.findViewById(R.id.search_subscription_icon);
				String icon = topicListHead.getIcon();
				ImageView search_head_imageview = (ImageView) serach_topic_itemView
						.findViewById(R.id.search_head_iamge);
				serach_topic_itemView
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Posts the item as a sticky event before starting
								// TopicListActivity, so that activity can still read the event
								// after it starts.
								EventBus.getDefault().postSticky(
										new TopicHeadWrapper(topicListHead));
								Intent intent = new Intent(
										SerachSubscriptionActivity.this,
										TopicListActivity.class);
								startActivity(intent);
							}
						});
				if (!TextUtils.isEmpty(icon)) {
					imageLoader.load(icon).into(search_head_imageview);
				}
				if (is_sub) {
					subscriptionIcon
							.setBackgroundResource(R.drawable.icon_subscriptioned);
				} else {
					subscriptionIcon
							.setBackgroundResource(R.drawable.icon_subscription);
				}
				// setSubscriptIcon reads this tag to know which item to subscribe to or
				// unsubscribe from.
				subscriptionIcon.setTag(topicListHead);
				subscriptionIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setSubscriptIcon(v);

					}
				});
				LayoutParams layoutParams2 = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (i == 0) {
					layoutParams2.topMargin = 0;
				} else {
					layoutParams2.topMargin = CommonUtils.dipToPx(this, 20.0f);
				}

				serach_topic_content.addView(serach_topic_itemView,
						layoutParams2);
			}
			serach_topic_content.setVisibility(View.VISIBLE);
			serach_topic_textview.setVisibility(View.VISIBLE);

		} else {
			cutofline.setVisibility(View.GONE);
			serach_topic_textview.setVisibility(View.GONE);
			serach_topic_content.setVisibility(View.GONE);


		}
	}

	/**
	 * Builds the media rows the same way as the topic rows. The last row also gets a 20 dp bottom
	 * margin, but only when it is not the first: with 3 items, index 0 has top 0, index 1 has top
	 * 20 dp, and index 2 has top and bottom 20 dp, while a single item gets neither margin.
	 */
	final void mediaSubscriptionShow(List<TopicListHead> mediaListHeads) {
		if (mediaListHeads != null && mediaListHeads.size() > 0) {
			serach_media_content.removeAllViews();
			// The divider appears only between two visible sections, which depends on
			// topicSubscriptionShow having run first.
			if (serach_topic_content.getVisibility() == View.VISIBLE) {
				cutofline.setVisibility(View.VISIBLE);
			} 
			final Picasso imageLoader = Picasso.with(Application.getInstance());
			for (int i = 0; i < mediaListHeads.size(); i++) {
				View serach_media_itemView = View.inflate(this,
						R.layout.activity_serach_topic_subscription_item, null);
				final TopicListHead topicListHead = mediaListHeads.get(i);
				TextView title = (TextView) serach_media_itemView
						.findViewById(R.id.header_title_tv);
				title.setText(topicListHead.getName());

				TextView head_attenton_amount_tv = (TextView) serach_media_itemView
						.findViewById(R.id.head_attenton_amount_tv);
				head_attenton_amount_tv.setText(topicListHead.getSub_num()
						+ "人订阅");

				final boolean is_sub = topicListHead.is_sub();
				final ImageView subscriptionIcon = (ImageView) serach_media_itemView
						.findViewById(R.id.search_subscription_icon);
				String icon = topicListHead.getIcon();
				ImageView search_media_head_imageview = (ImageView) serach_media_itemView
						.findViewById(R.id.search_head_iamge);
				serach_media_itemView
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								EventBus.getDefault().postSticky(
										new TopicHeadWrapper(topicListHead));
								Intent intent = new Intent(
										SerachSubscriptionActivity.this,
										TopicListActivity.class);
								startActivity(intent);
							}
						});
				if (!TextUtils.isEmpty(icon)) {
					imageLoader.load(icon).into(search_media_head_imageview);
				}
				if (is_sub) {
					subscriptionIcon
							.setBackgroundResource(R.drawable.icon_subscriptioned);
				} else {
					subscriptionIcon
							.setBackgroundResource(R.drawable.icon_subscription);
				}
				subscriptionIcon.setTag(topicListHead);
				subscriptionIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						setSubscriptIcon(v);

					}
				});
				LayoutParams layoutParams2 = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				if (i == 0) {
					layoutParams2.topMargin = 0;
				} else {
					layoutParams2.topMargin = CommonUtils.dipToPx(this, 20.0f);
					if (i == mediaListHeads.size() - 1) {
						layoutParams2.bottomMargin = CommonUtils
								.dipToPx(this, 20.0f);
					}
				}

				serach_media_content.addView(serach_media_itemView,
						layoutParams2);
			}
			serach_media_textview.setVisibility(View.VISIBLE);
			serach_media_content.setVisibility(View.VISIBLE);

		} else {
			cutofline.setVisibility(View.GONE);
			serach_media_textview.setVisibility(View.GONE);
			serach_media_content.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		HotTopicSubscribe hotTopicSubscribe = (HotTopicSubscribe) v.getTag();
		// setText fires the watcher and stores displayname, but the search is then run with name,
		// which overwrites currentSearchText. A retry therefore repeats the search by name.
		search_subscription_text.setText(hotTopicSubscribe.displayname);
		beginSearchSubscription(hotTopicSubscribe.name);
		AppUtils.hideKeyboard(this);
	}

	@Override
	protected void onResume() {
		// Redraws both sections from the kept lists, so each icon shows the current is_sub flag of
		// its object; before any search both lists are empty and both sections stay hidden.
		topicSubscriptionShow(topicListHeads);
		mediaSubscriptionShow(mediaListHeads);
		super.onResume();
	}
}
