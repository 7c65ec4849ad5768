/*
 * Robolectric tests of the picture screens, fed by the stub server. The first opens ImagesActivity
 * at a tapped picture of a gallery row and pages through it. The second reaches an article's
 * gallery through the page's script bridge and checks each caption and the closing page of more
 * galleries. The third long-presses an ImageDetailActivity picture and saves it to a file. Picasso
 * hands results on after a delay, so the class has its own waitFor that moves the main looper's
 * clock while it waits.
 */
package com.qihoo360.daily.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.daily.R;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.fragment.ImgRecFragment;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.task.SaveImageTask;
import com.qihoo360.daily.util.ApiUrls;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The picture screens on the stub server's galleries and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticlePagesTest.RecordingWebView.class)
public class PicturesTest {

    @Before
    public void setUp() throws Exception {
        // Every image and gallery URL is built from this base, so it must be set before any
        // activity opens.
        ApiUrls.setBaseUrl(StubServer.start(0));
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // Cleared after stopping so the address does not carry into other tests.
        ApiUrls.setBaseUrl(null);
    }

    @Test
    public void galleryOpensAtTheTappedPictureAndPagesOn() throws Exception {
        Info gallery = null;
        for (Info info : ArticlePagesTest.channel("recommend")) {
            // A gallery row has at least 3 pipe-separated picture URLs, since the test pages to
            // index 2.
            if (info.getImgurl() != null && info.getImgurl().split("\\|").length >= 3) {
                gallery = info;
                break;
            }
        }
        assertNotNull(gallery);
        // as ArticleClickListener2 opens a tapped thumbnail of a gallery row
        EventBus.getDefault().postSticky(new InfoWrapper(gallery));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagesActivity.class)
                .putExtra("p", 1).putExtra("pics", gallery.getImgurl().split("\\|")).putExtra("from", "recommend");
        ImagesActivity page = Robolectric.buildActivity(ImagesActivity.class, intent).setup().get();
        // The adapter exists only after the gallery has loaded.
        waitFor(() -> page.mAdapter != null);

        ViewPager pager = (ViewPager) page.findViewById(R.id.imgs_vp);
        TextView num = (TextView) page.findViewById(R.id.img_num);
        TextView title = (TextView) page.findViewById(R.id.news_title);
        int images = gallery.getImgurl().split("\\|").length;
        assertEquals(gallery.getTitle(), title.getText().toString());
        assertEquals(1, pager.getCurrentItem());
        // The number shown is 1-based: item 1 shows "2".
        assertEquals("2", num.getText().toString());

        pager.setCurrentItem(2);
        // Idling runs the page-change handling that updates the number.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", num.getText().toString());
        assertEquals("/" + images, ((TextView) page.findViewById(R.id.img_count)).getText().toString());

        // past the last picture comes the page of more galleries
        assertEquals(images + 1, page.mAdapter.getCount());
        assertTrue(page.mAdapter.getItem(images) instanceof ImgRecFragment);
    }

    @Test
    public void articleGalleryOpensFromItsPageWithEachCaptionAndAReadableMoreTitle() throws Exception {
        Info article = null;
        for (Info info : ArticlePagesTest.channel("recommend")) {
            // Keeps the last row whose nid is n104.
            article = "n104".equals(info.getNid()) ? info : article;
        }
        // as ArticleClickListener opens an article row
        EventBus.getDefault().postSticky(new InfoWrapper(article));
        DailyDetailActivity page = ArticlePagesTest.open(DailyDetailActivity.class, new Intent().putExtra("from", "special_topic"));
        ArticlePagesTest.pageFinished(page);
        ArticlePagesTest.waitFor(() -> ArticlePagesTest.loadedStartingWith("javascript:$ContentRender.renderArticle(") != null);

        // the page's gallery control: the first picture and the gallery as JSON, to $_photo.OnClickPhoto
        JSONObject photo = ArticlePagesTest.rendered().getJSONObject("photo");
        // Checks that the page's script passes four zeros and then the JSON of data.photo, the
        // same shape this call uses.
        assertTrue(ArticlePagesTest.script().contains("0, 0, 0, 0, JSON.stringify(data.photo))"));
        ((DailyDetailActivity) ArticlePagesTest.bridge(page, "$_photo"))
                .OnClickPhoto(photo.getString("imgurl").split("\\|")[0], 0, 0, 0, 0, photo.toString());
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(ImagesActivity.class.getName(), intent.getComponent().getClassName());
        // Opens the gallery from the Intent the page started, so it receives exactly what the page
        // sent.
        ImagesActivity gallery = ArticlePagesTest.open(ImagesActivity.class, intent);
        waitFor(() -> gallery.mAdapter != null);

        // each picture shows its caption
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.imgs_vp);
        TextView caption = (TextView) gallery.findViewById(R.id.img_summary);
        assertEquals("银杏大道：十月下旬叶子最黄", caption.getText().toString());
        // Item 3, the fourth picture, has its own caption, so the caption view follows the pager.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("古镇小巷：周末有手工市集", caption.getText().toString());

        // the page of more galleries: its title stands light on the dark toolbar
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) gallery.findViewById(R.id.toolbar);
        TextView title = null;
        // The toolbar's title is found by its text, since the toolbar builds its own title view.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            title = child instanceof TextView && ((TextView) child).getText().toString()
                    .equals(gallery.getString(R.string.img_view_more)) ? (TextView) child : title;
        }
        // A luminance above 0.5 means a light colour.
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
    }

    @Test
    public void savePictureWritesTheImageFile() throws Exception {
        String url = ApiUrls.getBaseUrl() + "/img/n005_0.png";
        // The file the save is expected to write: SaveImageTask's directory, with a name from
        // hashFileName of the URL.
        File saved = new File(SaveImageTask.getImageDirectory(), SaveImageTask.hashFileName(url));
        ArrayList<String> urls = new ArrayList<String>();
        urls.add(url);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putStringArrayListExtra("urls", urls).putExtra("index", 0);
        ImageDetailActivity page = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        View photo = page.findViewById(R.id.img_detail_image);
        View loading = page.findViewById(R.id.loading);
        // The loading view goes once the picture has arrived.
        waitFor(() -> loading.getVisibility() == View.GONE);

        // a long press (PhotoView's own gesture) opens the save-picture sheet
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; with no ACTION_UP, idling a second past the press lets the
        // long-press fire.
        photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Clicks the sheet's item with this id, which starts the save.
        sheet.findViewById(R.id.more_popup_clear_cache).performClick();
        // The write is asynchronous, so the test waits for a non-empty file.
        waitFor(() -> saved.length() > 0);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 10 ms, roughly five seconds of both real and clock time.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            // Picasso hands results on after a delay, so the clock moves with the wait
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Checked once more, so a condition that never became true fails the test.
        assertTrue(condition.call());
    }
}
