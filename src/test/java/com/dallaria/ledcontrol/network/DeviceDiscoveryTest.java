package com.dallaria.ledcontrol.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.UDPMessage;
import com.dallaria.network.NetUDP;
import com.dallaria.network.UdpSocketSupport;
import com.dallaria.stub.ControllerStub;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app's NetUDP finds the stand-in controllers on loopback through the loopback setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceDiscoveryTest {
    private ControllerStub stub;
    private NetUDP udp;

    @Before
    public void setUp() throws Exception {
        System.setProperty(UdpSocketSupport.TARGET_PROPERTY, "127.0.0.2,127.0.0.3");
        stub = ControllerStub.start("127.0.0.2", "127.0.0.3");
        udp = new NetUDP(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        udp.stopUDP();
        stub.close();
        System.clearProperty(UdpSocketSupport.TARGET_PROPERTY);
    }

    @Test
    public void broadcastSearchFindsBothControllers() throws Exception {
        Map<String, DeviceInfo> found = new ConcurrentHashMap<>();
        udp.setOnReceiverListener((ip, data) -> {
            try {
                JSONObject reply = new JSONObject(new String(data));
                if (reply.optInt("Cmd") == 10001) {
                    found.put(ip, new Gson().fromJson(reply.optString("EventParams"), DeviceInfo.class));
                }
            } catch (Exception ignored) {
            }
        });
        udp.startUDP();
        // The broadcast goes to 255.255.255.255 as written; the setting sends it to both stand-ins.
        udp.sendUDPBroadcast(new Gson().toJson(new UDPMessage(1, "")).getBytes());
        for (int i = 0; i < 100 && found.size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, found.size());
        for (ControllerStub.Controller c : stub.controllers()) {
            DeviceInfo info = found.get(c.address);
            assertEquals(c.mac, info.getMac());
            assertEquals(c.getName(), info.getDevName());
            assertEquals(c.devicecode, info.getDevicecode());
            assertEquals(c.password, info.getPassword());
        }
        assertTrue(stub.controller("127.0.0.2").getCommands().contains(1));
    }
}
