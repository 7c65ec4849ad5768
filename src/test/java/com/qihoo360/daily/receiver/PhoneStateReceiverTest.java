/*
 * Sends the system phone-state broadcast in the ringing state and checks that the app reacts by
 * starting PlayerService with the stop action extra. The main looper has to be idled after
 * sendBroadcast because Robolectric delivers broadcasts on it. Without that, no service start
 * would be recorded.
 */
package com.qihoo360.daily.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.qihoo360.daily.music.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneStateReceiverTest {

    @Test
    public void aRingingCallStopsTheMusicPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        app.sendBroadcast(ringing);
        shadowOf(Looper.getMainLooper()).idle();

        // This is null if the receiver never reacted, and the next line would then fail with a
        // NullPointerException.
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), sent.getComponent().getClassName());
        assertEquals("com.qihoo.stop", sent.getStringExtra("action"));
    }
}
