package com.dallaria.ledcontrol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.dallaria.ledcontrol.bean.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

/** Pictures picked through the photo picker become timed image items stored under their element. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickTest {

    private static File png(File dir, String name, int w, int h) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void pickedPicturesAreTimedSavedAndReadBackInOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LitePal.initialize(app);
        File dir = app.getFilesDir();
        Resources first = AndroidUtil.getResourcesByPickVisualMedia(app, Uri.fromFile(png(dir, "a.png", 64, 32)));
        Resources second = AndroidUtil.getResourcesByPickVisualMedia(app, Uri.fromFile(png(dir, "b.png", 40, 40)));
        assertEquals("img", first.type);
        assertEquals("64x32", first.resolution);
        assertEquals("10", first._long);
        assertEquals(10_000, first.long_ms);

        // reordered (b before a) and b shown for 20 s
        second.index = 0;
        first.index = 1;
        second._long = "20";
        for (Resources r : new Resources[]{first, second}) {
            r.elementId = 7;
            r.save();
        }
        List<Resources> stored = LitePal.where("elementId = ?", "7").find(Resources.class);
        stored.sort((x, y) -> Integer.compare(x.index, y.index));
        assertEquals(2, stored.size());
        assertEquals("b.png", stored.get(0).name);
        assertEquals("20", stored.get(0)._long);
        assertEquals("a.png", stored.get(1).name);
    }

    @Test
    public void aPickedFileThatNoLongerExistsIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File gone = png(app.getFilesDir(), "gone.png", 8, 8);
        assertTrue(gone.delete());
        assertNull(AndroidUtil.getResourcesByPickVisualMedia(app, Uri.fromFile(gone)));
    }
}
