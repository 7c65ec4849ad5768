/*
 * Runs on the looper it is given and acts for the one player set through setEnv; message 1 either
 * sets or consumes that player's mCanPrepare flag.
 */
package com.qihoo.qplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * QihooMediaPlayer's main-thread messages: 0 is the position tick, 1 says the lengths are known;
 * together with the first player's onPrepared, whichever of the two comes second reports
 * Prepared.
 */
class RefreshHandler extends Handler {
	private QihooMediaPlayer mPlayer;

	RefreshHandler(Looper looper) {
		super(looper);
	}

	void setEnv(QihooMediaPlayer player) {
		mPlayer = player;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive before setEnv, or after the player moved to another handler, are
		// dropped.
		if (mPlayer == null || mPlayer.mHandler != this) {
			return;
		}
		switch (msg.what) {
		case 0:
			mPlayer.refresh();
			break;
		case 1:
			// If the other half of the gate already set the flag, Prepared is reported now;
			// otherwise the flag is left set for it.
			if (mPlayer.mCanPrepare) {
				mPlayer.doPrepared();
			} else {
				mPlayer.mCanPrepare = true;
			}
			break;
		}
	}
}
