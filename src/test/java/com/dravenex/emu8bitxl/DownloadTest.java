/*
 * Tests the free ROM download end to end against a local server, checking the toast text and the
 * files written. serve answers every path with the given status and, for 200, a zip of two ROMs
 * inside a roms folder. outcome waits for the toast, and stopServer undoes the proxy settings. The
 * button keeps the pack whole in Download, while the SDK 29 path unpacks it into basePath.
 */
package com.dravenex.emu8bitxl;

import static org.junit.Assert.*;

import android.os.Build;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The ROM pack is served by a local HTTP server that the standard proxy settings point at. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    private HttpServer server;

    private byte[] serve(int status) throws Exception {
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(pack)) {
            for (String name : new String[]{"one.nes", "two.nes"}) {
                // The roms/ prefix checks that unpacking drops folder names from entries.
                zip.putNextEntry(new ZipEntry("roms/" + name));
                zip.write(("NES\u001a " + name).getBytes());
            }
        }
        // Port 0 lets the system pick a free port, read back below for the proxy setting.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 tells the server there is no response body, used for the error
            // status.
            exchange.sendResponseHeaders(status, status == 200 ? pack.size() : -1);
            exchange.getResponseBody().write(status == 200 ? pack.toByteArray() : new byte[0]);
            exchange.close();
        });
        server.start();
        // HttpURLConnection routes plain-HTTP requests through this proxy, so the real host is
        // never contacted, and the context at / answers whatever path is asked for.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        return pack.toByteArray();
    }

    private String outcome() throws InterruptedException {
        // Polls up to 200 times with 25 ms sleeps, about 5 s, idling the main looper each time so
        // a toast posted by the download is shown.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void packArrivesWholeInDownloadFolder() throws Exception {
        byte[] pack = serve(200);
        Launch.press(activity, R.string.download_free_roms);
        assertEquals("Files downloaded: 1", outcome());
        // The file name comes from the URL's last path segment, and its bytes must equal exactly
        // what was served.
        assertArrayEquals(pack, Files.readAllBytes(new File(downloads, "free_roms.zip").toPath()));
    }

    @Test
    public void packIsUnpackedInBasePathBeforeAndroid11() throws Exception {
        serve(200);
        // SDK_INT is static and shared, so it is restored in finally even when the assertion
        // fails.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            activity.onClickDownloadFreeRoms(null);
            // Two unpacked entries give a count of 2, whereas the whole pack counts as 1.
            assertEquals("Files downloaded: 2", outcome());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        File base = new File(activity.storagePaths.basePath);
        assertTrue(new File(base, "one.nes").exists() && new File(base, "two.nes").exists());
        // The archive is deleted once unpacking has finished.
        assertFalse(new File(base, "free_roms.zip").exists());
    }

    @Test
    public void missingPackIsToldAndLeavesNoFile() throws Exception {
        serve(404);
        Launch.press(activity, R.string.download_free_roms);
        assertEquals("Download failed", outcome());
        // The 404 throws before the file is created, so none is left behind.
        assertFalse(new File(downloads, "free_roms.zip").exists());
    }
}
