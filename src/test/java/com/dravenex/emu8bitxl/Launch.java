package com.dravenex.emu8bitxl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Starts the app in Robolectric; with -Drom=FILE, picks that ROM in the document picker. Prints what shows. */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    /** Serves files as the system document picker does: content Uris with their display names. */
    public static class Picker extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            // Only DISPLAY_NAME is offered, in a single row. The projection, selection and sort
            // arguments are ignored.
            cursor.addRow(new Object[]{uri.getLastPathSegment()});
            return cursor;
        }
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The requested mode is ignored, so the file always opens read-only. This works
            // because pickRom puts the file's absolute path straight after the authority.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        public String getType(Uri uri) { return "application/octet-stream"; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Writes a console ROM image (iNES header) with that body. */
    public static File rom(File dir, String name, String body) throws IOException {
        File file = new File(dir, name);
        dir.mkdirs();
        // The 16-byte header is the four-byte magic followed by 12 zero bytes, and the body
        // follows it as text. For example, body "game" makes a 20-byte file. That is long enough
        // for Emulator's check, which needs at least 16 bytes starting with the magic.
        Files.write(file.toPath(), ("NES\u001a" + "\0".repeat(12) + body).getBytes());
        return file;
    }

    /** Presses the controls' button with that text, as a user does. */
    public static void press(MainActivity activity, int text) {
        ArrayList<View> found = new ArrayList<>();
        // Searches controlsView for views whose text matches the resource string. Only the first
        // match is clicked, and get(0) throws IndexOutOfBoundsException if no view has that text.
        activity.controlsView.findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** Presses Select ROM and answers the document picker with the file. */
    public static void pickRom(MainActivity activity, File rom) {
        // Registers Picker under the "picker" authority so that the content resolver can open the
        // result Uri.
        Robolectric.setupContentProvider(Picker.class, "picker");
        press(activity, R.string.select_rom);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Answers the exact intent that was started for result with RESULT_OK and the file's Uri,
        // as the real picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picker" + rom.getAbsolutePath())));
        // Runs work posted to the main looper, so the load's effects are in place when the caller
        // checks them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String rom = System.getProperty("rom");
        if (rom != null)
            pickRom(activity, new File(rom));
        System.out.println("controls " + (activity.controlsView.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
