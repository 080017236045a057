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
    private org.robolectric.android.controller.ActivityController<MainActivity> editor;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        editor = run.main(run.splash(true));
        main = editor.get();
    }

    /** Once the system re-created the editor, no fragment holds a dialog tagged [tag]: it closed. */
    private void closesWhenRecreated(String tag) {
        editor.recreate();
        AppRun.waitFor(() -> editor.get().getSupportFragmentManager().getFragments().stream().noneMatch(f ->
                f.getTag() != null && f.getTag().equals(tag) || f.getChildFragmentManager().findFragmentByTag(tag) != null));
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

    /** The dialog a DialogFragment tagged [tag] shows, once it shows. */
    private static android.app.Dialog dialogOf(androidx.fragment.app.FragmentManager fm, String tag) {
        android.app.Dialog[] d = new android.app.Dialog[1];
        AppRun.waitFor(() -> {
            Fragment f = fm.findFragmentByTag(tag);
            return f != null && (d[0] = ((DialogFragment) f).getDialog()) != null && d[0].isShowing();
        });
        return d[0];
    }

    /** Picks [row] in a single-choice list dialog and taps its OK. */
    private static void choose(android.app.Dialog d, int row) {
        android.widget.ListView list = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getListView()
                : ((androidx.appcompat.app.AlertDialog) d).getListView();
        list.performItemClick(null, row, row);
        d.findViewById(android.R.id.button1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The .apf that publishing (CurrentApfUtils, ApfMapper) builds from the current program. */
    private com.google.gson.JsonObject published() throws java.io.IOException {
        com.dallaria.ledcontrol.utils.CurrentApfUtils.createApfUrl(main, main.getCurrentApf());
        java.io.File[] files = main.getExternalCacheDir().listFiles((dir, name) -> name.endsWith(".apf"));
        java.util.Arrays.sort(files);
        return com.google.gson.JsonParser.parseString(new String(
                java.nio.file.Files.readAllBytes(files[files.length - 1].toPath()), "UTF-8")).getAsJsonObject();
    }

    /** The element [e] as the published .apf carries it. */
    private com.google.gson.JsonObject published(Element e) throws java.io.IOException {
        AppRun.waitFor(() -> main.getCurrentApf().datalist.contains(e));
        for (com.google.gson.JsonElement el : published().getAsJsonArray("datalist")) {
            if (e.eId.equals(el.getAsJsonObject().get("id").getAsString())) {
                return el.getAsJsonObject();
            }
        }
        throw new AssertionError("not published: " + e.eId);
    }

    /** Waits until LitePal holds what [check] expects of the stored copy of [e]. */
    private static void stored(Element e, java.util.function.Predicate<Element> check) {
        AppRun.waitFor(() -> check.test(LitePal.find(Element.class, e.id)));
    }

    /** The element's selection frame on the canvas, once laid out. */
    private static View frameOf(BaseFragment f) {
        View[] box = new View[1];
        for (int i = 0; i < f.getElementLayout().getChildCount(); i++) {
            if (f.getElementLayout().getChildAt(i) instanceof com.dallaria.ledcontrol.view.FreeView) {
                box[0] = f.getElementLayout().getChildAt(i);
            }
        }
        View canvas = (View) f.getElementLayout().getParent();
        AppRun.waitFor(() -> box[0].getWidth() > 0 && canvas.getWidth() > 0);
        return box[0];
    }

    @Test
    public void textWidgetIsAddedEditedAndSavedAndAnEmptyTextIsRefused() throws Exception {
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
        assertEquals("Sale today", published(txt.getElement()).get("divtext").getAsString());
    }

    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void canvasResizesMovesAndDeletesAnElementAndTheSavedCoordinatesFollow() {
        BaseFragment txt = addWidget(R.string.txt, com.dallaria.ledcontrol.fragment.TxtFragment.class);
        View box = frameOf(txt), free = box;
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

        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1)
                .getCustomView().findViewById(R.id.remove).performClick();              // deleted through its tab
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> LitePal.find(Element.class, e.id) == null && !main.getCurrentApf().datalist.contains(e));
        assertEquals(null, txt.getElementLayout().getParent());
    }

    @Test
    public void deletingAWidgetLeavesEveryPublishedIdDistinct() throws Exception {
        addWidget(R.string.txt, com.dallaria.ledcontrol.fragment.TxtFragment.class);
        addWidget(R.string.date, com.dallaria.ledcontrol.fragment.DateFragment.class);
        addWidget(R.string.txt, com.dallaria.ledcontrol.fragment.TxtFragment.class);
        java.util.List<Element> list = main.getCurrentApf().datalist;
        AppRun.waitFor(() -> list.size() == 4 && list.get(3).id > 0);
        Element last = list.get(3);
        ((com.google.android.material.tabs.TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2)
                .getCustomView().findViewById(R.id.remove).performClick();              // the date between the texts
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> LitePal.find(Element.class, last.id).zIndex == 3);
        java.util.List<String> ids = new java.util.ArrayList<>();
        published().getAsJsonArray("datalist").forEach(el -> ids.add(el.getAsJsonObject().get("id").getAsString()));
        assertEquals(3, ids.size());
        assertEquals(ids.toString(), 3, new java.util.HashSet<>(ids).size());
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dateAndClockFormatsAreSavedAndPublished() throws Exception {
        com.dallaria.ledcontrol.fragment.DateFragment date =
                addWidget(R.string.date, com.dallaria.ledcontrol.fragment.DateFragment.class);
        date.requireView().findViewById(R.id.font_size_rl).performClick();     // a new date's size is in no row
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        date.requireView().findViewById(R.id.date_style).performClick();
        choose(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), 6);
        assertEquals("HH:mm", text(date.requireView().findViewById(R.id.date_style), R.id.text2));
        assertTrue(AppRun.visibleTexts(date.getElementLayout()).get(0).matches("\\d\\d:\\d\\d"));   // the preview
        stored(date.getElement(), s -> "6".equals(s.datestyle));
        assertEquals("6", published(date.getElement()).get("datestyle").getAsString());

        com.dallaria.ledcontrol.fragment.ClockFragment clock =
                addWidget(R.string.date_clock, com.dallaria.ledcontrol.fragment.ClockFragment.class);
        clock.requireView().findViewById(R.id.dateStyle).performClick();
        choose(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog(), 2);
        clock.requireView().findViewById(R.id.cbWeek).performClick();
        assertEquals("dd/MM/yyyy", text(clock.requireView(), R.id.dateStyle));
        stored(clock.getElement(), s -> "dd/MM/yyyy".equals(s.dayStyle) && s.showWeek == 0);
        com.google.gson.JsonObject sent = published(clock.getElement());
        assertEquals("dd/MM/yyyy", sent.get("dateStyle").getAsString());
        assertEquals(0, sent.get("showWeek").getAsInt());
    }

    /** Taps [item] in the drop-down list of [field] as a user does. */
    private void dropDown(android.widget.AutoCompleteTextView field, String item) {
        field.showDropDown();
        android.widget.ListView list = (android.widget.ListView) shadowOf(run.app).getLatestPopupWindow().getContentView();
        AppRun.waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (item.equals(((android.widget.TextView) list.getChildAt(i)).getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void weatherStyleAndLocationAreSavedAndPublishedAndALocationNeedsACity() throws Exception {
        com.dallaria.ledcontrol.fragment.WeatherFragment weather =
                addWidget(R.string.weather, com.dallaria.ledcontrol.fragment.WeatherFragment.class);
        chooseStyle(weather, 2);
        assertEquals(main.getString(R.string.style_3), text(weather.requireView(), R.id.tv_weather_style));

        weather.requireView().findViewById(R.id.tv_weather_location).performClick();
        DialogFragment where = AppRun.shown(weather.getChildFragmentManager(), "Choose");
        where.requireView().findViewById(R.id.tv_ok).performClick();
        assertEquals(View.VISIBLE, where.requireView().findViewById(R.id.tv_choose_tips).getVisibility());
        dropDown(where.requireView().findViewById(R.id.auto_text_country), "United States");
        dropDown(where.requireView().findViewById(R.id.auto_text_pro), "California");
        dropDown(where.requireView().findViewById(R.id.auto_text_city), "San Francisco");
        where.requireView().findViewById(R.id.tv_ok).performClick();
        AppRun.waitFor(() -> !where.isAdded());
        assertEquals("United States California San Francisco", text(weather.requireView(), R.id.tv_weather_location));
        AppRun.waitFor(() -> AppRun.visibleTexts(weather.getElementLayout()).contains(main.getString(R.string.weather3_day1, "San Francisco")));
        stored(weather.getElement(), s -> "3".equals(s.selstyle) && "San Francisco".equals(s.selcity)
                && "California".equals(s.province) && "United States".equals(s.cnty));
        com.google.gson.JsonObject sent = published(weather.getElement());
        assertEquals("3", sent.get("selstyle").getAsString());
        assertEquals("San Francisco", sent.get("selcity").getAsString());

        chooseStyle(weather, 1);                                        // Style 2: icon and city
        String style2 = main.getString(R.string.weather2, "San Francisco");
        AppRun.waitFor(() -> AppRun.visibleTexts(weather.getElementLayout()).contains(style2));
        assertTrue(weather.getElementLayout().findViewById(R.id.img_icon).isShown());
        stored(weather.getElement(), s -> "2".equals(s.selstyle));
        assertEquals("2", published(weather.getElement()).get("selstyle").getAsString());
        main.finish();                                                  // the program opens again
        main = run.main(main.getIntent()).get();
        AppRun.waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f ->
                f instanceof com.dallaria.ledcontrol.fragment.WeatherFragment && f.getView() != null
                        && AppRun.visibleTexts(((BaseFragment) f).getElementLayout()).contains(style2)));
    }

    /** Picks the weather style in row [row] of the style dialog. */
    private static void chooseStyle(com.dallaria.ledcontrol.fragment.WeatherFragment weather, int row) {
        weather.requireView().findViewById(R.id.tv_weather_style).performClick();
        RecyclerView styles = AppRun.shown(weather.getChildFragmentManager(), "Choice").requireView().findViewById(R.id.rv_style);
        AppRun.waitFor(() -> styles.findViewHolderForAdapterPosition(row) != null);
        styles.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.check_style).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void webPageNeedsAnAddressAndIsSavedAndPublished() throws Exception {
        com.dallaria.ledcontrol.fragment.WebPageFragment web =
                addWidget(R.string.webpage, com.dallaria.ledcontrol.fragment.WebPageFragment.class);
        DialogFragment add = AppRun.shown(web.getChildFragmentManager(), "Web Page");
        android.widget.EditText url = add.requireView().findViewById(R.id.et_url);
        add.requireView().findViewById(R.id.tv_ok).performClick();
        assertEquals(main.getString(R.string.enter_the_web_address), String.valueOf(url.getError()));
        assertTrue(add.isAdded());

        url.setText("example.org/menu");
        add.requireView().findViewById(R.id.tv_ok).performClick();
        AppRun.waitFor(() -> !add.isAdded() && "http://example.org/menu".equals(web.getBinding().tvWebUrl.getText().toString()));
        com.dallaria.ledcontrol.bean.Resources page = first(LitePal.where("elementid = ? and type = ?",
                String.valueOf(web.getElement().id), "webpage").find(com.dallaria.ledcontrol.bean.Resources.class));
        assertEquals("http://example.org/menu", page.url);
        assertEquals("http://example.org/menu", published(web.getElement()).getAsJsonArray("curimglist")
                .get(0).getAsJsonObject().get("url").getAsString());
    }

    @Test
    public void qrCodeContentAndTypeAreSavedAndPublished() throws Exception {
        com.dallaria.ledcontrol.fragment.QRCodeFragment qr =
                addWidget(R.string.qrcode, com.dallaria.ledcontrol.fragment.QRCodeFragment.class);
        qr.requireView().findViewById(R.id.layout_qrcode).performClick();
        input(qr, "Dy Param", "https://example.org/menu");
        qr.requireView().findViewById(R.id.tv_type).performClick();
        choose(dialogOf(qr.getChildFragmentManager(), "QR TYPE"), 1);
        assertEquals(main.getString(R.string.content_plus), text(qr.requireView(), R.id.tv_type));
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) qr.getElementLayout()
                .findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();           // the preview reads back as the content
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("https://example.org/menu", new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(code.getWidth(), code.getHeight(), px))),
                java.util.Map.of(com.google.zxing.DecodeHintType.PURE_BARCODE, true)).getText());
        stored(qr.getElement(), s -> "https://example.org/menu".equals(s.content) && "1".equals(s.qrcodeType));
        com.google.gson.JsonObject sent = published(qr.getElement());
        assertEquals("https://example.org/menu", sent.get("content").getAsString());
        assertEquals("1", sent.get("qrcodeType").getAsString());
    }

    @Test
    public void hdmiPortIsSavedAndPublished() throws Exception {
        com.dallaria.ledcontrol.fragment.HDMIFragment hdmi =
                addWidget(R.string.hdmi_in, com.dallaria.ledcontrol.fragment.HDMIFragment.class);
        assertEquals("HDMI1-IN", text(hdmi.requireView(), R.id.tv_hdmi_in));
        hdmi.requireView().findViewById(R.id.tv_hdmi_in).performClick();
        choose(dialogOf(hdmi.getChildFragmentManager(), "HDMI Choice"), 1);
        assertEquals("HDMI2-IN", text(hdmi.requireView(), R.id.tv_hdmi_in));
        assertEquals("HDMI2-IN", AppRun.visibleTexts(hdmi.getElementLayout()).get(0));
        stored(hdmi.getElement(), s -> "2".equals(s.portnumber));
        assertEquals("2", published(hdmi.getElement()).get("portnumber").getAsString());
    }

    private com.dallaria.ledcontrol.fragment.ProgramFragment programTab() {
        Fragment[] program = new Fragment[1];
        AppRun.waitFor(() -> {
            for (Fragment g : main.getSupportFragmentManager().getFragments()) {
                if (g instanceof com.dallaria.ledcontrol.fragment.ProgramFragment && g.getView() != null) {
                    program[0] = g;
                }
            }
            return program[0] != null;
        });
        return (com.dallaria.ledcontrol.fragment.ProgramFragment) program[0];
    }

    /** Types [value] into the input dialog tagged [tag] and taps OK. */
    private void input(Fragment owner, String tag, String value) {
        DialogFragment input = AppRun.shown(owner.getChildFragmentManager(), tag);
        ((EditText) input.requireView().findViewById(R.id.et_content)).setText(value);
        input.requireView().findViewById(R.id.tv_ok).performClick();
        AppRun.waitFor(() -> !input.isAdded());
    }

    @Test
    public void programNameDurationAndBackgroundAreSavedAndPublishedAndAZeroDurationIsRefused() throws Exception {
        com.dallaria.ledcontrol.fragment.ProgramFragment program = programTab();
        com.dallaria.ledcontrol.bean.Apf apf = main.getCurrentApf();
        int before = apf.scenetime;
        program.requireView().findViewById(R.id.duration_rl).performClick();
        input(program, "change duration", "0");
        assertEquals(main.getString(R.string.duration_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(before, apf.scenetime);
        program.requireView().findViewById(R.id.duration_rl).performClick();
        input(program, "change duration", "45");
        assertTrue(text(program.requireView().findViewById(R.id.duration_rl), R.id.text2).startsWith("45"));

        program.requireView().findViewById(R.id.txt_bg_color).performClick();
        android.app.AlertDialog colours = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.ListView rows = colours.getListView();
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);         // red
        assertEquals(android.graphics.Color.RED, ((android.graphics.drawable.ColorDrawable)
                main.findViewById(R.id.program_base_view).getBackground()).getColor());

        program.requireView().findViewById(R.id.tv_program_name).performClick();
        input(program, "set name", "Lobby");
        com.dallaria.ledcontrol.viewmodels.MainViewModel model =
                new androidx.lifecycle.ViewModelProvider(main).get(com.dallaria.ledcontrol.viewmodels.MainViewModel.class);
        String[] name = new String[1];
        AppRun.waitFor(() -> {
            model.getProgramById(apf.id, p -> { name[0] = p == null ? null : p.getName(); return kotlin.Unit.INSTANCE; });
            return "Lobby".equals(name[0]);
        });
        AppRun.waitFor(() -> {
            com.dallaria.ledcontrol.bean.Apf saved = LitePal.find(com.dallaria.ledcontrol.bean.Apf.class, apf.id);
            return saved.scenetime == 45 && "#FF0000".equals(saved.backcolor);
        });
        com.google.gson.JsonObject sent = published();
        assertEquals(45, sent.get("scenetime").getAsInt());
        assertEquals("#FF0000", sent.get("backcolor").getAsString());
        // Re-created by the system, the name input, whose caller is gone, closes.
        program.requireView().findViewById(R.id.tv_program_name).performClick();
        AppRun.shown(program.getChildFragmentManager(), "set name");
        closesWhenRecreated("set name");
    }

    @Test
    public void quickPartitionTakesAWidgetDroppedIntoIt() {
        programTab().requireView().findViewById(R.id.quick_partition_rl).performClick();
        android.app.Dialog pick = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        pick.findViewById(R.id.card_1).performClick();                  // two side by side
        pick.findViewById(R.id.btn_confirm).performClick();
        AppRun.waitFor(() -> LitePal.find(com.dallaria.ledcontrol.bean.Apf.class, main.getCurrentApf().id).quickPartitionType == 1);
        assertEquals(main.getString(R.string.quick_partition_2v), text(programTab().requireView().findViewById(R.id.quick_partition_rl), R.id.text2));

        BaseFragment txt = addWidget(R.string.txt, com.dallaria.ledcontrol.fragment.TxtFragment.class);
        View box = frameOf(txt);
        int w = box.getWidth(), h = box.getHeight();
        drag(box, w * 0.9f, h * 0.9f, w * 0.45f, h * 0.45f);          // half size
        AppRun.waitFor(() -> box.getWidth() < w * 0.6f);
        drag(box, w * 0.25f, h * 0.25f, w * 0.85f, h * 0.35f);        // dropped into the right half
        int apfW = main.getCurrentApf().width, apfH = main.getCurrentApf().height;
        stored(txt.getElement(), s -> s.x == apfW / 2 && s.y == 0 && s.width == apfW / 2 && s.height == apfH);
    }

    @Test
    public void rotatingTheScreenSwapsTheResolutionAndTheElementFollows() throws Exception {
        BaseFragment txt = addWidget(R.string.txt, com.dallaria.ledcontrol.fragment.TxtFragment.class);
        com.dallaria.ledcontrol.bean.Apf apf = main.getCurrentApf();
        assertEquals(1920, apf.width);
        main.findViewById(R.id.tv_change_ori).performClick();
        AppRun.waitFor(() -> apf.width == 1080 && apf.height == 1920);
        assertEquals(main.getString(R.string.ori_vertical), text(main.getWindow().getDecorView(), R.id.tv_change_ori));
        stored(txt.getElement(), s -> s.width == 1080 && s.height == 1920);
        AppRun.waitFor(() -> LitePal.find(com.dallaria.ledcontrol.bean.Apf.class, apf.id).width == 1080);
        com.google.gson.JsonObject sent = published(txt.getElement());
        assertEquals(1080, sent.get("width").getAsInt());
        assertEquals(1920, sent.get("height").getAsInt());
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

        AppRun.publish(main);                           // both controllers get the transcoded file at that volume
        byte[] transcoded = java.nio.file.Files.readAllBytes(out.toPath());
        for (com.dallaria.stub.ControllerStub.Controller c : run.stub.controllers()) {
            AppRun.waitFor(() -> c.getDownloads().values().stream().anyMatch(d -> java.util.Arrays.equals(d, transcoded)));
            String apf = new String(c.getDownloads().get(c.getProgramUrl()), "UTF-8").replace(" ", "");
            assertTrue(apf, apf.contains("\"volume\":\"40\"") && !apf.contains("\"volume\":\"100\""));
        }
        // Re-created by the system, the resolution dialog, whose resource and caller are gone, closes.
        media.requireView().findViewById(R.id.resolution_new).performClick();
        AppRun.shown(main.getSupportFragmentManager(), "resolution_new");
        closesWhenRecreated("resolution_new");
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
        Fragment program = programTab();
        program.requireView().findViewById(R.id.bg_music_rl).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult[] opened = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        AppRun.waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivityForResult()) != null);
        assertEquals(android.content.Intent.ACTION_OPEN_DOCUMENT, opened[0].intent.getAction());
        shadowOf(main).receiveResult(opened[0].intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(
                android.net.Uri.parse("content://com.android.externalstorage.documents/document/audio%3A7")));

        RecyclerView songs = program.requireView().findViewById(R.id.music_recycler_view);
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
        assertEquals(1920, main.getCurrentApf().width);          // saving the pick keeps the program landscape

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
