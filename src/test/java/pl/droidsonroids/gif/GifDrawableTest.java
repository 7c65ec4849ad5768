/*
 * Checks that a GifDrawable shown in a GifImageView moves past its first frame as time passes,
 * then stays on one frame once paused. A four-colour 8x8 GIF is written to a temporary file. The
 * frame on screen is read by drawing the drawable into an 8x8 bitmap and sampling its centre
 * pixel. Between samples, waitFrames moves both wall-clock time and the Robolectric main looper on
 * by 250 ms.
 */
package pl.droidsonroids.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.qihoo360.daily.stub.Placeholders;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifDrawableTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A GIF of 8x8 frames, one solid colour each, shown 100 ms each, as the stub backend serves them. */
    private File gif(int... colors) throws Exception {
        // TemporaryFolder.newFile throws if the name already exists, so gif can be called only
        // once per test.
        File file = tmp.newFile("frames.gif");
        Files.write(file.toPath(), Placeholders.gif(8, 8, colors));
        return file;
    }

    private static int shown(GifDrawable drawable) {
        Bitmap screen = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 8, 8);
        drawable.draw(new Canvas(screen));
        // Masking drops the alpha byte, so the value compares with the 0xRRGGBB colours given to
        // gif.
        return screen.getPixel(4, 4) & 0xffffff;
    }

    private static void waitFrames() throws InterruptedException {
        Thread.sleep(250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void viewerAdvancesFramesUntilPaused() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GifImageView view = new GifImageView(activity);
        activity.setContentView(view);
        GifDrawable drawable = new GifDrawable(gif(0xff0000, 0x00ff00, 0x0000ff, 0xffffff));
        view.setImageDrawable(drawable);

        assertEquals(0xff0000, shown(drawable));
        waitFrames();
        int next = shown(drawable);
        // Any colour but red passes, however many frames went by.
        assertNotEquals(0xff0000, next);

        drawable.pause();
        waitFrames();
        assertEquals(next, shown(drawable));
    }
}
