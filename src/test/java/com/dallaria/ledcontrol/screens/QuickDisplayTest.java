package com.dallaria.ledcontrol.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.AppRun;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.PreMediaActivity;
import com.dallaria.ledcontrol.activity.QuickDisplayActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.stub.ControllerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Quick display lists the phone's pictures; a tap previews one, a swipe up publishes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class QuickDisplayTest {
    static File picture;

    /** The phone's media store holding one picture. */
    public static class Media extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, android.os.Bundle args, android.os.CancellationSignal s) {
            if (args != null && args.getInt(android.content.ContentResolver.QUERY_ARG_OFFSET) > 0) {
                return new MatrixCursor(projection); // one page holds everything
            }
            return query(uri, projection, null, null, null);
        }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String sort) {
            if (uri.getPath().contains("video")) {
                return new MatrixCursor(projection == null ? new String[]{"_id"} : projection);
            }
            String[] columns = projection == null ? new String[]{"_id", "date_added", "date_modified", "_display_name", "_data", "mime_type"} : projection;
            MatrixCursor cursor = new MatrixCursor(columns);
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                switch (columns[i]) {
                    case "_id": row[i] = 1L; break;
                    case "date_added": case "date_modified": row[i] = 1700000000L; break;
                    case "_display_name": row[i] = picture.getName(); break;
                    case "_data": row[i] = picture.getAbsolutePath(); break;
                    case "mime_type": row[i] = "image/png"; break;
                    default: row[i] = null;
                }
            }
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsThePhonesPicturesPreviewsOneAndPublishesIt() throws Exception {
        try (AppRun run = new AppRun()) {
            picture = new File(run.app.getFilesDir(), "beach.png");
            ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
            Robolectric.buildContentProvider(Media.class).create("media");

            DeviceInfo controller = new DeviceInfo();
            controller.setIp("127.0.0.3");
            controller.setActState(2);
            Intent intent = new Intent().putParcelableArrayListExtra("chooseList", new ArrayList<>(Arrays.asList(controller)));
            ActivityController<QuickDisplayActivity> screen = Robolectric.buildActivity(QuickDisplayActivity.class, intent).setup();
            QuickDisplayActivity quick = screen.get();
            RecyclerView[] grid = new RecyclerView[1];
            AppRun.waitFor(() -> (grid[0] = quick.findViewById(R.id.recyclerView)) != null
                    && grid[0].getAdapter().getItemCount() == 2 && grid[0].findViewHolderForAdapterPosition(1) != null);
            grid[0].findViewHolderForAdapterPosition(1).itemView.performClick();

            Intent preview = shadowOf(quick).getNextStartedActivity();
            ArrayList<Uri> shown = preview.getParcelableArrayListExtra("uriList");
            assertEquals(Arrays.asList(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)), shown);
            PreMediaActivity pre = Robolectric.buildActivity(PreMediaActivity.class, preview).setup().get();
            assertFalse(pre.isFinishing());

            // A swipe up publishes the previewed picture to the chosen controller alone.
            long t = SystemClock.uptimeMillis();
            pre.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 1200, 0));
            pre.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 800, 0));
            pre.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, 400, 0));
            ControllerStub.Controller led3 = run.stub.controller("127.0.0.3");
            AppRun.waitFor(() -> led3.getProgress().contains(100));
            byte[] png = Files.readAllBytes(picture.toPath());
            AppRun.waitFor(() -> led3.getDownloads().values().stream().anyMatch(b -> Arrays.equals(png, b)));
            assertFalse(run.stub.controller("127.0.0.2").getCommands().contains(2));

            // Turned, the screen is made again: its grid shows the picture again.
            screen.recreate();
            AppRun.waitFor(() -> (grid[0] = screen.get().findViewById(R.id.recyclerView)) != null
                    && grid[0].getAdapter().getItemCount() == 2 && grid[0].findViewHolderForAdapterPosition(1) != null);
        }
    }
}
