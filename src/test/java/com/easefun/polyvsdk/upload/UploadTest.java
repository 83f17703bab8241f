/*
 * Runs `PolyvMTUploadVideo` and `PolyvMThreadUploadManager` against `StandInServer` on real
 * threads. It covers a whole upload, pause and resume, refused uploads, and the manager's per-file
 * uploaders. Each test blocks on a `Recorder` until an upload ends. `await` then swaps in a fresh
 * latch, so one `Recorder` can wait for several runs in turn.
 */
package com.easefun.polyvsdk.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.easefun.polyvsdk.PolyvSDKClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.StandInServer;

public class UploadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StandInServer server;

    /** Records each callback as "name arg...", and counts down on success, fail or pause(true). */
    static class Recorder implements PolyvMTUploadVideo.UploadListener {
        final List<String> events = new CopyOnWriteArrayList<String>();
        CountDownLatch done = new CountDownLatch(1);
        /**
         * Runs on the uploader's thread inside each `upCount`, letting a test act in the middle of
         * an upload.
         */
        volatile Runnable onCount;

        public void start(boolean prepare) { events.add("start " + prepare); }
        public void pause(boolean pl) { events.add("pause " + pl); if (pl) done.countDown(); }
        public void upCount(long cp, long pb) {
            events.add("upCount " + cp + " " + pb);
            if (onCount != null) onCount.run();
        }
        public void success(long pb, String vid) { events.add("success " + pb + " " + vid); done.countDown(); }
        public void fail(int suc) { events.add("fail " + suc); done.countDown(); }

        void await() throws InterruptedException {
            // Fails after 20 seconds, using the logged calls as the message.
            assertTrue(events.toString(), done.await(20, TimeUnit.SECONDS));
            done = new CountDownLatch(1);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The vid of each uploaded file starts with this user id.
        PolyvSDKClient.getInstance().setUserId("u12345");
        PolyvSDKClient.getInstance().setWritetoken("token");
        server = new StandInServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private File video(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding `Random` with the size makes the content identical on every run.
        new Random(size).nextBytes(data);
        File file = folder.newFile(name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Sets a fresh `Recorder`, starts the upload, and blocks until it succeeds, fails or pauses
     * with true.
     */
    private static Recorder upload(PolyvMTUploadVideo uploader, Runnable onCount) throws Exception {
        Recorder recorder = new Recorder();
        recorder.onCount = onCount;
        uploader.setUploadListener(recorder);
        uploader.start();
        recorder.await();
        return recorder;
    }

    private static Recorder upload(String path) throws Exception {
        return upload(new PolyvMTUploadVideo(path, "title", "desc"), null);
    }

    @Test
    public void uploadsTheWholeFile() throws Exception {
        File file = video("a.mp4", 300_000);
        List<String> events = upload(file.getPath()).events;
        String vid = PolyvMTUploadVideo.getVid(file.getPath());
        assertTrue(vid.startsWith("u12345") && vid.endsWith("_u"));
        // The first call is start(false), and start(true) follows at some point. The last call is
        // success with the file size and vid.
        assertEquals("start false", events.get(0));
        assertTrue(events.contains("start true"));
        assertTrue(events.contains("upCount 4098 300000"));
        assertEquals("success 300000 " + vid, events.get(events.size() - 1));
        // The server holds exactly the file's bytes under that vid.
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.uploaded(vid));
    }

    @Test
    public void pauseStopsAndStartResumesFromTheServersOffset() throws Exception {
        File file = video("b.mov", 400_000);
        PolyvMTUploadVideo uploader = new PolyvMTUploadVideo(file.getPath(), "title", "desc");
        AtomicBoolean paused = new AtomicBoolean();
        Recorder recorder = upload(uploader, () -> {
            // Only the first progress call pauses the upload, from inside the listener on the
            // upload thread.
            if (!paused.getAndSet(true)) {
                uploader.pause();
                try {
                    Thread.sleep(300); // lets the pause take hold while the upload is under way
                } catch (InterruptedException e) {
                }
            }
        });
        String vid = PolyvMTUploadVideo.getVid(file.getPath());
        assertTrue(recorder.events.toString(), recorder.events.contains("pause true"));
        // Waits up to one second, 100 rounds of 10 ms, for `isUploading` to drop.
        for (int i = 0; uploader.isUploading() && i < 100; i++) {
            Thread.sleep(10); // the flag drops just after the callback
        }
        assertFalse(uploader.isUploading());
        int held = server.uploaded(vid).length;
        // Some of the file, but not all of it, reached the server before the pause.
        assertTrue("held " + held, held > 0 && held < 400_000);

        recorder.events.clear();
        // Starting again carries on from what the server already holds, and the result matches the
        // whole file.
        uploader.start();
        recorder.await();
        assertEquals("success 400000 " + vid, recorder.events.get(recorder.events.size() - 1));
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.uploaded(vid));
    }

    @Test
    public void refusesMissingFilesOtherFormatsFilesOverTheQuotaAndAnUnreachableServer() throws Exception {
        // A missing file fails with 1 and gets no start call.
        assertEquals("[fail 1]", upload(new File(folder.getRoot(), "none.mp4").getPath()).events.toString());
        // A .txt file fails with 2, also before any start call.
        assertEquals("[fail 2]", upload(video("notes.txt", 10).getPath()).events.toString());
        server.quota = 15_000;
        // Under a quota of 15000 bytes, a 20000-byte file gets start(false) and then fail 3.
        assertEquals("[start false, fail 3]", upload(video("d.mp4", 20_000).getPath()).events.toString());
        upload(video("e.mp4", 10_000).getPath());
        // The 10000 bytes already uploaded count against the quota. So 9000 more, 19000 in all,
        // also fail with 3.
        assertTrue(upload(video("f.mp4", 9_000).getPath()).events.contains("fail 3"));
        server.close();
        // With the server closed, the result is again start(false) and fail 3.
        assertEquals("[start false, fail 3]", upload(video("c.mp4", 10).getPath()).events.toString());
    }

    @Test
    public void managerHandsOutOneUploaderPerFileAndStartsAndStopsAll() throws Exception {
        String one = video("m1.mp4", 20_000).getPath();
        String two = video("m2.flv", 30_000).getPath();
        PolyvMTUploadVideo first = PolyvMThreadUploadManager.getPolyvUploader(one, "1", "");
        // Uploaders are keyed by path, so another title for the same path returns the same object.
        assertSame(first, PolyvMThreadUploadManager.getPolyvUploader(one, "other", ""));
        Recorder r1 = new Recorder();
        Recorder r2 = new Recorder();
        first.setUploadListener(r1);
        PolyvMThreadUploadManager.getPolyvUploader(two, "2", "").setUploadListener(r2);
        // The count is taken as a baseline rather than assumed to be 2.
        int size = PolyvMThreadUploadManager.getSize();

        // `startAll` starts both uploaders, and each `Recorder` waits for its own success.
        PolyvMThreadUploadManager.startAll();
        r1.await();
        r2.await();
        assertArrayEquals(Files.readAllBytes(new File(two).toPath()), server.uploaded(PolyvMTUploadVideo.getVid(two)));
        assertTrue(r1.events.contains("success 20000 " + PolyvMTUploadVideo.getVid(one)));

        // `stopAll` is expected to call pause(true) even on finished uploads, which is what ends
        // both waits; r2's call is checked.
        PolyvMThreadUploadManager.stopAll();
        r1.await();
        r2.await();
        assertTrue(r2.events.contains("pause true"));

        Thread.sleep(200); // a pause takes no other until its task ends, just after pause(true)
        // Removal is expected to call the listener once more, ending r1's wait. It also drops the
        // path, so the count falls by one.
        PolyvMThreadUploadManager.removePolyvDownload(one);
        r1.await();
        assertEquals(size - 1, PolyvMThreadUploadManager.getSize());
        // Asking again for the removed path creates a new uploader.
        assertNotSame(first, PolyvMThreadUploadManager.getPolyvUploader(one, "1", ""));
    }
}
