/*
 * Renders an Info's subtitle list as a vertical stack of single-line grey text rows. Each row is
 * prefixed by one of five heat icons chosen from the subtitle's hot value. bindSubtitle removes
 * old rows and then adds one TextView per SubTitle. A null list leaves the view empty.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.CommonUtils2;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.model.SubTitle;

import java.util.List;

public class ItemSubtitle extends LinearLayout {

	public ItemSubtitle(Context context) {
		super(context);
		init();
	}

	public ItemSubtitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
	}

	private View newSubTitleView(int hot, String title) {
		TextView textView = new TextView(getContext());

		// hot is clamped to 1..5 so that every value maps to an icon: 0 or negative shows h1, and
		// 9 shows h5.
		if (hot < 1) {
			hot = 1;
		} else if (hot > 5) {
			hot = 5;
		}

		int res = 0;
		switch (hot) {
		case 1:
			res = R.drawable.h1;
			break;
		case 2:
			res = R.drawable.h2;
			break;
		case 3:
			res = R.drawable.h3;
			break;
		case 4:
			res = R.drawable.h4;
			break;
		case 5:
			res = R.drawable.h5;
			break;
		}
		textView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		textView.setText(title);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextColor(Color.parseColor("#7f7f7f"));
		textView.setTextSize(13.0f);
		// Only the top padding is replaced, with 5 dp converted to pixels, to space the stacked
		// rows. Left, right and bottom padding keep the TextView defaults.
		textView.setPadding(textView.getPaddingLeft(), CommonUtils2.dpToPx(getContext(), 5f), textView.getPaddingRight(), textView.getPaddingBottom());
		textView.setCompoundDrawablePadding(CommonUtils2.dpToPx(getContext(), 7f));
		return textView;
	}

	public void bindSubtitle(final Info variation) {
        removeAllViews();
        List<SubTitle> container = variation.getSubtitle();
        if (container != null) {
            for (int i = 0; i < container.size(); i++) {
            	final SubTitle info = container.get(i);
                String title = info.getTitle();
                int hot = info.getHot();
                View view = newSubTitleView(hot, title);
                addView(view);
            }
        }
	}
}
