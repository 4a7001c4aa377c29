/*
 * Runs the app's S3 download and remote-size calls against a local moto_server that imitates S3,
 * started once per class on a free port. Each test uploads the object reel holding BODY and calls
 * the activity. It then idles the main looper until the recorded native callback appears, and
 * checks that callback's arguments.
 */
package net.welmenix.xtreme;

import static android.os.Looper.getMainLooper;
import static net.welmenix.xtreme.NativeShadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.*;
import com.amazonaws.services.s3.*;
import java.io.File;
import java.net.*;
import java.nio.file.Files;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AwsTest {
    static Process moto;
    static int port;
    static final String BODY = "reel data", ERR = "awsCallbackDownloadError", OK = "awsCallbackDownloadSuccess",
            SIZE = "awsCallbackRemoteFileSize";
    static final long N = BODY.length();

    @BeforeClass
    public static void startMoto() throws Exception {
        // Binding port 0 lets the OS pick a free port, and the socket is closed again so
        // moto_server can take it.
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        moto = new ProcessBuilder("moto_server", "-H", "127.0.0.1", "-p", "" + port)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls every 100 ms until a connection succeeds, and fails if the process exits or 30
        // seconds pass.
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", port)) { return; } catch (Exception e) {
                if (!moto.isAlive() || System.currentTimeMillis() > end) throw new AssertionError("moto", e);
            }
        }
    }

    @AfterClass
    public static void stopMoto() throws Exception {
        if (moto != null) { moto.destroy(); moto.waitFor(); }
    }

    static AmazonS3Client s3() {
        AmazonS3Client c = new AmazonS3Client(new BasicAWSCredentials("k", "s"), Region.getRegion(Regions.US_EAST_1));
        c.setEndpoint("http://127.0.0.1:" + port);
        // Path-style access keeps the bucket name in the URL path, since the endpoint is a bare IP
        // address with no bucket host names.
        c.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        c.createBucket("slots");
        c.putObject("slots", "reel", BODY);
        return c;
    }

    static void await(String name) throws Exception {
        // Callbacks are posted to the main looper, so it is idled on each pass; after 30 seconds
        // the loop fails with the callback's name.
        for (long end = System.currentTimeMillis() + 30000; of(name).isEmpty(); Thread.sleep(20)) {
            assertTrue(name, System.currentTimeMillis() < end);
            Harness.idle();
        }
    }

    @Test
    public void download() throws Exception {
        var a = Harness.start().get();
        var tu = TransferUtility.builder().s3Client(s3()).context(a.getApplication()).build();
        var f = new File(a.getCacheDir(), "reel");

        int id = a.aws_DownloadFile(41, tu, "slots", "reel", f.getPath());
        await(OK);
        assertEquals(41, one(OK)[0]);
        var pr = of("awsCallbackDownloadProgress");
        // N is the 9 characters of reel data, so progress runs from [41, 0, 9] to [41, 9, 9],
        // where 41 is the id passed in.
        assertArrayEquals(new Object[]{41, 0L, N}, pr.get(0));
        assertArrayEquals(new Object[]{41, N, N}, pr.get(pr.size() - 1));
        assertEquals(BODY, Files.readString(f.toPath()));

        int id2 = a.aws_DownloadFile(42, tu, "slots", "gone", f + "2");
        await(ERR);
        assertEquals("gone", tu.getTransferById(id2).getKey());
        assertTrue(0 < id && id < id2);
        assertEquals(42, of(ERR).get(0)[0]);
        // A missing key gives the error callback with S3's NoSuchKey code in its message, and no
        // second success.
        assertTrue(((String) of(ERR).get(0)[1]).contains("NoSuchKey"));
        assertEquals(1, of(OK).size());
    }

    @Test
    public void remoteFileSize() throws Exception {
        var a = Harness.start().get();
        var c = s3();
        // Drains earlier main-looper work so that the idle check below waits only for what the
        // size query posts.
        Harness.idle();
        XtremeActivity.aws_remoteFileSize(7, c, a, "slots", "reel");
        for (long end = System.currentTimeMillis() + 30000; shadowOf(getMainLooper()).isIdle(); Thread.sleep(20))
            assertTrue(System.currentTimeMillis() < end);
        // The size is recorded only once the posted result runs on the main looper, so nothing
        // appears before idling.
        assertTrue(of(SIZE).isEmpty());
        await(SIZE);
        assertArrayEquals(new Object[]{7, N}, one(SIZE));
        calls.clear();
        XtremeActivity.aws_remoteFileSize(8, c, a, "slots", "gone");
        await(SIZE);
        // A missing object reports a size of -1.
        assertArrayEquals(new Object[]{8, -1L}, one(SIZE));
    }
}
