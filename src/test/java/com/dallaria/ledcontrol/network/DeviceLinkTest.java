package com.dallaria.ledcontrol.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.AdcPlayPlanPublish;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.ledcontrol.service.MyService;
import com.dallaria.ledcontrol.utils.ServerUtils;
import com.dallaria.ledcontrol.utils.ZCMoshi;
import com.dallaria.network.UdpSocketSupport;
import com.dallaria.stub.ControllerStub;
import com.dallaria.webserver.HttpService;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.litepal.LitePal;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The app's MyService (NetUDP + KtorService) against the controller stand-in on loopback, as the
 * screens use it: discovery, publishing a mapped file and a font, and the server's 404.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class DeviceLinkTest {
    private final Gson gson = new Gson();
    private Context context;
    private ControllerStub stub;
    private MyService service;
    private MyService.UpdHelper updHelper;

    @Before
    public void setUp() throws Exception {
        System.setProperty(UdpSocketSupport.TARGET_PROPERTY, "127.0.0.2,127.0.0.3");
        context = RuntimeEnvironment.getApplication();
        LitePal.initialize(context);
        ServerUtils.mapping = new HashMap<>();
        stub = ControllerStub.start("127.0.0.2", "127.0.0.3");
        service = Robolectric.buildService(MyService.class).create().get();
        updHelper = (MyService.UpdHelper) service.onBind(new Intent(context, MyService.class));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> status("/") == 200);
    }

    @After
    public void tearDown() {
        service.onUnbind(new Intent());
        stub.close();
        System.clearProperty(UdpSocketSupport.TARGET_PROPERTY);
    }

    @Test
    public void searchFindsBothControllersAndDeliversTheirDeviceInfo() throws Exception {
        Map<String, DeviceInfo> found = search();
        for (ControllerStub.Controller c : stub.controllers()) {
            DeviceInfo info = found.get(c.address);
            assertEquals(c.mac, info.getMac());
            assertEquals(c.getName(), info.getDevName());
            assertEquals(c.devicecode, info.getDevicecode());
            assertEquals(c.password, info.getPassword());
        }
    }

    @Test
    public void aClientBoundAgainAfterTheDelayedStopStillSearchesThroughItsBinder() throws Exception {
        assertTrue(service.onUnbind(new Intent()));       // so Android calls onRebind and keeps the binder
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));   // the delayed stop runs
        service.onRebind(new Intent(context, MyService.class));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> status("/") == 200);                // the file server is back too
        assertEquals(2, search().size());
    }

    /** The device info replies to a search sent through updHelper, by address. */
    private Map<String, DeviceInfo> search() throws Exception {
        Map<String, DeviceInfo> found = new ConcurrentHashMap<>();
        updHelper.addOnReceiverListener((ip, data) -> {
            try {
                JSONObject reply = new JSONObject(new String(data));
                if (reply.optInt("Cmd") == 10001) {
                    // Decoded as MainActivity decodes it (Moshi reads the capitalised keys).
                    found.put(ip, ZCMoshi.INSTANCE.getDeviceInfo().fromJson(reply.optString("EventParams")));
                }
            } catch (Exception ignored) {
            }
        });
        // As written the search goes to 255.255.255.255; the setting sends it to both stand-ins.
        updHelper.sendMessage(gson.toJson(new UDPMessage(1, "")).getBytes());
        waitFor(() -> found.size() == 2);
        return found;
    }

    @Test
    public void publishedProgramIsDownloadedWithItsMappedFileAndFont() throws Exception {
        File media = new File(Environment.getExternalStorageDirectory(), "DCIM/clip.jpg");
        media.getParentFile().mkdirs();
        Files.write(media.toPath(), new byte[300_000]);
        String mediaUrl = ServerUtils.localPathToUrl(context, media.getAbsolutePath());
        String fontUrl = HttpService.getServerBaseUrl(context) + "/font/round_hand.ttf";
        assertTrue(mediaUrl.startsWith("http://127.0.0.1:" + HttpService.getPort() + "/"));
        File apf = new File(context.getExternalCacheDir(), "zc_1.apf");
        Files.write(apf.toPath(), ("{\"datalist\":[{\"curimglist\":[{\"source\":\"" + mediaUrl + "\"}]}],"
                + "\"dflist\":[{\"source\":\"" + fontUrl + "\"}]}").getBytes());
        AdcPlayPlanPublish publish = new AdcPlayPlanPublish();
        publish.item = ServerUtils.localPathToUrl(context, apf.getAbsolutePath());
        publish.playplan_pub_id = "pub-1";
        List<String> progress = new CopyOnWriteArrayList<>();
        updHelper.addOnReceiverListener((ip, data) -> {
            try {
                JSONObject reply = new JSONObject(new String(data));
                if (reply.optInt("Cmd") == 10002) {
                    progress.add(reply.optString("EventParams"));
                }
            } catch (Exception ignored) {
            }
        });

        updHelper.sendIP("127.0.0.2", gson.toJson(new UDPMessage(2, publish)).getBytes());

        ControllerStub.Controller controller = stub.controller("127.0.0.2");
        waitFor(() -> progress.stream().anyMatch(p -> p.contains("\"100\"")));
        Map<String, byte[]> files = controller.getDownloads();
        assertArrayEquals(Files.readAllBytes(apf.toPath()), files.get(publish.item));
        assertArrayEquals(Files.readAllBytes(media.toPath()), files.get(mediaUrl));
        try (InputStream font = context.getAssets().open("font/round_hand.ttf")) {
            assertArrayEquals(font.readAllBytes(), files.get(fontUrl));
        }
        JSONObject last = new JSONObject(progress.get(progress.size() - 1));
        assertEquals(controller.mac, last.getString("Mac"));
        assertEquals("pub-1", last.getString("playplan_pub_id"));
    }

    @Test
    public void pathsOutsideExternalStorageAreNotServed() throws Exception {
        assertEquals(404, status("/..%2F..%2F..%2F..%2F..%2Fetc%2Fhostname"));
        assertEquals(404, status("/font/..%2F..%2Fshared_prefs"));
    }

    @Test
    public void controllerReportsFailureWhenAMappedFileIsGone() throws Exception {
        File gone = new File(Environment.getExternalStorageDirectory(), "DCIM/gone.mp4");
        String url = ServerUtils.localPathToUrl(context, gone.getAbsolutePath());
        assertNotNull(url);
        AdcPlayPlanPublish publish = new AdcPlayPlanPublish();
        publish.item = url;
        MyService.sendUdpIp(context, "127.0.0.3", gson.toJson(new UDPMessage(2, publish)).getBytes());
        ControllerStub.Controller controller = stub.controller("127.0.0.3");
        waitFor(() -> controller.getLastError() != null);
        assertTrue(controller.getProgress().isEmpty());
    }

    private int status(String path) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HttpService.getPort() + path).openConnection();
            c.setConnectTimeout(500);
            int code = c.getResponseCode();
            c.disconnect();
            return code;
        } catch (Exception e) {
            return -1;
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
