/*
 * A Robolectric test of an article's video, from the page's render script to inline playback and
 * then full screen. It picks row n020 of the fun channel, opens the article page, and pulls the
 * video address out of the JSON that the page renders. Next it gives ShadowMediaPlayer a length
 * for that address and clicks the video through the page's script bridge, then accepts the traffic
 * dialog. Because the shadow clock drives playback, the test idles the main looper for fixed spans
 * and checks that the position moves with them. The CPU cache set in setUp must be cleared in
 * tearDown.
 */
package com.qihoo360.daily.activity;

import static com.qihoo360.daily.activity.ArticlePagesTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import com.qihoo.download.impl.so.SoDownloadManager;

import com.qihoo360.daily.R;
import com.qihoo360.daily.event.InfoWrapper;
import com.qihoo360.daily.model.Info;
import com.qihoo360.daily.stub.StubServer;
import com.qihoo360.daily.util.ApiUrls;
import com.qihoo360.daily.util.CpuFeatures;
import com.qihoo360.daily.util.CpuInfo;
import com.qihoo360.daily.widget.DetailVideoView;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The video of an article page, played inline from the stub server's address as the page's video
 * control asks for it, then handed to the full-screen player. The host is no ARM device, so the
 * test stands for an ARMv7 one; the host's media engine is told the video's length.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArticlePagesTest.RecordingWebView.class)
public class InlineVideoTest {

    /**
     * Prefix of the javascript: URL the page loads to render; the JSON data starts right after it
     * and ends before the last comma.
     */
    private static final String RENDER = "javascript:$ContentRender.renderArticle(";

    @Before
    public void setUp() throws Exception {
        // The stub server serves the article, the video and the player library.
        ApiUrls.setBaseUrl(StubServer.start(0));
        // Clears loads recorded by earlier tests, so loadedStartingWith sees only this page's.
        ArticlePagesTest.RecordingWebView.loaded.clear();
        CpuFeatures armv7 = new CpuFeatures();
        armv7.hasArmv7 = true;
        armv7.hasArmv6 = true;
        // The cached value stands in for the host's own CPU detection, which is not ARM.
        CpuInfo.cached = armv7;
    }

    @After
    public void tearDown() {
        // Cleared so that later tests detect the CPU again.
        CpuInfo.cached = null;
        StubServer.stop();
        ApiUrls.setBaseUrl(null);
    }

    @Test
    public void articleVideoPlaysInlineFromTheServerAndContinuesFullScreen() throws Exception {
        Info info = null;
        // The loop keeps the last matching row; info stays null if no row is n020.
        for (Info row : ArticlePagesTest.channel("fun")) {
            if ("n020".equals(row.getNid())) {
                info = row;
            }
        }
        // as ArticleClickListener opens an article row
        EventBus.getDefault().postSticky(new InfoWrapper(info));
        DailyDetailActivity page = ArticlePagesTest.open(DailyDetailActivity.class, new Intent().putExtra("from", "fun"));
        ArticlePagesTest.pageFinished(page);
        waitFor(() -> ArticlePagesTest.loadedStartingWith(RENDER) != null);

        // the page's video control: data.video.url, URI-encoded, to $_video.OnClickVideo
        String article = ArticlePagesTest.loadedStartingWith(RENDER);
        // For "javascript:$ContentRender.renderArticle({...},x)" this keeps only "{...}".
        JSONObject data = new JSONObject(article.substring(RENDER.length(), article.lastIndexOf(',')));
        String url = data.getJSONObject("video").getString("url");
        assertEquals(ApiUrls.getBaseUrl() + "/video/n020.mp4", url);
        // Registers a 60000 ms video with no preparation delay for this exact address, so the
        // shadow player can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        DailyDetailActivity bridge = (DailyDetailActivity) ArticlePagesTest.bridge(page, "$_video");
        // The player library is not present yet before the click.
        assertTrue(SoDownloadManager.getInstance().needDownloadSo(page));
        // Encoded as the page's own control passes it.
        bridge.OnClickVideo(URLEncoder.encode(url, "UTF-8"));

        // on mobile data the traffic dialog asks first
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog's button.
        shadowOf(Looper.getMainLooper()).idle();

        // the player library comes from the server first, then the video plays on the page
        DetailVideoView video = page.detailVideoView;
        assertNotNull(video);
        assertTrue(video.getShowState());
        // The library download and preparation are asynchronous, so the test waits for playback.
        waitFor(() -> video.getVideoView() != null && video.getVideoView().isPlaying());
        int first = video.getVideoView().getCurrentPosition();
        // Moves the shadow clock 3000 ms; the 2500 ms minimum leaves room for the time taken to
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        int position = video.getVideoView().getCurrentPosition();
        assertTrue(first + " -> " + position, position >= first + 2500);
        assertEquals(View.VISIBLE, video.findViewById(R.id.sbVideoProgress).getVisibility());
        // 2500 ms of a 60000 ms video is just over 4 percent.
        assertTrue(((SeekBar) video.findViewById(R.id.sbVideoProgress)).getProgress() >= 4);
        // Once playback has run, the library no longer needs downloading.
        assertFalse(SoDownloadManager.getInstance().needDownloadSo(page));
        // grown from the loading box to 16:9 of the screen's width
        int width = page.getResources().getDisplayMetrics().widthPixels;
        // For example, a 480-pixel-wide screen gives 480 * 9 / 16 = 270.
        assertEquals(width * 9 / 16, video.getVideoView().getLayoutParams().height);

        // full screen continues at the position from the same address
        video.findViewById(R.id.ibFull).performClick();
        Intent full = shadowOf(page).getNextStartedActivity();
        assertEquals(VideoFullActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(url, full.getStringExtra("url"));
        int handed = full.getIntExtra("position", -1);
        // The clock has not moved since position was read, so the handed position must equal it.
        assertEquals(position, handed);
        VideoFullActivity screen = Robolectric.buildActivity(VideoFullActivity.class, full).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(screen.videoView.isPlaying());
        int resumed = screen.videoView.getCurrentPosition();
        // After 1000 ms of clock, the full-screen player has resumed at or past the handed
        // position and no more than 1500 ms beyond it.
        assertTrue(handed + " -> " + resumed, resumed >= handed && resumed <= handed + 1500);
    }
}
