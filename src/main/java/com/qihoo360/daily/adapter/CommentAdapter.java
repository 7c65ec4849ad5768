/*
 * Builds the comment list for one news item. Rows are an optional header, the comments, and an
 * optional footer. The header (type 3) holds a "hot" section, shown by binding a nested
 * CommentAdapter over extraComments with its own header and footer turned off. The footer is a
 * loading row (type 1) or a retry row (type 2), and comment rows use the default type 0. Binding
 * the loading footer requests the next page through loadMoreListener. lastLoadedSize makes that
 * happen once per list size. setComments and setLoadFailed reset it to 0 so the next footer bind
 * or retry fires again. Comment rows wire digg taps to CommentClickListener and copy/reply menus
 * to CommentPopupListener, and any chained replies get a ChainCommentAdapter.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.util.CommonUtils;
import com.qihoo360.daily.util.ImageLoader;
import com.qihoo360.daily.widget.CmtItemLayout;
import com.qihoo360.daily.widget.LinearLayoutForRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<NewComment> comments;
    List<NewComment> extraComments;
    CommentActionListener replyListener;
    String newsId;
    /**
     * One animation instance, shared by every digg tap.
     */
    Animation diggAnimation;

    /** 上次请求加载更多时的评论数 */
    int lastLoadedSize;

    CommentLoadMoreListener loadMoreListener;

    /** 是否还有更多未加载评论用于控制底部加载中菊花条样式 */
    private boolean footerHidden;
    /** 是否要显示头部热点评论 */
    private boolean headerShown = true;
    /**
     * A single shared instance handles both digg taps and the retry footer, switching on the view
     * id.
     */
    private View.OnClickListener itemClickListener = new CommentClickListener(this);
    /**
     * Chooses the footer type: retry row (2) when true, loading row (1) when false.
     */
    boolean loadFailed;

    public CommentAdapter(Context context, String newsId, List<NewComment> comments, CommentActionListener replyListener) {
        this.context = context;
        this.newsId = newsId;
        this.comments = comments;
        this.replyListener = replyListener;
        diggAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_digg);
    }

    private boolean isFooterHidden() {
        return footerHidden;
    }

    private boolean hasExtraComments() {
        return extraComments != null && extraComments.size() > 0;
    }

    public int getCommentCount() {
        return comments != null ? comments.size() : 0;
    }

    public void setLoadMoreListener(CommentLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void addComment(NewComment comment) {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        // New comments go to the top of the list.
        comments.add(0, comment);
        notifyDataSetChanged();
    }

    public void setExtraComments(List<NewComment> extraComments) {
        // setExtraComments, setFooterHidden and setHeaderShown do not refresh the list; callers
        // must notify afterwards.
        this.extraComments = extraComments;
    }

    public void setFooterHidden(boolean isHidden) {
        footerHidden = isHidden;
    }

    public void setComments(List<NewComment> comments) {
        this.comments = comments;
        lastLoadedSize = 0;
        notifyDataSetChanged();
    }

    public void setHeaderShown(boolean shown) {
        this.headerShown = shown;
    }

    public boolean isHeaderShown() {
        return headerShown;
    }

    public void appendComments(List<NewComment> comments) {
        if (this.comments == null) {
            // With no current list, the given list is adopted by reference. A null argument in the
            // other branch only triggers a refresh.
            this.comments = comments;
        } else if (comments != null) {
            this.comments.addAll(comments);
        }
        notifyDataSetChanged();
    }

    public void setLoadFailed(boolean failed) {
        loadFailed = failed;
        lastLoadedSize = 0;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // An empty or null list gives zero rows, so neither header nor footer shows and no
        // load-more fires. With 10 comments plus header and footer, the count is 12.
        if (comments != null && comments.size() > 0) {
            boolean noFooter = isFooterHidden();
            int count = comments.size();
            if (isHeaderShown()) {
                count += 1;
            }
            if (!noFooter) {
                count += 1;
            }
            return count;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The base adapter returns 0, which stays the type for ordinary comment rows.
        int type = super.getItemViewType(position);
        if (isHeaderShown() && position == 0) {
            type = 3;
        }
        // The footer test runs after the header test, so it wins at the last position. When the
        // footer is shown there are always at least two rows, so the two never compete.
        if (!footerHidden && position == getItemCount() - 1) {
            type = loadFailed ? 2 : 1;
        }

        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (pos >= getItemCount()) {
            return;
        }
        if (holder == null) {
            return;
        }
        CommentHolder commentHolder = (CommentHolder) holder;
        int type = getItemViewType(pos);
        switch (type) {
            case 2:
                break;
            case 3:
                View view = commentHolder.itemView;
                // 是否要显示热点评论
                if (hasExtraComments()) {
                    view.findViewById(R.id.rl_hot_title).setVisibility(View.VISIBLE);
                    // The nested adapter gets a new instance on every header bind.
                    LinearLayoutForRecyclerView listView = (LinearLayoutForRecyclerView) view.findViewById(R.id.lv_chains);
                    // 子Adapter只显示一页，不能再含有热点评论等
                    CommentAdapter childAdapter = new CommentAdapter(context, newsId, extraComments, replyListener);
                    childAdapter.setHeaderShown(false);
                    childAdapter.setFooterHidden(true);
                    listView.setAdapter(childAdapter);
                } else {
                    view.findViewById(R.id.rl_hot_title).setVisibility(View.GONE);
                }
                break;
            case 1:
                if (loadMoreListener != null) {
                    int currentSize = comments.size();
                    // Rebinding the footer without new data would otherwise request the same page
                    // again. The request passes the current comment count as a string.
                    if (lastLoadedSize == currentSize) {
                        return;
                    }
                    lastLoadedSize = currentSize;
                    loadMoreListener.onLoadMore("" + comments.size());
                }
                break;
            default:
                if (isHeaderShown()) {
                    // Skips the header row so pos indexes into comments.
                    pos--;
                }
                if (pos >= 0 && pos < comments.size()) {
                    NewComment comment = comments.get(pos);
                    commentHolder.comment = comment;

                    ImageLoader.loadImageWithPixels(context, commentHolder.avatarView, comment.getUavatar(), R.dimen.avatar_size, R.dimen.avatar_size, true, R.drawable.default_avatar);

                    commentHolder.nameView.setText(comment.getUname());
                    commentHolder.diggView.setText(comment.getSupport());
                    // The digg view carries its comment in the tag, which CommentClickListener
                    // reads back.
                    commentHolder.diggView.setTag(comment);
                    // A diggok value of 1 means this user already dug the comment, so the selected
                    // icon and colour are used.
                    if (comment.getDiggok() == 1) {
                        commentHolder.diggView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.digg_selected, 0);
                        commentHolder.diggView.setTextColor(context.getResources().getColor(R.color.night_color_99_ffffff));
                    } else {
                        commentHolder.diggView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.digg, 0);
                        commentHolder.diggView.setTextColor(context.getResources().getColor(R.color.color_41));
                    }
                    commentHolder.diggView.setOnClickListener(itemClickListener);
                    String time = CommonUtils.formatRelativeTimeOf(comment.getCreate_time());
                    commentHolder.timeView.setText(time);
                    commentHolder.contentView.setText(comment.getComment());
                    CommentPopupListener popupListener = new CommentPopupListener(this, commentHolder);
                    List<NewComment> chains = comment.getChain_comments();
                    // With chained replies, only the content text opens the menu, leaving the
                    // chain rows free for their own taps. Without chains, the whole row opens it.
                    if (chains != null && chains.size() > 0) {
                        ChainCommentAdapter chainAdapter = new ChainCommentAdapter(context, comment.getChain_comments(), replyListener, commentHolder.chainList);
                        commentHolder.chainList.setAdapter(chainAdapter);
                        commentHolder.chainList.setVisibility(View.VISIBLE);
                        commentHolder.itemView.setClickable(false);
                        commentHolder.contentView.setOnClickListener(popupListener);
                    } else {
                        commentHolder.chainList.setVisibility(View.GONE);
                        commentHolder.itemView.setOnClickListener(popupListener);
                        commentHolder.contentView.setClickable(false);
                    }
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        CommentHolder commentHolder;
        switch (type) {
            case 2:
                View view = View.inflate(context, R.layout.cmt_list_footer_failed, null);
                // The failed footer routes taps to the shared listener, whose fl_all branch
                // retries loading.
                view.setOnClickListener(itemClickListener);
                commentHolder = new CommentHolder(view);
                break;
            case 1:
                View view1 = View.inflate(context, R.layout.cmt_list_footer, null);
                commentHolder = new CommentHolder(view1);
                break;
            case 3:
                View view2 = View.inflate(context, R.layout.cmt_hot_title, null);
                commentHolder = new CommentHolder(view2);
                break;
            default:
                // Only this branch fills the holder's view fields. Header and footer holders leave
                // them null.
                CmtItemLayout child = (CmtItemLayout) View.inflate(context, R.layout.cmt_item, null);
                commentHolder = new CommentHolder(child);
                commentHolder.avatarView = (ImageView) child.findViewById(R.id.iv_avatar);
                commentHolder.nameView = (TextView) child.findViewById(R.id.tv_name);
                commentHolder.timeView = (TextView) child.findViewById(R.id.tv_time);
                commentHolder.diggView = (TextView) child.findViewById(R.id.tv_digg);
                commentHolder.contentView = (TextView) child.findViewById(R.id.tv_content);
                commentHolder.chainList = (LinearLayoutForRecyclerView) child.findViewById(R.id.lv_chains);
                break;
        }
        return commentHolder;
    }

}
