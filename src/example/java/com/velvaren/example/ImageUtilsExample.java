/*
 * Runs the image utilities end to end. A 400 by 200 blue PNG is served by the JDK's HttpServer on
 * a free loopback port, downloadImage saves it into a temporary folder, and resizeImage writes it
 * twice with 100 by 100 bounds. After each call, awaitEvent waits for the completion or error
 * event and the new events are printed. Each output's dimensions are read with a bounds-only
 * decode.
 */
package com.velvaren.example;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;
import com.velvaren.nativeExtensions.aneimageutils.AneImageUtilsExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The image utilities as AIR uses them: download from a server on 127.0.0.1, then resize. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsExample {
    @Test
    public void imageUtils() throws Exception {
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.png", exchange -> {
            // The declared length equals the body size, so the client receives a fixed-length
            // response. close ends the exchange.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        File dir = Files.createTempDirectory("imageutils").toFile();
        try {
            AirHost host = new AirHost(new AneImageUtilsExtension());
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png";
            String file = new File(dir, "photo.png").getPath();
            System.out.println("[image utils] downloadImage(" + url + ", " + file + ")");
            host.call("downloadImage", url, file);
            // The returned event is ignored. printEvents(0) then shows whatever arrived, an error
            // included.
            host.awaitEvent(5000, "DOWNLOAD_COMPLETE", "DOWNLOAD_ERROR");
            int seen = host.printEvents(0);

            // Each row holds an output file name, then two strings that are parsed into the int
            // and double arguments of resizeImage.
            String[][] targets = {{"small.jpg", "0", "0.85"}, {"small.png", "1", "1"}};
            for (String[] target : targets) {
                String out = new File(dir, target[0]).getPath();
                System.out.println("[image utils] resizeImage(" + file + ", " + out + ", 100, 100, " + target[1] + ", " + target[2] + ")");
                host.call("resizeImage", file, out, 100, 100, Integer.parseInt(target[1]), Double.parseDouble(target[2]));
                host.awaitEvent(5000, "RESIZE_IMAGE_COMPLETE", "RESIZE_IMAGE_ERROR");
                seen = host.printEvents(seen);
                // With inJustDecodeBounds set, only the width and height are read and no pixels
                // are allocated.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(out, bounds);
                System.out.println("  " + target[0] + " is " + bounds.outWidth + "x" + bounds.outHeight + ", " + new File(out).length() + " bytes");
            }
        } finally {
            // The server is stopped even when a call throws, and stop(0) does not wait for open
            // exchanges.
            server.stop(0);
        }
    }
}
