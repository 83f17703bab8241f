/*
 * Drives `IjkVideoView` under Robolectric on two clocks. `idle` moves the main looper for player
 * progress and anything timed there. `Thread.sleep` and `until` wait for work done off the main
 * thread, such as loading descriptions, sending reports and resuming. `StandInServer` serves
 * descriptions by vid and records report requests, which tests read back with `await`. `events`
 * holds listener callbacks in arrival order, so each test compares the exact sequence.
 */
package com.easefun.polyvsdk.ijk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvSDKClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;

/** The test is the host: it gives each address its media info, delivers the surface and runs the clock. */
@RunWith(RobolectricTestRunner.class)
public class IjkVideoViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    StandInServer server;
    Activity activity;
    IjkVideoView view;
    final List<String> events = new CopyOnWriteArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = new StandInServer();
        PolyvSDKClient.getInstance().setDownloadDir(folder.getRoot());
        activity = Robolectric.setupActivity(Activity.class);
        view = new IjkVideoView(activity);
        activity.setContentView(view);
        surface(true);
        view.setOnPreparedListener(mp -> events.add("prepared"));
        view.setOnCompletionListener(mp -> events.add("completed"));
    }

    @After
    public void tearDown() {
        view.stopPlayback();
        server.close();
    }

    /**
     * Fires `surfaceCreated` or `surfaceDestroyed` on every callback the fake holder has
     * registered, so a test can take the surface away and give it back.
     */
    void surface(boolean created) {
        SurfaceHolder holder = view.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /**
     * Gives the address a duration in `ShadowMediaPlayer`, so a player opened on it runs for that
     * long.
     */
    void media(String url, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /**
     * `idle(0)` runs only tasks already due; a larger value also moves the clock forward and runs
     * whatever comes due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the UI thread until the condition holds, for work that other threads hand back. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(condition.getAsBoolean());
    }

    String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void playsOnDemandWithAds() throws Exception {
        // The description has one bitrate-1 url and two ads: pre.mp4 lasting 2 seconds and
        // post.mp4 lasting 1 second.
        server.putVideo("vid1_a", "{\"urls\":{\"1\":\"http://cdn.example/main.mp4\"},\"adMatter\":{"
                + "\"1\":{\"matterUrl\":\"http://cdn.example/pre.mp4\",\"timeSize\":2},"
                + "\"3\":{\"matterUrl\":\"http://cdn.example/post.mp4\",\"timeSize\":1}}}");
        media("http://cdn.example/pre.mp4", 10_000);
        media("http://cdn.example/main.mp4", 7_000);
        media("http://cdn.example/post.mp4", 10_000);
        TextView countDown = new TextView(activity);
        // The `%d` is filled with the seconds left, which gives the texts asserted below.
        countDown.setText("广告 %d 秒");
        view.setAdCountDown(countDown);
        view.setOpenAd(true);

        view.setVid("vid1_a", 1);
        // In this test the stage goes to 3 while the first ad counts down, 4 for the main video,
        // and 5 after it completes.
        until(() -> view.mPlayStage == 3 && view.isPlaying());
        assertEquals("广告 2 秒", countDown.getText().toString());
        // Each idle second takes one off the countdown; after two seconds the ad gives way to the
        // main video.
        idle(1000);
        assertEquals("广告 1 秒", countDown.getText().toString());
        idle(1000);
        assertEquals(4, view.mPlayStage);
        // Seeking to 3000 in the 7-second main video leaves 4 seconds to play.
        view.seekTo(3000);
        idle(0);
        // Only the main video's preparation reaches the listener, not the ad's.
        assertEquals("[prepared]", events.toString());
        assertEquals(3000, view.getCurrentPosition());
        assertTrue(server.await("qos.example/v1/qos?type=loading&pid=" + view.pid + "&vid=vid1_a").contains("&time="));

        Thread.sleep(6500); // the demand report goes out on the sixth second watched
        assertTrue(server.await("demand-stats.example").contains("&vid=vid1_a&flow=0&pd=6&"));

        // The last 4 seconds end the main video, which is reported as completed once. The post.mp4
        // ad then shows its 1-second countdown.
        idle(4000);
        assertEquals("[prepared, completed]", events.toString());
        assertEquals(5, view.mPlayStage);
        assertEquals("广告 1 秒", countDown.getText().toString());
        idle(1000);
        assertNull(view.mMediaPlayer);
    }

    @Test
    public void playsADownloadedCopyAndReportsADamagedOrUnknownVideo() throws Exception {
        // dl_2.mp4 in the download folder makes vid dl_a at bitrate 2 play locally.
        File mp4 = folder.newFile("dl_2.mp4");
        media(mp4.getAbsolutePath(), 5000);
        view.setVid("dl_a", 2);
        idle(0);
        assertTrue(view.isPlaying() && view.isLocalPlay);
        assertEquals("[prepared]", events.toString());
        assertNull(view.playTimer);

        // An empty playlist is reported in a dialog whose message ends in (3), the code
        // `IjkUtilTest` expects for a blank playlist.
        Files.write(folder.newFile("bad_1.m3u8").toPath(), new byte[0]);
        view.setVid("bad_a", 1);
        idle(0);
        assertTrue(dialogMessage(), dialogMessage().endsWith("(3)"));
        // A vid the server does not know fails while its description loads, which happens off the
        // main thread.
        view.setVid("unknown_a", 1);
        until(() -> "视频信息加载失败".equals(dialogMessage()));
        // Neither failure sends any qos report.
        assertTrue(server.requests.toString(), server.requests.stream().noneMatch(r -> r.startsWith("qos")));
    }

    @Test
    public void playsLiveReloadsAfterAnErrorAndReopensAtTheEnd() throws Exception {
        String url = "http://live-play.example/live/u1/c1.m3u8";
        // A 60-second duration makes the stream end after one minute of looper time.
        media(url, 60_000);
        view.setLivePlay("u1", "c1");
        idle(0);
        assertTrue(view.isPlaying());
        server.await("qos.example/v1/qos?type=live_loading&pid=" + view.pid + "&uid=u1&cid=c1");
        Thread.sleep(4500);
        // About 4.5 seconds of real time produce a live report with pd=4 and flow=0.
        assertTrue(server.await("live-stats.example").contains("&uid=u1&cid=c1&flow=0&pd=4&"));

        Object player = view.mMediaPlayer;
        // On error the view sends live_error and reloads by itself with a new player object.
        playerError();
        server.await("qos.example/v1/qos?type=live_error&pid=" + view.pid + "&uid=u1&cid=c1");
        until(() -> view.mMediaPlayer != null && view.mMediaPlayer != player);
        idle(0);
        assertTrue(view.isPlaying());

        Object reloaded = view.mMediaPlayer;
        // Playing to the end reopens a live stream with a fresh player instead of completing it.
        idle(60_000);
        assertNotSame(reloaded, view.mMediaPlayer);
        assertTrue(view.isPlaying());
    }

    /**
     * Fires the wrapped `MediaPlayer`'s error listener with `MEDIA_ERROR_UNKNOWN` and
     * `MEDIA_ERROR_IO`.
     */
    void playerError() {
        shadowOf(((AndroidMediaPlayer) view.mMediaPlayer).getInternalMediaPlayer()).invokeErrorListener(1, -1004);
    }

    /**
     * Starts an online video, fails it, and waits for the qos error report carrying the pid and
     * vid.
     */
    void errorOnDemand() throws Exception {
        playOnline("err_a", "");
        playerError();
        server.await("qos.example/v1/qos?type=error&pid=" + view.pid + "&vid=err_a&error_type=video_type_on_error_listener");
    }

    @Test
    public void onDemandErrorShowsADialogWhoseOkReportsCompletion() throws Exception {
        errorOnDemand();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no error listener set, the view shows this dialog, and its OK button is expected to
        // fire completion.
        assertEquals("Cannot play video", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals("[prepared, completed]", events.toString());
    }

    @Test
    public void anErrorListenerThatHandlesTheErrorSkipsTheDialog() throws Exception {
        // The lambda returns what `events.add` returns, which is true. So the error counts as
        // handled and no dialog appears.
        view.setOnErrorListener((mp, what, extra) -> events.add("error " + what + " " + extra));
        errorOnDemand();
        assertEquals("[prepared, error 1 -1004]", events.toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resumesAtTheKeptPositionWhenTheSurfaceComesBack() throws Exception {
        File mp4 = folder.newFile("sv_1.mp4");
        media(mp4.getAbsolutePath(), 9000);
        view.setVid("sv_a", 1);
        // The surface is lost 2.5 seconds into a 9-second file, and `VideoSurfaceCallback` saves
        // the position and releases the player. Recreating the surface schedules `ResumeTask` on a
        // `Timer` thread, hence the `until`, and play resumes at 2500.
        idle(2500);
        surface(false);
        assertNull(view.mMediaPlayer);
        surface(true);
        until(() -> view.isPlaying());
        assertEquals(2500, view.getCurrentPosition());
    }

    /**
     * Serves a description with one bitrate-1 url plus `descriptionRest`, which must be empty or
     * start with a comma. It gives that url 9 seconds and waits for playback to begin.
     */
    void playOnline(String vid, String descriptionRest) throws Exception {
        server.putVideo(vid, "{\"urls\":{\"1\":\"http://cdn.example/" + vid + ".mp4\"}" + descriptionRest + "}");
        media("http://cdn.example/" + vid + ".mp4", 9000);
        view.setVid(vid, 1);
        until(() -> view.isPlaying());
    }

    @Test
    public void showsTheSubtitleOfThePlayingPosition() throws Exception {
        view.setOnVideoSRTListener(item -> events.add(item == null ? "none" : item.getText()));
        view.setOpenSRT(true);
        // The cues run from 1000 to 2500 ms with "Hello" and from 4000 to 5000 ms with "Bye".
        playOnline("srt_a", ",\"srt\":\"1\\n00:00:01,000 --> 00:00:02,500\\nHello\\n\\n2\\n00:00:04,000 --> 00:00:05,000\\nBye\"");
        idle(4000);
        // The listener is called more than once during one cue, and with null in the gap between
        // the two cues.
        assertEquals("[prepared, Hello, Hello, none, Bye]", events.toString());
        view.setOpenSRT(false);
        idle(2000);
        assertEquals(5, events.size());
    }

    @Test
    public void pausesOnceForEachQuestionWhenItsSecondComes() throws Exception {
        view.setOnQuestionOutListener(question -> events.add(question.getContent()));
        playOnline("q_a", ",\"questions\":[{\"second\":2,\"content\":\"Q1\"},{\"second\":4,\"content\":\"Q2\"}]");
        idle(2500);
        until(() -> !view.isPlaying());
        assertEquals("[prepared, Q1]", events.toString());
        // Resuming does not report Q1 again; Q2 comes at second 4.
        view.start();
        idle(2000);
        until(() -> !view.isPlaying());
        assertEquals("[prepared, Q1, Q2]", events.toString());
    }

    void touch(int action, float x, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, events.size(), action, x, y, 0));
    }

    @Test
    public void turnsTouchesIntoGestureCallbacks() {
        // Each gesture callback gets two booleans, which are recorded after its name.
        view.setClick((start, end) -> events.add("click " + start + end));
        view.setRightUp((start, end) -> events.add("rightUp " + start + end));
        view.setSwipeRight((start, end) -> events.add("swipeRight " + start + end));
        // Lets layout run so `getWidth` returns the laid-out width.
        idle(0);
        float right = view.getWidth() * 0.75f;
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_UP, 10, 10);
        touch(MotionEvent.ACTION_DOWN, right, 300);
        touch(MotionEvent.ACTION_MOVE, right, 270);
        touch(MotionEvent.ACTION_UP, right, 270);
        touch(MotionEvent.ACTION_DOWN, 10, 100);
        touch(MotionEvent.ACTION_MOVE, 40, 100);
        touch(MotionEvent.ACTION_UP, 40, 100);
        // A tap gives one click. A 30-pixel upward drag on the right gives `rightUp` twice, and a
        // 30-pixel rightward drag gives `swipeRight` twice, each first with true,false and then
        // with false,true.
        assertEquals("[click truetrue, rightUp truefalse, rightUp falsetrue, swipeRight truefalse, swipeRight falsetrue]",
                events.toString());
    }
}
