/*
 * A plain ListView subclass that adds only the code-only constructor.
 */
package com.qihoo.video;

import android.content.Context;
import android.widget.ListView;

/** The list shown in the player's source popup. */
public class PopwindowListView extends ListView {
	public PopwindowListView(Context context) {
		super(context);
	}
}
