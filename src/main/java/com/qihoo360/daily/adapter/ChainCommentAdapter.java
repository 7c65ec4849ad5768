/*
 * Shows the replies chained under one comment, folding long chains. With more than five entries
 * the adapter starts collapsed and reports exactly four rows: the first two comments, an expand
 * row, then the last comment. Tapping the expand row runs ExpandClickListener, which sets showAll
 * and re-attaches this adapter so every comment is shown. Comment rows open the copy/reply popup
 * through ChainCommentPopupListener. The list is held by reference and read on every bind.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.NewComment;
import com.qihoo360.daily.widget.CmtItemLayout;
import com.qihoo360.daily.widget.LinearLayoutForRecyclerView;

import java.util.List;

public class ChainCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<NewComment> comments;
    CommentActionListener replyListener;
    LinearLayoutForRecyclerView recyclerView;
    /**
     * Starts true and is cleared only by the constructor; once expanded it is never collapsed
     * again.
     */
    boolean showAll = true;

    public ChainCommentAdapter(Context ctx, List<NewComment> comments, CommentActionListener replyListener, LinearLayoutForRecyclerView recyclerView) {
        this.context = ctx;
        this.comments = comments;
        this.replyListener = replyListener;
        this.recyclerView = recyclerView;
        int count = comments != null ? comments.size() : 0;
        // Chains of five or fewer always show in full, because a collapsed view of four rows would
        // hide at most one comment.
        if (count > 5) {
            showAll = false;
        }
    }

    @Override
    public int getItemCount() {
        if (!showAll) {
            return 4;
        }
        return comments != null && comments.size() > 0 ? comments.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Collapsed, the count is 4, so only position 2 gets the expand type (2). All other rows,
        // and every row when expanded, use type 1.
        if (!showAll && position == getItemCount() - 2) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        switch (getItemViewType(index)) {
            case 2:
                break;
            default:
                ChainCommentHolder viewHolder = (ChainCommentHolder)holder;
                if (index >= 0 && index < comments.size()) {
                    // Collapsed row 3 is remapped to the last comment. With 8 comments, rows show
                    // floors 1, 2, the expand row, then 8. The collapsed state only happens with
                    // more than five comments, so the remapped index is always valid.
                    if (!showAll && index == 3) {
                        index = comments.size() - 1;
                    }
                    NewComment comment = comments.get(index);
                    viewHolder.comment = comment;
                    viewHolder.nameView.setText(comment.getUname());
                    // The floor number comes from the remapped index, so it shows the comment's
                    // real place in the chain, not the row position.
                    viewHolder.floorView.setText("" + (index + 1));
                    viewHolder.contentView.setText(comment.getComment());
                    // The menu listener later uses this remapped index to cut the chain for a
                    // reply.
                    viewHolder.position = index;
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        ChainCommentHolder commentHolder;
        switch (type) {
            case 2:
                // Expand rows get a holder with no text views set, which is fine because binding
                // skips type 2.
                View view = View.inflate(context, R.layout.cmt_expand_item, null);
                view.setOnClickListener(new ExpandClickListener(this));
                commentHolder = new ChainCommentHolder(view);
                break;
            default:
                CmtItemLayout child = (CmtItemLayout) View.inflate(context, R.layout.cmt_chain_item, null);
                commentHolder = new ChainCommentHolder(child);
                commentHolder.nameView = (TextView) child.findViewById(R.id.tv_name);
                commentHolder.contentView = (TextView) child.findViewById(R.id.tv_content);
                commentHolder.floorView = (TextView) child.findViewById(R.id.tv_floor);
                child.setOnClickListener(new ChainCommentPopupListener(this, commentHolder, child));
                break;
        }
        return commentHolder;
    }

}
