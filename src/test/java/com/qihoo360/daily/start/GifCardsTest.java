/*
 * Drives the real start sequence to the index screen, turns the pager to the subscribed channel
 * whose alias is fx_gif, and taps the first GIF card. The test checks four things: the mobile-data
 * prompt appears, ticking its checkbox and confirming is stored in AppPrefs, the loaded
 * GifDrawable actually changes frames, and tapping the row opens GifDetailActivity.
 * StartDriver.startServer runs before each test so the database static is reset and external
 * storage reads as mounted for the GIF cache.
 */
package com.qihoo360.daily.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.activity.GifDetailActivity;
import com.qihoo360.daily.activity.IndexActivity;
import com.qihoo360.daily.activity.SplashActivity;
import com.qihoo360.daily.model.Channel;
import com.qihoo360.daily.prefs.AppPrefs;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.widget.dragdropgrid.ChannelManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifView;

/** GIF cards of the GIF channel on the stub server's animated GIFs (animation needs NATIVE graphics). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifCardsTest {

    @Before
    public void start() throws Exception {
        StartDriver.startServer();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    @Test
    public void aTappedGifCardAsksOnMobileDataThenPlaysTheServersGifAndOpensItsPage() throws Exception {
        IndexActivity index = StartDriver.startIndex(StartDriver.runSplash(
                Robolectric.buildActivity(SplashActivity.class).setup())).get();
        List<Channel> channels = ChannelManage.getSubscribedChannels();
        // The value stays -1 if no subscribed channel has the alias, and if several match, the
        // last one wins.
        int gifChannel = -1;
        for (int i = 0; i < channels.size(); i++) {
            if ("fx_gif".equals(channels.get(i).getAlias())) {
                gifChannel = i;
            }
        }
        ((ViewPager) index.findViewById(R.id.viewpager)).setCurrentItem(gifChannel, false);
        // A one-element array lets the lambda hand the found row back, because a lambda cannot
        // assign a local variable.
        View[] row = new View[1];
        assertTrue(StartDriver.waitFor(() -> (row[0] = firstGifRow(StartDriver.list(StartDriver.currentPage(index)))) != null));
        GifView card = (GifView) row[0].findViewById(R.id.image);

        // the host's network is mobile data: the thumb's tap asks first, and the choice is remembered
        card.findViewById(R.id.full_view).performClick();
        // This is the dialog the tap opened, and the isShowing check fails if the tap played the
        // GIF without asking.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ((android.widget.CheckBox) shadowOf(ask).getView()).setChecked(true);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the click before the preference is read.
        StartDriver.idle();
        assertTrue(AppPrefs.isGifChecked(index));

        ImageView gif = (ImageView) card.findViewById(R.id.gif);
        // The test waits for both the GifDrawable and visibility so the sampled frame is actually
        // drawn.
        assertTrue(StartDriver.waitFor(() -> gif.getDrawable() instanceof GifDrawable && gif.isShown()));
        // Two samples taken 250 ms apart must differ, which shows the animation advances; real
        // pixels need the NATIVE graphics mode.
        int first = shown(gif.getDrawable());
        Thread.sleep(250);
        StartDriver.idle();
        assertNotEquals(first, shown(gif.getDrawable()));

        // the card opens its page
        row[0].performClick();
        // Tapping the row records the start of the detail page on the index activity.
        android.content.Intent page = shadowOf(index).getNextStartedActivity();
        assertNotNull(page);
        assertEquals(GifDetailActivity.class.getName(), page.getComponent().getClassName());
    }

    /**
     * Returns the first attached row whose image view is a GifView, or null while the list is
     * missing or has no GIF row yet.
     */
    private static View firstGifRow(RecyclerView list) {
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.image) instanceof GifView) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static int shown(Drawable drawable) {
        // Renders the drawable into a 20×15 bitmap and returns the ARGB colour of the centre pixel
        // (10, 7), so two frames compare as different ints whenever their centre colours differ.
        Bitmap screen = Bitmap.createBitmap(20, 15, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 20, 15);
        drawable.draw(new Canvas(screen));
        return screen.getPixel(10, 7);
    }
}
