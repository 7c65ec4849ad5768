/*
 * Shows a horizontal strip of category titles in a RecyclerView and tracks one selected index. A
 * tap on a title goes through CategoryClickListener to selectCategory. That method stores the
 * index and rebinds every row so the new selection is coloured and enlarged. It then posts a
 * CenterSmoothScroller run 100 ms later to slide that title to the middle, and tells the
 * OnCategoryChangedListener. The adapter keeps the categories list it was given as its own
 * storage.
 */
package com.qihoo360.daily.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.SubscribeCategory;
import com.qihoo360.daily.util.DebugLog;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<SubscribeCategory> categories;
    private OnCategoryChangedListener listener;
    private RecyclerView recyclerView;

    public CategoryAdapter(Context context, List<SubscribeCategory> categories, RecyclerView recyclerView, OnCategoryChangedListener listener) {
        this.context = context;
        this.categories = categories;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /**
     * Index of the highlighted title. It starts at 0, so the first category is shown as selected
     * before any tap, and selectCategory(0) then does nothing.
     */
    private int selectedPosition;

    /**
     * Repeats of the current index are ignored. The listener is only told when the RecyclerView's
     * layout manager is a LinearLayoutManager, so any other layout manager changes the highlight
     * but fires no callback.
     */
    public void selectCategory(int index) {
        if (selectedPosition != index) {
            selectedPosition = index;
            // Rebinds all rows so both the old and the new selection repaint their colour and
            // size.
            notifyDataSetChanged();
            final RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
            if (layout != null && layout instanceof LinearLayoutManager) {
                final LinearLayoutManager manager = (LinearLayoutManager) layout;
                LinearSmoothScroller mSmoothScroller = new CenterSmoothScroller(this, context);
                mSmoothScroller.setTargetPosition(selectedPosition);
                // The scroll is posted to a Handler created on the calling thread, so this must
                // run on a thread with a looper, such as the main thread.
                new Handler().postDelayed(SmoothScrollRunnable.create(manager, mSmoothScroller), 100);

                if (listener != null) {
                    listener.onChanged(selectedPosition);
                }
            }
        }
    }

    /**
     * Entry point that the posted SmoothScrollRunnable calls to start the centring scroll on the
     * manager.
     */
    static void startSmoothScroll(LinearLayoutManager manager, LinearSmoothScroller scroller) {
        manager.startSmoothScroll(scroller);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return categories != null ? categories.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder instanceof CategoryViewHolder) {
            SubscribeCategory category = categories.get(position);
            CategoryViewHolder cvh = (CategoryViewHolder) holder;
            String title = category.getCname();
            DebugLog.log("onBindViewHolder cname: " + title);
            cvh.title.setText(title);

            // Edge padding differs by position: the first title gets a bigger start inset, the
            // last title gets a reduced end inset, and the rest get bigger_plus start and big end
            // insets. With a single category, position 0 matches first, so it gets the first-item
            // padding.
            if (position == 0) {
                int ps = context.getResources().getDimensionPixelSize(R.dimen.padding_margin_bigger);
                int pe = context.getResources().getDimensionPixelSize(R.dimen.padding_margin_big);
                cvh.title.setPadding(ps, 0, pe, 0);
            } else if (position == getItemCount() - 1) {
                int ps = context.getResources().getDimensionPixelSize(R.dimen.padding_margin_bigger_plus);
                int pe = context.getResources().getDimensionPixelSize(R.dimen.padding_margin_big_minus);
                cvh.title.setPadding(ps, 0, pe, 0);
            } else {
                int ps = context.getResources().getDimensionPixelSize(R.dimen.padding_margin_bigger_plus);
                int pe = context.getResources().getDimensionPixelSize(R.dimen.padding_margin_big);
                cvh.title.setPadding(ps, 0, pe, 0);
            }

            // The selected title is green at 18sp and the others are dark gray at 16sp. Both
            // branches set both values because recycled views keep their previous style.
            if (selectedPosition == position) {
                int color = context.getResources().getColor(R.color.text_green_normal);
                cvh.title.setTextColor(color);
                cvh.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            } else {
                int color = context.getResources().getColor(R.color.text_gray_dark);
                cvh.title.setTextColor(color);
                cvh.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
            // A new listener on each bind captures this row's position, so a recycled view always
            // selects the index it currently shows.
            cvh.title.setOnClickListener(new CategoryClickListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryViewHolder holder;
        // Inflated with a null root, so the root layout attributes of item_category are not
        // applied at inflation.
        View content = View.inflate(parent.getContext(), R.layout.item_category, null);
        holder = new CategoryViewHolder(content);
        holder.title = (TextView) content.findViewById(R.id.category_title);
        return holder;
    }
}
