/*
 * Builds the popup menu of an article page and applies its choices. The font rows come from two
 * parallel tables indexed the same way: each button id maps to a TextSize for the page and to a
 * FontSize saved in AppSettings. The favourite row closes the popup and starts a CollectNewsTask.
 * The current favoured state decides whether the task adds or removes, and the request code tells
 * FavorCallback which one it was.
 */
package com.qihoo360.daily.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings.TextSize;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.prefs.AppSettings;
import com.qihoo360.daily.prefs.FontSize;
import com.qihoo360.daily.task.CollectAction;
import com.qihoo360.daily.task.CollectNewsTask;

/**
 * The "more" menu of the article pages: the reader's font size (saved in AppSettings and handed to
 * the page) and adding or removing the article from the favourites (CollectNewsTask, answered in
 * FavorCallback). showFontSize is false on pages without text.
 */
public class MoreMenuPopup extends PopupWindow implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Index i of FONT_IDS, TEXT_SIZES and the FontSize ordinals must describe the same size;
     * reordering one table without the others mismatches them.
     */
    private static final int[] FONT_IDS = {R.id.more_font_small, R.id.more_font_medium, R.id.more_font_large,
            R.id.more_font_x_large};
    /**
     * For example, index 2 pairs more_font_large with TextSize.LARGER.
     */
    private static final TextSize[] TEXT_SIZES = {TextSize.SMALLER, TextSize.NORMAL, TextSize.LARGER,
            TextSize.LARGEST};

    final Context context;
    final ReaderSettingListener listener;
    /**
     * The article url; it is the key the favourite task adds or removes.
     */
    final String markKey;
    boolean favored;
    private final Activity activity;

    public MoreMenuPopup(Activity activity, ReaderSettingListener listener, String url, boolean favored,
                         boolean showFontSize) {
        // The true argument makes the popup focusable, so it takes key and touch input while open.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_more_menu, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.listener = listener;
        this.markKey = url;
        this.favored = favored;
        // A background drawable is needed for outside touches to dismiss a PopupWindow on older
        // platforms; colour 0 keeps it transparent.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);

        View content = getContentView();
        RadioGroup group = (RadioGroup) content.findViewById(R.id.more_font_group);
        if (showFontSize) {
            // The labels array must hold at least as many entries as FONT_IDS.
            String[] labels = activity.getResources().getStringArray(R.array.font_size_options);
            FontSize current = AppSettings.getFontSize(activity);
            for (int i = 0; i < FONT_IDS.length; i++) {
                RadioButton button = (RadioButton) content.findViewById(FONT_IDS[i]);
                button.setText(labels[i]);
                // Checked before the listener is attached, so showing the saved size does not save
                // it again or call onTextSizeChange.
                button.setChecked(current.ordinal() == i);
            }
            group.setOnCheckedChangeListener(this);
        } else {
            group.setVisibility(View.GONE);
            content.findViewById(R.id.more_font_title).setVisibility(View.GONE);
        }
        TextView favor = (TextView) content.findViewById(R.id.more_favor);
        favor.setText(favored ? R.string.articles_favor_remove : R.string.articles_favor_add);
        favor.setOnClickListener(this);
    }

    /** Below the anchor (the page's toolbar), at its right end. */
    public void show(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // With TOP|RIGHT gravity, y is the anchor's window top plus its height, which puts the
        // popup just below the anchor.
        showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, location[1] + anchor.getHeight());
    }

    /** At the bottom of the page. */
    public void show() {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < FONT_IDS.length; i++) {
            // Only the button whose id matches changes anything; an unknown id saves and sends
            // nothing.
            if (FONT_IDS[i] == checkedId) {
                AppSettings.setFontSize(context, FontSize.fromIndex(i));
                if (listener != null) {
                    listener.onTextSizeChange(TEXT_SIZES[i]);
                }
            }
        }
    }

    /** The favourite row: request code 0 adds, 1 removes (FavorCallback reads it back). */
    @Override
    public void onClick(View v) {
        // Dismissed first, so the menu is gone before the task runs.
        dismiss();
        if (favored) {
            new CollectNewsTask(CollectAction.DEL, markKey).start(new FavorCallback(this), 1, new Object[0]);
        } else {
            new CollectNewsTask(CollectAction.ADD, markKey).start(new FavorCallback(this), 0, new Object[0]);
        }
    }
}
