/*
 * Builds and fills the hot-search card of a RecyclerView list. createHotSearchHolder inflates the
 * layout and caches its date, count, prefix and name views plus six keyword slots.
 * bindHotSearchHolder writes one Info into them: it puts each HotSearchItem on its slot's parent
 * view and gives each filled slot the same HotSearchClickListener. Because holders are recycled,
 * each bind sets or blanks the date, count, prefix and all six slots, so no text, icon, tag or
 * listener is left over from an earlier row.
 */
package com.qihoo360.daily.adapter2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.model.HotSearchItem;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.util.CommonUtils;

import java.util.List;

public class HotSearchViewHolders extends NewsItemHelper {

    public static RecyclerView.ViewHolder createHotSearchHolder(Context context) {
        View hotSearchView = View.inflate(context, R.layout.hot_search_layout, null);
        hotSearchView.setBackgroundResource(R.drawable.selector_item_bg);
        HotSearchViewHolder hotSearchViewHolder = new HotSearchViewHolder(hotSearchView);
        hotSearchViewHolder.countView = (TextView) hotSearchView.findViewById(R.id.hot_search_count);
        hotSearchViewHolder.dateView = (TextView) hotSearchView.findViewById(R.id.hot_search_date);
        hotSearchViewHolder.descView = (TextView) hotSearchView.findViewById(R.id.hot_search_prefix);
        hotSearchViewHolder.nameView = (TextView) hotSearchView.findViewById(R.id.hot_search_name);

        // There are six slots, so a bind shows at most six words, however long the list is.
        hotSearchViewHolder.nameViews = new TextView[6];
        hotSearchViewHolder.nameViews[0] = (TextView) hotSearchView.findViewById(R.id.hot_search_name1);
        hotSearchViewHolder.nameViews[1] = (TextView) hotSearchView.findViewById(R.id.hot_search_name2);
        hotSearchViewHolder.nameViews[2] = (TextView) hotSearchView.findViewById(R.id.hot_search_name3);
        hotSearchViewHolder.nameViews[3] = (TextView) hotSearchView.findViewById(R.id.hot_search_name4);
        hotSearchViewHolder.nameViews[4] = (TextView) hotSearchView.findViewById(R.id.hot_search_name5);
        hotSearchViewHolder.nameViews[5] = (TextView) hotSearchView.findViewById(R.id.hot_search_name6);

        return hotSearchViewHolder;
    }

    public static void bindHotSearchHolder(Activity activity, Fragment fragment, RecyclerView.ViewHolder holder, int position, final Info info, final String from, final int requestCode) {
        HotSearchViewHolder viewHolder = (HotSearchViewHolder) holder;

        if (!TextUtils.isEmpty(info.getPdate())) {
            String pdate = info.getPdate();
            // formatRelativeTimeOf turns the stored pdate into the relative time shown. An empty
            // pdate blanks the view, so a recycled holder shows no old date.
            viewHolder.dateView.setText(CommonUtils.formatRelativeTimeOf(pdate));
        } else {
            viewHolder.dateView.setText("");
        }
        viewHolder.countView.setText(info.getSrc());
        // The source text serves as the count label and is hidden when empty.
        viewHolder.countView.setVisibility(TextUtils.isEmpty(info.getSrc()) ? View.GONE : View.VISIBLE);

        String conhotwords = info.getConhotwords();
        if (!TextUtils.isEmpty(conhotwords)) {
            viewHolder.descView.setText(conhotwords);
        } else {
            viewHolder.descView.setText("");
        }

        // One listener instance serves every slot of this card. Each click hands it the slot's
        // parent view, which carries that slot's HotSearchItem as its tag.
        final HotSearchClickListener listener = new HotSearchClickListener(activity, from);
        List<HotSearchItem> hot_search = info.getHot_search();
        // Slots beyond the list's length, or all slots for a null or empty list, are cleared below.
        if (hot_search != null && hot_search.size() > 0) {
            for (int i = 0; i < hot_search.size() && i < viewHolder.nameViews.length; i++) {
                viewHolder.nameViews[i].setText(hot_search.get(i).getHot_word());
                ((View)viewHolder.nameViews[i].getParent()).setTag(hot_search.get(i));
                ((View)viewHolder.nameViews[i].getParent()).setOnClickListener(listener);
                // A positive hot label puts the icon_hot drawable to the right of the word.
                // Otherwise all compound drawables are cleared, so a recycled slot loses an old
                // icon.
                if (hot_search.get(i).getHot_label() > 0) {
                    viewHolder.nameViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_hot, 0);
                } else {
                    viewHolder.nameViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
        // Example: 4 items fill slots 0 to 3, and this loop clears 4 and 5. With 8 items all six
        // slots are filled and used is 8, so the loop does not run.
        int used = hot_search == null ? 0 : hot_search.size();
        for (int i = used; i < viewHolder.nameViews.length; i++) {
            viewHolder.nameViews[i].setText("");
            viewHolder.nameViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            ((View)viewHolder.nameViews[i].getParent()).setTag(null);
            ((View)viewHolder.nameViews[i].getParent()).setOnClickListener(null);
        }
    }
}
