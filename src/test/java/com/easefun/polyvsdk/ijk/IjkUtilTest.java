/*
 * Checks `IjkUtil` against a temporary download folder. It covers the status codes of
 * `validateM3U8Video`, the local MP4 and m3u8 playback addresses, and the query strings of the
 * statistics requests caught by `StandInServer`. For vid abc_a at bitrate 1, the files are
 * abc_1.m3u8, abc/abc_1_0.ts and abc_1.key, named from the part of the vid before the underscore.
 */
package com.easefun.polyvsdk.ijk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.easefun.polyvsdk.PolyvSDKClient;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IjkUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String path, String content) throws IOException {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /** A whole m3u8 download of vid abc_a at bitrate 1. */
    static void wholeDownload(File dir) throws IOException {
        Files.write(new File(dir, "abc_1.m3u8").toPath(), "#EXTM3U\n#EXTINF:10,\n/abc_1_0.ts\n#EXT-X-ENDLIST\n".getBytes());
        new File(dir, "abc").mkdirs();
        Files.write(new File(dir, "abc/abc_1_0.ts").toPath(), new byte[] {1});
        Files.write(new File(dir, "abc_1.key").toPath(), new byte[] {2});
    }

    @Test
    public void validatesADownloadedM3U8Video() throws Exception {
        // Having no download folder and having an empty one both give 2. The complete set of files
        // gives 1.
        PolyvSDKClient.getInstance().setDownloadDir(null);
        assertEquals(2, IjkUtil.validateM3U8Video("abc_a", 1));
        PolyvSDKClient.getInstance().setDownloadDir(folder.getRoot());
        assertEquals(2, IjkUtil.validateM3U8Video("abc_a", 1));
        wholeDownload(folder.getRoot());
        assertEquals(1, IjkUtil.validateM3U8Video("abc_a", 1));

        new File(folder.getRoot(), "abc_1.key").delete();
        // Without the key file the result is 6.
        assertEquals(6, IjkUtil.validateM3U8Video("abc_a", 1));
        // The key stays missing from here on, yet codes 5, 4 and 3 come back. So these playlist
        // cases are reported ahead of the missing key.
        write("abc_1.m3u8", "#EXTM3U\n/abc_1_0.ts\n/abc_1_1.ts\n");
        // This playlist lists abc_1_1.ts, which is not on disk, and has no end tag.
        assertEquals(5, IjkUtil.validateM3U8Video("abc_a", 1));
        write("abc_1.m3u8", "#EXTM3U\n#EXT-X-ENDLIST\n");
        // An end tag with no segment gives 4, and a blank playlist gives 3.
        assertEquals(4, IjkUtil.validateM3U8Video("abc_a", 1));
        write("abc_1.m3u8", " \n");
        assertEquals(3, IjkUtil.validateM3U8Video("abc_a", 1));
    }

    private static HttpURLConnection get(Uri uri) throws IOException {
        return (HttpURLConnection) new URL(uri.toString()).openConnection();
    }

    @Test
    public void givesLocalPlaybackAddresses() throws Exception {
        PolyvSDKClient.getInstance().setDownloadDir(folder.getRoot());
        // Returns null until abc_2.mp4 exists; after that, `getLocalMP4Uri` gives that file's
        // absolute path.
        assertNull(IjkUtil.validateMP4Video("abc_a", 2));
        File mp4 = write("abc_2.mp4", "mp4");
        assertEquals(Uri.parse(mp4.getAbsolutePath()), IjkUtil.getLocalMP4Uri(IjkUtil.validateMP4Video("abc_a", 2)));

        wholeDownload(folder.getRoot());
        Uri uri = IjkUtil.getLocalM3U8Uri("pid1", "abc_a", 1);
        assertEquals("127.0.0.1", uri.getHost());
        assertEquals("pid1", uri.getQueryParameter("pid"));
        HttpURLConnection conn = get(uri);
        assertEquals(200, conn.getResponseCode());
        assertEquals(new String(Files.readAllBytes(new File(folder.getRoot(), "abc_1.m3u8").toPath())),
                new Scanner(conn.getInputStream()).useDelimiter("\\A").next());

        // Inserting a 0 at the start of the sign value must get a 403.
        Uri forged = Uri.parse(uri.toString().replace("sign=", "sign=0"));
        assertEquals(403, get(forged).getResponseCode());
    }

    @Test
    public void sendsPlayStatistics() throws Exception {
        // The demand report takes its uid from this user id, whereas `statLive` receives its uid
        // as an argument.
        PolyvSDKClient.getInstance().setUserId("user1");
        try (StandInServer server = new StandInServer()) {
            IjkUtil.statDemand("pid1", "vid_a", 10, 6, 7, 12, 300);
            String demand = server.await("demand-stats.example/v1/view?");
            // The arguments land in the query as flow 10, pd 6, sd 7, cts 12 and duration 300. The
            // sign is the MD5 hex of the salt string followed by pid, vid, flow, pd and cts with
            // no separators, so sd is not signed.
            assertTrue(demand, demand.matches(".*\\?pid=pid1&uid=user1&vid=vid_a&flow=10&pd=6&sd=7&ts=\\d+&sign="
                    + DigestUtils.md5Hex("SIGN_SALT_PLACEHOLDERpid1vid_a10612")
                    + "&session_id=&param1=&param2=&param3=&param4=&param5=player-android-sdk1.0.25&cts=12&duration=300"));

            IjkUtil.statLive("pid2", "user2", "cid2", 0, 4, 5);
            String live = server.await("live-stats.example/v1/view?");
            // The live sign uses pid, cid, flow and pd, here pid2, cid2, 0 and 4. The uid and sd 5
            // are left out of it.
            assertTrue(live, live.matches(".*\\?pid=pid2&uid=user2&cid=cid2&flow=0&pd=4&sd=5&ts=\\d+&sign="
                    + DigestUtils.md5Hex("SIGN_SALT_PLACEHOLDERpid2cid204")
                    + "&session_id=&param1=&param2=&param3=&param4=&param5=player-android-sdk1.0.25"));
        }
    }
}
