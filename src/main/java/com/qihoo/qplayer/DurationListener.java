/*
 * Receives the section lengths measured by VideoLengthHelper, keeps them in the video source and
 * turns them into cumulative end times on the player. It then reports the total length and posts
 * message 1, which is this side of the Prepared gate.
 */
package com.qihoo.qplayer;

import java.util.List;

/**
 * Takes the measured section lengths into the player: the source keeps them, the player's end
 * times are rebuilt from them, and the "lengths known" half of the Prepared gate is sent.
 */
class DurationListener implements VideoLengthHelper.OnDurationObtainedListener {
	private final QihooMediaPlayer mPlayer;

	DurationListener(QihooMediaPlayer player) {
		mPlayer = player;
	}

	@Override
	public void onDurationObtained(List<Integer> lengths) {
		// A result is dropped when the player has no handler, or when its count differs from the
		// player's current section count.
		if (mPlayer.mHandler == null || mPlayer.mFragmentCount != lengths.size()) {
			return;
		}
		mPlayer.getVideoSource().updateVideoLength(lengths);
		int[] ends = new int[lengths.size()];
		for (int i = 0; i < ends.length; i++) {
			// Running sums: lengths 3000, 5000 and 2000 give ends 3000, 8000 and 10000, and the
			// last one is the total reported below.
			ends[i] = (i > 0 ? ends[i - 1] : 0) + lengths.get(i);
		}
		mPlayer.mLengthArray = ends;
		if (mPlayer.mOnGetTimeListener != null) {
			mPlayer.mOnGetTimeListener.onGetTime(mPlayer, ends[ends.length - 1]);
		}
		mPlayer.mHandler.sendEmptyMessage(1);
	}

	@Override
	public void onDurationFailed() {
		if (mPlayer.mHandler != null && mPlayer.mOnErrorListener != null) {
			mPlayer.mOnErrorListener.onError(mPlayer, QihooMediaPlayer.ERROR_REQUEST_FAILED, 0);
		}
	}
}
