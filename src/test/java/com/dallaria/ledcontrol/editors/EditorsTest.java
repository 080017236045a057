package com.dallaria.ledcontrol.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.AppRun;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.base.BaseFragment;
import com.dallaria.ledcontrol.bean.Element;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The program canvas and its element editors, through MainActivity as SplashActivity starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class EditorsTest {
    private AppRun run;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        main = run.main(run.splash(true)).get();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** Taps "+" and then the widget row named [name]; returns the editor tab that opens. */
    private <T extends BaseFragment> T addWidget(int name, Class<T> type) {
        main.findViewById(R.id.add_item).performClick();
        PopupWindow pop = shadowOf(run.app).getLatestPopupWindow();
        RecyclerView list = pop.getContentView().findViewById(R.id.recycler_view);
        AppRun.waitFor(() -> list.getChildCount() == 10);
        String label = main.getString(name);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRun.visibleTexts(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
            }
        }
        Fragment[] f = new Fragment[1];
        AppRun.waitFor(() -> {
            for (Fragment g : main.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(g) && g.getView() != null) {
                    f[0] = g;
                }
            }
            return f[0] != null && ((BaseFragment) f[0]).getElement().id > 0;
        });
        return type.cast(f[0]);
    }

    private static <T> T first(java.util.List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Test
    public void textWidgetIsAddedEditedAndSavedAndAnEmptyTextIsRefused() {
        com.dallaria.ledcontrol.fragment.TxtFragment txt =
                addWidget(R.string.txt, com.dallaria.ledcontrol.fragment.TxtFragment.class);
        txt.requireView().findViewById(R.id.content).performClick();
        DialogFragment input = AppRun.shown(txt.getChildFragmentManager(), "EditText");
        EditText field = input.requireView().findViewById(R.id.et_content);
        field.setText("");
        input.requireView().findViewById(R.id.tv_ok).performClick();
        assertEquals(main.getString(R.string.content_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isAdded());

        field.setText("Sale today");
        input.requireView().findViewById(R.id.tv_ok).performClick();
        AppRun.waitFor(() -> !input.isAdded());
        assertTrue(AppRun.visibleTexts(txt.requireView()).contains("Sale today"));
        long id = txt.getElement().id;
        AppRun.waitFor(() -> "Sale today".equals(LitePal.find(Element.class, id).divtext));
        assertEquals(3, LitePal.find(Element.class, id).type);
    }

    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void canvasResizesAndMovesAnElementAndTheSavedCoordinatesFollow() {
        BaseFragment txt = addWidget(R.string.txt, com.dallaria.ledcontrol.fragment.TxtFragment.class);
        View box = null;
        for (int i = 0; i < txt.getElementLayout().getChildCount(); i++) {
            if (txt.getElementLayout().getChildAt(i) instanceof com.dallaria.ledcontrol.view.FreeView) {
                box = txt.getElementLayout().getChildAt(i);
            }
        }
        View canvas = (View) txt.getElementLayout().getParent();
        View free = box;
        AppRun.waitFor(() -> free.getWidth() > 0 && canvas.getWidth() > 0);
        int w = box.getWidth(), h = box.getHeight();
        Element e = txt.getElement();
        int apfW = main.getCurrentApf().width, apfH = main.getCurrentApf().height;

        drag(box, w * 0.9f, h * 0.9f, w * 0.45f, h * 0.45f);        // bottom-right handle: half size
        AppRun.waitFor(() -> free.getWidth() < w * 0.6f);
        assertEquals(apfW / 2.0, e.width, apfW * 0.05);
        assertEquals(apfH / 2.0, e.height, apfH * 0.05);

        drag(box, w * 0.25f, h * 0.25f, w * 0.5f, h * 0.5f);       // middle: moved by a quarter
        assertEquals(apfW / 4.0, e.x, apfW * 0.05);
        assertEquals(apfH / 4.0, e.y, apfH * 0.05);
        AppRun.waitFor(() -> {
            Element saved = LitePal.find(Element.class, e.id);
            return saved.x == e.x && saved.y == e.y && saved.width == e.width && saved.height == e.height;
        });
    }

    /** Hands the picker the app opened [files] as its result. */
    private void pick(java.io.File... files) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] opened = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        AppRun.waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        android.content.Intent data = new android.content.Intent();
        android.content.ClipData clip = android.content.ClipData.newRawUri("", android.net.Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new android.content.ClipData.Item(android.net.Uri.fromFile(files[i])));
        }
        data.setClipData(clip);
        shadowOf(main).receiveResult(opened[0].intent, android.app.Activity.RESULT_OK, data);
    }

    /** A one-second test video of [w]x[h] made by ffmpeg, with what the device's metadata reader gives for it. */
    private java.io.File video(String name, int w, int h) {
        java.io.File video = new java.io.File(run.app.getFilesDir(), name);
        com.arthenica.ffmpegkit.FFmpegKit.execute("-y -f lavfi -i testsrc=size=" + w + "x" + h + ":rate=5 -t 1 -pix_fmt yuv420p \""
                + video.getAbsolutePath() + "\"");
        assertTrue(video.length() > 0);
        for (int[] m : new int[][]{{android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, w},
                {android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, h},
                {android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, 1000}}) {
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), m[0], String.valueOf(m[1]));
        }
        shadowOf(run.app).grantPermissions(com.dallaria.ledcontrol.utils.MediaPermissionHelper.getPermissions(
                com.dallaria.ledcontrol.utils.MediaPermissionHelper.Type.VISUAL,
                com.dallaria.ledcontrol.utils.MediaPermissionHelper.AccessMode.PICKER));
        return video;
    }

    @Test
    public void pickedVideoGetsAVolumeAndIsTranscodedToTheChosenResolution() throws Exception {
        java.io.File video = video("clip.mp4", 1280, 720);
        com.dallaria.ledcontrol.fragment.MixtureFragment media =
                addWidget(R.string.video, com.dallaria.ledcontrol.fragment.MixtureFragment.class);
        pick(video);
        Element e = media.getElement();
        AppRun.waitFor(() -> e.curimglist.size() == 1 && e.curimglist.get(0).isCheck);

        media.requireView().findViewById(R.id.tv_set_volume).performClick();
        DialogFragment volume = AppRun.shown(media.getChildFragmentManager(), "Volume");
        ((android.widget.SeekBar) volume.requireView().findViewById(R.id.seek_volume)).setProgress(40);
        volume.requireView().findViewById(R.id.tv_ok_name).performClick();
        assertEquals("40", ((android.widget.TextView) media.requireView().findViewById(R.id.tv_set_volume)).getText().toString());

        media.requireView().findViewById(R.id.resolution_new).performClick();
        DialogFragment choose = AppRun.shown(main.getSupportFragmentManager(), "resolution_new");
        choose.requireView().findViewById(R.id.radio4).performClick();
        choose.requireView().findViewById(R.id.btn_ok).performClick();

        com.dallaria.ledcontrol.bean.Resources[] saved = new com.dallaria.ledcontrol.bean.Resources[1];
        for (int i = 0; i < 6 && saved[0] == null; i++) {   // ffmpeg may take a while on a busy machine
            try {
                AppRun.waitFor(() -> (saved[0] = first(LitePal.where("name = ? and scaley = 480 and current > 0", "clip.mp4")
                        .find(com.dallaria.ledcontrol.bean.Resources.class))) != null);
            } catch (AssertionError notYet) {
                // keep waiting
            }
        }
        java.io.File out = new java.io.File(saved[0].scalePath);
        assertTrue(out.length() > 0);
        String probe = com.arthenica.ffmpegkit.FFmpegKit.execute("-hide_banner -i \"" + out + "\"").getAllLogsAsString();
        assertTrue(probe, probe.contains("854x480"));
        assertEquals("40", saved[0].volume);
    }

    /** The document picker's and the media store's answer for one picked song (both providers a device has). */
    public static class SongStore extends android.content.ContentProvider {
        static java.io.File song;

        @Override public boolean onCreate() { return true; }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                                             String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{
                    "document_id", "mime_type", "_data", "_size", "title", "duration"});
            c.addRow(new Object[]{"audio:7", "audio/mp4", song.getAbsolutePath(), song.length(), "song", 1000});
            return c;
        }

        @Override public String getType(android.net.Uri uri) { return "audio/mp4"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Adds a one-second song as the program's background music through ProgramFragment and the document picker. */
    private java.io.File addSong() {
        SongStore.song = new java.io.File(run.app.getFilesDir(), "song.m4a");
        com.arthenica.ffmpegkit.FFmpegKit.execute("-y -f lavfi -i sine=frequency=440:duration=1 \"" + SongStore.song + "\"");
        for (String authority : new String[]{"com.android.externalstorage.documents", "media"}) {
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(authority,
                    org.robolectric.Robolectric.setupContentProvider(SongStore.class));
        }
        shadowOf(run.app).grantPermissions(com.dallaria.ledcontrol.utils.MediaPermissionHelper.getPermissions(
                com.dallaria.ledcontrol.utils.MediaPermissionHelper.Type.AUDIO,
                com.dallaria.ledcontrol.utils.MediaPermissionHelper.AccessMode.PICKER));
        Fragment[] program = new Fragment[1];
        AppRun.waitFor(() -> {
            for (Fragment g : main.getSupportFragmentManager().getFragments()) {
                if (g instanceof com.dallaria.ledcontrol.fragment.ProgramFragment && g.getView() != null) {
                    program[0] = g;
                }
            }
            return program[0] != null;
        });
        program[0].requireView().findViewById(R.id.bg_music_rl).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult[] opened = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        AppRun.waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, opened[0].intent.getAction());
        shadowOf(main).receiveResult(opened[0].intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(
                android.net.Uri.parse("content://com.android.externalstorage.documents/document/audio%3A7")));

        RecyclerView songs = program[0].requireView().findViewById(R.id.music_recycler_view);
        AppRun.waitFor(() -> AppRun.visibleTexts(songs).contains("song"));
        return SongStore.song;
    }

    @Test
    public void backgroundMusicIsAddedToTheProgram() throws Exception {
        java.io.File song = addSong();
        com.dallaria.ledcontrol.bean.Resources saved = first(LitePal.where("localfilepath = ?", song.getAbsolutePath())
                .find(com.dallaria.ledcontrol.bean.Resources.class));
        assertEquals(5, LitePal.find(Element.class, saved.elementId).type);
    }

    private java.io.File png(String name, int w, int h) throws Exception {
        java.io.File file = new java.io.File(run.app.getFilesDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Long-presses item [from] of [list] and drags it past the next item, as a finger does. */
    private static void dragRight(RecyclerView list, int from) {
        View item = list.getChildAt(from);
        float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        for (int i = 1; i <= 6; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                    i < 6 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP,
                    x + item.getWidth() * 1.2f * Math.min(i, 5) / 5, y, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mixedAreaIsPickedOrderedTimedAndPublishedWithTheMusicAndAMissingFileIsRefused() throws Exception {
        java.io.File a = png("a.png", 64, 32), b = png("b.png", 40, 40), gone = png("gone.png", 8, 8);
        assertTrue(gone.delete());
        java.io.File clip = video("clip.mp4", 320, 240);
        java.io.File song = addSong();
        com.dallaria.ledcontrol.fragment.MixtureFragment media =
                addWidget(R.string.mixture, com.dallaria.ledcontrol.fragment.MixtureFragment.class);
        pick(gone, a, b, clip);
        Element e = media.getElement();
        RecyclerView items = media.requireView().findViewById(R.id.pic_rv);
        AppRun.waitFor(() -> e.curimglist.size() == 3 && items.getChildCount() == 3 && items.getChildAt(2).getWidth() > 0);

        dragRight(items, 0);                                    // b before a
        items.findViewHolderForAdapterPosition(1).itemView.performClick();   // a selected, shown for 15 s
        media.requireView().findViewById(R.id.duration_rl).performClick();
        android.app.AlertDialog times = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        times.getListView().performItemClick(null, 2, 2);
        times.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> !times.isShowing());
        media.requireView().findViewById(R.id.special_effects_rl).performClick();   // and an effect (its value 14)
        android.app.AlertDialog effects = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        effects.getListView().performItemClick(null, 1, 1);
        effects.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> !effects.isShowing());
        assertEquals(14, LitePal.find(Element.class, e.id).model);

        java.util.List<com.dallaria.ledcontrol.bean.Resources> saved =
                LitePal.where("elementId = ?", String.valueOf(e.id)).find(com.dallaria.ledcontrol.bean.Resources.class);
        saved.sort(java.util.Comparator.comparingInt(r -> r.index));
        assertEquals(java.util.List.of("b.png", "a.png", "clip.mp4"),
                saved.stream().map(r -> new java.io.File(r.localFilePath).getName()).collect(java.util.stream.Collectors.toList()));
        assertEquals(java.util.List.of("10", "15"), java.util.List.of(saved.get(0)._long, saved.get(1)._long));

        AppRun.publish(main);
        DialogFragment progress = AppRun.shown(main.getSupportFragmentManager(), "LOG");
        RecyclerView rows = progress.requireView().findViewById(R.id.rv_send);
        AppRun.waitFor(() -> AppRun.visibleTexts(rows).stream().filter(t -> t.contains(" 100.00%")).count() == 2);
        progress.requireView().findViewById(R.id.tv_ok).performClick();
        java.util.function.Supplier<java.util.List<Long>> sends = () -> run.stub.controllers().stream()
                .map(c -> c.getCommands().stream().filter(cmd -> cmd == 2).count()).collect(java.util.stream.Collectors.toList());
        java.util.List<Long> sent = sends.get();
        for (com.dallaria.stub.ControllerStub.Controller c : run.stub.controllers()) {
            java.util.Collection<byte[]> got = c.getDownloads().values();
            for (java.io.File f : new java.io.File[]{a, b, clip, song}) {
                byte[] bytes = java.nio.file.Files.readAllBytes(f.toPath());
                assertTrue(f.getName(), got.stream().anyMatch(d -> java.util.Arrays.equals(d, bytes)));
            }
        }

        assertTrue(new java.io.File(saved.get(1).localFilePath).delete());   // a is gone from the phone
        AppRun.publish(main);
        String refused = main.getString(R.string.material_file_missing_send_blocked);
        AppRun.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(sent, sends.get());
    }
}
