package com.dallaria.ledcontrol.devices;

import static org.junit.Assert.assertEquals;

import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.bean.ProgressInfo;
import com.dallaria.ledcontrol.utils.ZCMoshi;

import org.junit.Test;

/**
 * The controller's replies (Cmd 10001 device info, 10002 progress) carry capitalised keys; the app
 * parses them with ZCMoshi as MainActivity's receiver does and reads them under its own names.
 */
public class DeviceReplyTest {
    @Test
    public void replyKeysReachTheNamesTheScreensRead() throws Exception {
        DeviceInfo info = ZCMoshi.INSTANCE.getDeviceInfo().fromJson(
                "{\"DevName\":\"Hall\",\"Mac\":\"AA:01\",\"App\":\"led-1035_A1\",\"Devicecode\":\"D1\","
                        + "\"Password\":\"p1\",\"Screen\":\"1920x1080\",\"HW\":\"rk\"}");
        assertEquals("Hall", info.getDevName());
        assertEquals("AA:01", info.getMac());
        assertEquals("led-1035_A1", info.getApp());
        assertEquals("D1", info.getDevicecode());
        assertEquals("p1", info.getPassword());
        assertEquals(info, ZCMoshi.INSTANCE.getDeviceInfo().fromJson(ZCMoshi.INSTANCE.getDeviceInfo().toJson(info)));

        ProgressInfo progress = ZCMoshi.INSTANCE.getProgressInfo().fromJson("{\"Download\":\"45.0\",\"Mac\":\"AA:01\"}");
        assertEquals("45.0", progress.getProgress());
        assertEquals("AA:01", progress.getMac());
    }
}
