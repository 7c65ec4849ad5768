/*
 * Reads the start rectangle and the two picture strings from the launching Intent and hands them,
 * along with the root layout, to an ExpandController. After start(), the activity's only remaining
 * job is to finish when the big-image animation reports its end.
 */
package com.qihoo360.daily.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.qihoo360.daily.R;
import com.qihoo360.daily.util.ExpandController;
import com.qihoo360.daily.util.ShowAnimationListener;

/**
 * Expands a small image into the large one from the given start rectangle, then closes itself.
 */
public class ShowBigActivity extends BaseNoFragmentActivity {
	private String bigPic, smallPic;
	private RelativeLayout lay;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big);

		lay = (RelativeLayout) findViewById(R.id.show_big_layout);

		// A missing extra defaults to 0, which gives the animation a zero origin or size.
		int startX = getIntent().getIntExtra("show_big_startx", 0);
		int startY = getIntent().getIntExtra("show_big_starty", 0);

		int width = getIntent().getIntExtra("show_big_width", 0);
		int height = getIntent().getIntExtra("show_big_height", 0);
		smallPic = getIntent().getStringExtra("show_big_small_pic");
		bigPic = getIntent().getStringExtra("show_big_big_pic");

		new ExpandController(ShowBigActivity.this, startX, startY, width, height, lay, smallPic, bigPic, new ShowAnimationListener() {
			// Nothing is needed when the small image's phase ends.
			@Override
			public void onShowSmallEnd() {

			}

			@Override
			public void onShowBigEnd() {
                finish();
			}
		}).start();
	}
}
