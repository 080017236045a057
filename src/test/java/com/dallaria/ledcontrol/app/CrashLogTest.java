package com.dallaria.ledcontrol.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dallaria.ledcontrol.AppRun;
import com.qihoo.linker.logcollector.LogCollectorUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;

import standin.logserver.LogServer;

/** A crash is written to the crash log, which the next start of the app uploads to the log server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class, qualifiers = "zh-rCN")
public class CrashLogTest {

    @Test
    public void crashIsLoggedAndUploadedAtTheNextStart() throws Exception {
        File store = Files.createTempDirectory("logstore").toFile();
        LogServer server = new LogServer(store);
        System.setProperty("ledcontrol.log.baseUrl", server.baseUrl());
        try (AppRun run = new AppRun()) {
            run.splash(true);
            Thread screen = new Thread(() -> {
                throw new IllegalStateException("screen went wrong");
            });
            screen.start();
            screen.join();
            File log = ZC_Application.Companion.getApp().getCrashHelper().getCrashLogFile().getFile();
            byte[] logged = Files.readAllBytes(log.toPath());
            assertTrue(new String(logged).contains("IllegalStateException: screen went wrong"));

            // The next start: the app is created again over the same files.
            ZC_Application next = new ZC_Application();
            ReflectionHelpers.callInstanceMethod(Application.class, next, "attach",
                    ClassParameter.from(Context.class, run.app.getBaseContext()));
            next.onCreate();
            AppRun.waitFor(() -> !log.exists());
            assertArrayEquals(logged, Files.readAllBytes(new File(store, log.getName()).toPath()));
            assertEquals("测试日志-" + LogCollectorUtility.getMid(next) + ".log", server.lastFields.get("itemName"));
        } finally {
            server.stop();
            System.clearProperty("ledcontrol.log.baseUrl");
        }
    }
}
