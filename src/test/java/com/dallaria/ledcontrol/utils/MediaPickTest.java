package com.dallaria.ledcontrol.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.dallaria.ledcontrol.bean.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * A picture from the photo picker becomes a 10 s image item of its own size. Picking, ordering,
 * timing and a file that is gone are covered through MixtureFragment in EditorsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaPickTest {

    @Test
    public void aPickedPictureIsATenSecondImageOfItsOwnSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "a.png");
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", file);
        Resources picked = AndroidUtil.getResourcesByPickVisualMedia(app, Uri.fromFile(file));
        assertEquals("img", picked.type);
        assertEquals("64x32", picked.resolution);
        assertEquals("10", picked._long);
        assertEquals(10_000, picked.long_ms);
    }
}
