/*
 * Shared binding and click logic for news list rows, used as the base of the other item helpers.
 * Binding fills a BaseViewHolder from either a News or an Info and sets the read colours and the
 * digg and bury indicators. onItemClick marks an item read, reports it and routes to a search,
 * special-topic, gallery or detail screen by the item's v_t and type. Items reach the next screen
 * as sticky EventBus events posted before startActivity. A subscribe popup offers following a
 * topic or opening its topic list, and starts a SubscribeTask tied to its follow button.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.DailyDetailActivity;
import com.qihoo360.daily.activity.ImagesActivity;
import com.qihoo360.daily.activity.NewsDetailActivity;
import com.qihoo360.daily.activity.SearchDetailActivity;
import com.qihoo360.daily.activity.SpecialTopicActivity;
import com.qihoo360.daily.activity.TopicListActivity;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.event.NewsWrapper;
import com.qihoo360.daily.model.BaseInfo;
import com.qihoo360.daily.model.FavouriteInfo;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.News;
import com.qihoo360.daily.task.SubscribeTask;
import com.qihoo360.daily.util.ActionReporter;
import com.qihoo360.daily.util.AppUtils;
import com.qihoo360.daily.util.CommonUtils;

public class NewsItemHelper {

    /**
     * Any non-zero digg type counts, including values other than the 1 and 2 tested below. A null
     * info gives false.
     */
    static boolean hasDiggType(Info info) {
        return info != null && info.getDigg_type() != 0;
    }

    /**
     * Null-safe; true only for digg type 1, while isBuryDown is true only for 2.
     */
    static private boolean isDiggUp(Info info) {
        return info != null ? (info.getDigg_type() == 1) : false;
    }

    static private boolean isBuryDown(Info info) {
        return info != null && (info.getDigg_type() == 2);
    }

    /**
     * 点赞、分享等按钮共用这同一个点击事件
     */
    public static OnClickListener createItemClickListener(Activity activity, BaseViewHolder holder, Info info, String from, boolean fromDetail) {
        // Builds a new listener on each call with the holder and info captured, so every bind
        // needs its own listener.
        return new DiggShareClickListener(info, activity, holder, from, fromDetail);
    }

    public static PopupWindow showSubscribePopup(View target, BaseInfo baseInfo) {
        int[] location = new int[2];
        // Window coordinates of the target. The rect spans its bounds so the popup can be placed
        // under its right edge.
        target.getLocationInWindow(location);

        Rect rect = new Rect(location[0], location[1], location[0] + target.getWidth(), location[1] + target.getHeight());

        View popupView = View.inflate(target.getContext(), R.layout.popup_followwindow, null);
        // The popup has a fixed width of 200dp in pixels. The same amount is subtracted from the
        // target's right edge when showing, so the two right edges line up.
        PopupWindow popupWindow = new PopupWindow(popupView, (int) AppUtils.dpToPx(target.getContext(), 200), ViewGroup.LayoutParams.WRAP_CONTENT);

        popupView.setFocusableInTouchMode(true);
        popupWindow.setFocusable(true);
        ColorDrawable cd = new ColorDrawable(target.getResources().getColor(android.R.color.transparent));
        popupWindow.setBackgroundDrawable(cd);

        TextView tv = (TextView) popupView.findViewById(R.id.follow_btn);
        // The button's style, text and colour follow is_sub: "已订阅" (subscribed) in the followed
        // style, otherwise "订阅" in the follow style.
        tv.setBackgroundResource(baseInfo.is_sub ? R.drawable.bg_followed_btn : R.drawable.bg_follow_btn);
        tv.setText(baseInfo.is_sub ? "已订阅" : "订阅");
        tv.setTextColor(baseInfo.is_sub ? target.getResources().getColor(R.color.blue4) : target.getResources().getColor(R.color.gray2));
        tv.setOnClickListener(PopupActionListener.create(popupWindow, baseInfo, target));
        popupView.findViewById(R.id.subject_btn).setOnClickListener(PopupActionListener2.create(popupWindow, baseInfo));

        popupView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        target.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // x is the target's right edge minus 200dp and y is its bottom. E.g. right = 1000px at
        // density 3: 200dp = 600px, so x = 400.
        popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, rect.right - (int) AppUtils.dpToPx(target.getContext(), 200), rect.bottom);
        // The cast requires baseInfo to be a News, or it throws ClassCastException. The task
        // starts after the popup is shown, and its callback is given the follow button and the
        // target.
        SubscribeTask task = new SubscribeTask(target.getContext(), ((News) baseInfo).name, 3);
        task.start(new SubscribeButtonCallback(baseInfo, tv, target), new String[0]);
        return popupWindow;
    }

    public static void bindDiggButtons(Context context, BaseViewHolder holder, Info info) {
        // Both counts go back to the default colour first, so a recycled holder loses its red
        // highlight unless the item is still dug or buried.
        holder.buryCount.setTextColor(context.getResources().getColor(R.color.digg_count_default));
        holder.diggCount.setTextColor(context.getResources().getColor(R.color.digg_count_default));
        if (isDiggUp(info)) {
            // Empty counts show "0". The count text is set the same way in both branches; only the
            // colour and icon differ.
            setTextOrDefault(holder.diggCount, info.getDigg(), "0");
            holder.diggCount.setTextColor(context.getResources().getColor(R.color.red1));
            holder.diggIcon.setImageResource(R.drawable.icon_like_on);
        } else {
            setTextOrDefault(holder.diggCount, info.getDigg(), "0");
            holder.diggIcon.setImageResource(R.drawable.icon_like);
        }

        if (isBuryDown(info)) {
            setTextOrDefault(holder.buryCount, info.getBury(), "0");
            holder.buryCount.setTextColor(context.getResources().getColor(R.color.red1));
            holder.buryIcon.setImageResource(R.drawable.icon_dislike_on);
        } else {
            setTextOrDefault(holder.buryCount, info.getBury(), "0");
            holder.buryIcon.setImageResource(R.drawable.icon_dislike);
        }
    }

    public static void reportChannelClick(Context context, BaseInfo info) {
        // Favourite items are never reported, and neither is anything with a null context or info.
        if (context == null || info == null || info instanceof FavouriteInfo) return;
        // Parallel arrays: names[i] labels datas[i].
        String[] names = new String[]{"tpcid", "channelId"};
        String[] datas = new String[]{info.getTpcid(), info.getChannelId()};
        // Each report runs on a new plain thread, so the caller returns at once.
        new Thread(new SaveInfoRunnable(info, context, names, datas)).start();
    }

    /**
     * The event name is the source plus a suffix, e.g. "img2" gives "img2_channel_godetail".
     */
    public static void logChannelDetailClick(Context context, String from) {
        CommonUtils.trackEvent(context, from + "_channel_godetail");
    }

    /**
     * Looks up every shared child view. An id missing from a layout leaves that field null, which
     * bindInfoItem checks before each use.
     */
    public static void bindViewHolder(View itemView, BaseViewHolder holder) {
        holder.titleView = (TextView) itemView.findViewById(R.id.news_list_item_title);
        holder.dividerView = itemView.findViewById(R.id.top_session_bottom_divider);
        holder.subtitleView = (TextView) itemView.findViewById(R.id.top_session_title);
        holder.tagView = (TextView) itemView.findViewById(R.id.news_list_item_flag);
        holder.sourceView = (TextView) itemView.findViewById(R.id.news_list_item_source);
        holder.timeView = (TextView) itemView.findViewById(R.id.news_list_item_time);
        holder.iconView = (ImageView) itemView.findViewById(R.id.news_list_item_comment_icon);
        holder.commentView = (TextView) itemView.findViewById(R.id.news_list_item_comment_text);
        holder.arrowView = (ImageView) itemView.findViewById(R.id.news_list_item_arrow);
        holder.footerView = itemView.findViewById(R.id.footer_action_container);
        holder.headerView = itemView.findViewById(R.id.header_action_container);
    }

    private static void setTextOrDefault(TextView view, String text, String d) {
        if (TextUtils.isEmpty(text)) {
            view.setText(d);
        } else {
            view.setText(text);
        }
    }

    public static void bindInfoItem(BaseViewHolder holder, BaseInfo baseInfo) {
        String title;
        String source;
        String time, commentCount;
        String tag;
        String subtitle = "";

        // News and Info keep the same data in different fields. Any non-News item is cast to Info,
        // so another BaseInfo subclass throws ClassCastException.
        if (baseInfo instanceof News) {
            News info = (News) baseInfo;
            title = info.title;
            source = info.source;
            // With timeOrder 0 the item's own publish date is used. For News, pdate is seconds and
            // is multiplied by 1000, e.g. "1400000000" becomes 1400000000000 ms. A non-numeric
            // pdate throws NumberFormatException.
            if (baseInfo.timeOrder == 0) {
                time = CommonUtils.formatRelativeTimeOf(CommonUtils.formatDateTime(Long.parseLong(info.pdate) * 1000));
            } else {
                time = CommonUtils.formatRelativeTimeOf(CommonUtils.formatDateTime(baseInfo.timeOrder));
            }
            commentCount = String.valueOf(info.comment);
            // flag must be non-null for News items, or this throws.
            tag = info.flag.name;
        } else {
            Info info = (Info) baseInfo;
            title = info.getTitle();
            source = info.getSrc();
            commentCount = info.getCmt_cnt();
            if (baseInfo.timeOrder == 0) {
                // Info's pdate goes straight to formatRelativeTimeOf, unlike the News branch,
                // which formats a timestamp first.
                time = CommonUtils.formatRelativeTimeOf(info.getPdate());
            } else {
                time = CommonUtils.formatRelativeTimeOf(CommonUtils.formatDateTime(baseInfo.timeOrder));
            }
            tag = info.getHotlabel();
        }

        // The subtitle stays empty unless displayname is set. An empty subtitle also hides the
        // divider and footer below.
        if (!TextUtils.isEmpty(baseInfo.displayname)) {
            subtitle = baseInfo.displayname;
        }
        Context context = holder.itemView.getContext();

        // Each view is null-checked because layouts bind only some of these fields.
        if (holder.titleView != null) {
            holder.titleView.setText(title);
            int read = context.getResources().getColor(R.color.gray3);
            int unread = context.getResources().getColor(R.color.gray6);
            holder.titleView.setTextColor(baseInfo.read ? read : unread);
        }
        if (holder.commentView != null) {
            holder.commentView.setText(commentCount);
        }
        if (holder.tagView != null) {
            holder.tagView.setText(tag);
            holder.tagView.setVisibility(TextUtils.isEmpty(tag) ? View.GONE : View.VISIBLE);
        }
        if (holder.subtitleView != null) {
            holder.subtitleView.setText(subtitle);
            holder.subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        }
        if (holder.dividerView != null) {
            // The divider shows only when there is a subtitle and the item is not flagged
            // isLastInfoARefreshHintDivider.
            holder.dividerView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : baseInfo.isLastInfoARefreshHintDivider ? View.GONE : View.VISIBLE);
        }
        if (holder.footerView != null) {
            holder.footerView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        }
        if (holder.sourceView != null) {
            holder.sourceView.setText(source);
        }
        if (holder.timeView != null) {
            holder.timeView.setText(time);
        }
        if (holder.iconView != null) {
            // v_t 22 hides the comment icon. The comment text copies the icon's visibility, and is
            // hidden outright when there is no icon view.
            holder.iconView.setVisibility(baseInfo.v_t == 22 ? View.GONE : View.VISIBLE);
        }
        if (holder.commentView != null) {
            if (holder.iconView != null) {
                holder.commentView.setVisibility(holder.iconView.getVisibility());
            } else {
                holder.commentView.setVisibility(View.GONE);
            }
        }
        if (holder.headerView != null) {
            // The header is visible only for a News that is a card header with a parent whose v_t
            // is not 24. The click listener is attached even when the header is hidden.
            holder.headerView.setVisibility(baseInfo instanceof News && baseInfo.cardHeader && baseInfo.parentInfo != null && baseInfo.parentInfo.v_t != 24 ? View.VISIBLE : View.GONE);
            holder.headerView.setOnClickListener(BaseInfoClickListener.create(baseInfo));

            // enlarge the touch area of the header by 15dp on each side
            Rect bounds = new Rect();
            // The hit rect is in the parent's coordinates, which TouchDelegate expects. Negative
            // insets grow it, e.g. 15dp at density 2 adds 30px per side.
            holder.headerView.getHitRect(bounds);
            int l = (int) AppUtils.dpToPx(holder.headerView.getContext(), 15);
            bounds.inset(-l, -l);
            ((View) holder.headerView.getParent()).setTouchDelegate(new TouchDelegate(bounds, holder.headerView));
        }
    }

    /**
     * The item is marked read and its title recoloured before navigation. The channel report uses
     * the parent item when there is one, so card children are reported under their card.
     */
    public static void onItemClick(BaseInfo baseInfo, Activity activity, BaseViewHolder holder, String from, int position) {
        ActionReporter.reportClick(baseInfo);
        baseInfo.read = true;
        int read = activity.getResources().getColor(R.color.gray3);
        holder.titleView.setTextColor(read);

        if (baseInfo.parentInfo == null) {
            reportChannelClick(activity, baseInfo);
        } else {
            reportChannelClick(activity, baseInfo.parentInfo);
        }

        // Routing: an Info with v_t 11 opens the search detail by URL. Other Info items go by v_t
        // 22, then 20, then n_t, and non-Info items open the news detail.
        if (11 == baseInfo.v_t && baseInfo instanceof Info) {
            Info info = (Info) baseInfo;
            // Within this method, only this branch increments the view count.
            info.setView(info.getView() + 1);
            Intent intent = new Intent(activity, SearchDetailActivity.class);
            intent.putExtra("url", info.getUrl());
            intent.putExtra("from", from);
            activity.startActivity(intent);
            CommonUtils.trackEvent(activity, "daily_onClick_wailian");
        } else if (baseInfo instanceof Info) {
            Info info = (Info) baseInfo;
            if (info.v_t == 22) {
                Intent intent = new Intent(activity, SpecialTopicActivity.class);
                EventBus.getDefault().postSticky(new InfoWrapper(info));
                activity.startActivity(intent);
            } else if (info.v_t == 20) {
                Intent intent = new Intent(activity, ImagesActivity.class);
                intent.putExtra("from", from);
                EventBus.getDefault().postSticky(new InfoWrapper(info));
                activity.startActivity(intent);
                CommonUtils.trackEvent(activity, "kandian_atlas_onclick ");
            } else {
                // An n_t of "2" opens the daily detail; anything else, including null, opens the
                // news detail. CLEAR_TOP removes activities above an existing instance of that
                // screen in the task.
                Intent intent = new Intent(activity, "2".equals(info.getN_t()) ? DailyDetailActivity.class : NewsDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", from);
                EventBus.getDefault().postSticky(new InfoWrapper(info));
                activity.startActivity(intent);
            }
            // Runs for every Info branch after navigation, with the event chosen by isDailyInfo.
            if (info.isDailyInfo()) {
                CommonUtils.trackEvent(activity, "daily_onClick_kandian");
            } else {
                CommonUtils.trackEvent(activity, "daily_onClick_common");
            }
            logChannelDetailClick(activity, from);
        } else {
            Intent intent = new Intent(activity, NewsDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from", from);
            EventBus.getDefault().postSticky(new InfoWrapper(baseInfo));
            activity.startActivity(intent);
            // "recommend" items use a fixed event. Other items get a source-specific event only
            // when from is non-empty.
            if ("recommend".equals(baseInfo.channelId)) {
                CommonUtils.trackEvent(activity, "daily_onclick_card_recommend");
            } else if (!TextUtils.isEmpty(from)) {
                CommonUtils.trackEvent(activity, from + "_card_channel_godetail");
            }
        }
    }

    /**
     * gray3 marks read titles and gray6 unread ones, the same pair used in bindInfoItem and
     * onItemClick.
     */
    public static void setReadColor(Info info, TextView titleText) {
        int read = titleText.getContext().getResources().getColor(R.color.gray3);
        int unread = titleText.getContext().getResources().getColor(R.color.gray6);
        titleText.setTextColor(info.read ? read : unread);
    }

    public static void setReadColors(Info info, TextView titleText, TextView subtitleText) {
        setReadColor(info, titleText);
        // Colours are resolved through the title's context. Subtitles use gray4 when read and
        // gray5 when unread.
        int read = titleText.getContext().getResources().getColor(R.color.gray4);
        int unread = titleText.getContext().getResources().getColor(R.color.gray5);
        subtitleText.setTextColor(info.read ? read : unread);
    }

    static void openTopicList(PopupWindow popupWindow, BaseInfo baseInfo, View target) {
        // The popup is dismissed 300ms later rather than at once. The topic goes out as a sticky
        // event before the topic list starts.
        target.postDelayed(DismissPopupRunnable.create(popupWindow), 300);
        EventBus.getDefault().postSticky(new NewsWrapper((News) baseInfo));
        Intent intent = new Intent(target.getContext(), TopicListActivity.class);
        target.getContext().startActivity(intent);
    }

    static void toggleSubscribe(PopupWindow popupWindow, BaseInfo baseInfo, View target, View followBtn) {
        followBtn.postDelayed(DismissPopupTask.create(popupWindow), 300);
        // The current is_sub picks the value passed to the task: 2 when already subscribed, 1
        // otherwise. The callback receives the target and the follow button.
        SubscribeTask task = new SubscribeTask(followBtn.getContext(), ((News) baseInfo).name, baseInfo.is_sub ? 2 : 1);
        task.start(new SubscribeCallback(target, baseInfo, followBtn), new String[0]);
    }

    /**
     * Same as showSubscribePopup with the arguments swapped; the returned popup is discarded.
     */
    static void showSubscribePopupOn(BaseInfo baseInfo, View followBtn) {
        showSubscribePopup(followBtn, baseInfo);
    }
}
