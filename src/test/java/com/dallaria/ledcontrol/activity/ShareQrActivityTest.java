package com.dallaria.ledcontrol.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dallaria.ledcontrol.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The share screen's QR code decodes to the text the app gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareQrActivityTest {
    @Test
    public void qrDecodesToTheShareText() throws Exception {
        ShareQrActivity activity = Robolectric.buildActivity(ShareQrActivity.class).setup().get();
        ImageView image = activity.findViewById(R.id.img_share_qr);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The code is drawn with no quiet zone; a white frame lets the reader find it.
        int w = bitmap.getWidth() + 40, h = bitmap.getHeight() + 40;
        int[] framed = new int[w * h];
        java.util.Arrays.fill(framed, 0xFFFFFFFF);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            System.arraycopy(pixels, y * bitmap.getWidth(), framed, (y + 20) * w + 20, bitmap.getWidth());
        }
        String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(w, h, framed)))).getText();
        assertEquals(activity.getString(R.string.share_qr_content), text);
    }
}
