package com.velvaren.nativeExtensions.aneimageutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sun.net.httpserver.HttpServer;
import com.velvaren.example.AirHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private AirHost host;
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        host = new AirHost(new AneImageUtilsExtension());
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served. Any other path gets HttpServer's 404, which the missing-URL
        // test relies on.
        server.createContext("/image.png", exchange -> {
            byte[] body = "image bytes".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The base URL is built from the port actually bound, so it is known only after start.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops at once with no delay, so servers do not pile up across tests.
        server.stop(0);
    }

    @Test
    public void downloadWritesTheFileAndReportsComplete() throws Exception {
        String file = new File(folder.getRoot(), "a.png").getPath();
        host.call("downloadImage", base + "/image.png", file);

        assertArrayEquals(new String[]{"DOWNLOAD_COMPLETE", base + "/image.png|" + file},
                host.awaitEvent(5000, "DOWNLOAD_COMPLETE", "DOWNLOAD_ERROR"));
        assertEquals("image bytes", new String(Files.readAllBytes(new File(file).toPath())));
    }

    @Test
    public void downloadOfAMissingUrlReportsError() {
        String file = new File(folder.getRoot(), "b.png").getPath();
        // No context matches /missing.png, so the server answers 404 and the extension should send
        // DOWNLOAD_ERROR.
        host.call("downloadImage", base + "/missing.png", file);

        assertArrayEquals(new String[]{"DOWNLOAD_ERROR", base + "/missing.png|" + file},
                host.awaitEvent(5000, "DOWNLOAD_COMPLETE", "DOWNLOAD_ERROR"));
    }

    private File source() throws Exception {
        File source = folder.newFile("source.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            // A 400x200 blank bitmap saved as PNG gives a 2:1 source. The quality value of 100 has
            // no effect on PNG.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return source;
    }

    @Test
    public void resizeFitsTheImageInTheBox() throws Exception {
        File source = source();
        String target = new File(folder.getRoot(), "small.png").getPath();
        // Fitting 400x200 into a 100x100 box keeps the 2:1 ratio, which gives 100x50.
        host.call("resizeImage", source.getPath(), target, 100, 100, 1, 1.0);

        assertEquals("RESIZE_IMAGE_COMPLETE", host.awaitEvent(5000, "RESIZE_IMAGE_COMPLETE", "RESIZE_IMAGE_ERROR")[0]);
        Bitmap result = BitmapFactory.decodeFile(target);
        assertEquals(100, result.getWidth());
        assertEquals(50, result.getHeight());
    }

    @Test
    public void resizeOfAMissingSourceOrThatCannotBeSavedReportsError() throws Exception {
        String source = new File(folder.getRoot(), "none.png").getPath();
        String target = new File(folder.getRoot(), "out.jpg").getPath();
        // The source file was never created, so the resize has nothing to read.
        host.call("resizeImage", source, target, 100, 100, 0, 0.8);

        assertArrayEquals(new String[]{"RESIZE_IMAGE_ERROR", source + "|" + target},
                host.awaitEvent(5000, "RESIZE_IMAGE_COMPLETE", "RESIZE_IMAGE_ERROR"));

        // A quality of 85 where 0.85 is meant is past what compress takes, so nothing is written.
        source = source().getPath();
        host.call("resizeImage", source, target, 100, 100, 0, 85.0);
        assertArrayEquals(new String[]{"RESIZE_IMAGE_ERROR", source + "|" + target},
                host.awaitEvent(5000, "RESIZE_IMAGE_COMPLETE", "RESIZE_IMAGE_ERROR"));
    }
}
