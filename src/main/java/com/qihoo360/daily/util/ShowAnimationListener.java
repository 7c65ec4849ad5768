/*
 * Two callbacks, for the end of the small and big show.
 */
package com.qihoo360.daily.util;

public interface ShowAnimationListener {
	void onShowSmallEnd();
	void onShowBigEnd();
}
