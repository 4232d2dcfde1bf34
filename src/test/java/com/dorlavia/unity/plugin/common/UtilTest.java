/*
 * Checks the static helpers of Util under Robolectric: the two hash functions against fixed
 * expected strings, dp and pixel conversion at chosen densities, a bitmap cache keyed by URL plus
 * JPEG data-URI encoding, and device queries. The device queries cover installed packages, phone
 * or tablet, screen size, connectivity and external storage state. Each density or screen case
 * builds a fresh activity after setting resource qualifiers. Connectivity and storage are switched
 * through Robolectric shadows so both answers of each check are exercised.
 */
package com.dorlavia.unity.plugin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * The qualifiers must be set before the activity is built, because the built activity takes
     * its density and screen configuration from them. Building first would give the previous
     * configuration.
     */
    private Activity activity(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void hashesMatchKnownVectors() {
        // These are fixed expected outputs. Any change to the digest algorithm, the key handling
        // or the output encoding makes them fail.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Util.MD5(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.MD5("abc"));
        assertEquals("97yD9DBThCSxMpjmqm+xQ+9NWaFJRhdZl0edvC0aPNg=",
                Util.makeHash("The quick brown fox jumps over the lazy dog", "key"));
        assertEquals("+eCbF9zrQ17NDS+A+F4pi4Maiq1jl97fXJobaADURUp=", Util.makeHash("", "secret"));
    }

    @Test
    public void dpAndPxFollowTheDensity() {
        Activity mdpi = activity("mdpi");
        // At mdpi, 160 dpi, one dp is one pixel, so 10 dp gives 10 px. At xxhdpi, 480 dpi, the
        // factor is 3, so 10 dp gives 30 px and 30 px gives back 10 dp.
        assertEquals(10f, Util.pxFromDp(mdpi, 10f), 0.001f);
        assertEquals(160, Util.densityDPI(mdpi));
        Activity xxhdpi = activity("xxhdpi");
        assertEquals(30f, Util.pxFromDp(xxhdpi, 10f), 0.001f);
        assertEquals(10f, Util.dpFromPx(xxhdpi, 30f), 0.001f);
        assertEquals(480, Util.densityDPI(xxhdpi));
        // Both expected values equal value × 160 / dpi: 10 × 160 / 80 = 20 and 12 × 160 / 320 = 6.
        assertEquals(20, Util.customViewDP(10, 80));
        assertEquals(6, Util.customViewDP(12, 320));
        // 480 gives 3 and 240 gives 1.5, which is dpi / 160. 120, however, gives 1, not 0.75.
        assertEquals(3f, Util.screenMagnification(480), 0f);
        assertEquals(1.5f, Util.screenMagnification(240), 0f);
        assertEquals(1f, Util.screenMagnification(120), 0f);
    }

    @Test
    public void bitmapCacheAndDataUri() {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // A key that was never saved loads as null rather than failing.
        assertNull(Util.loadBitmap("never-saved"));
        // The cache key is the full URL string, and loading with the same string returns a bitmap
        // of the saved 4 × 3 size.
        Util.saveBitmap(bitmap, "http://example.com/a.png");
        Bitmap loaded = Util.loadBitmap("http://example.com/a.png");
        assertNotNull(loaded);
        assertEquals(4, loaded.getWidth());
        assertEquals(3, loaded.getHeight());

        // The result is a data URI. Stripping the prefix must leave valid Base64 that decodes to a
        // non-empty JPEG.
        String uri = Util.encodeTobase64(bitmap);
        assertTrue(uri.startsWith("data:image/jpeg;base64,"));
        byte[] jpeg = Base64.decode(uri.substring("data:image/jpeg;base64,".length()), Base64.DEFAULT);
        assertTrue(jpeg.length > 0);
    }

    @Test
    public void deviceFacts() {
        // A normal-sized mdpi screen of 360 × 640 dp, so the pixel size equals the dp size, 360 ×
        // 640.
        Activity phone = activity("w360dp-h640dp-normal-mdpi");
        assertTrue(Util.isPackageInstalled(phone, phone.getPackageName()));
        assertFalse(Util.isPackageInstalled(phone, "com.example.not.installed"));
        assertTrue(Util.isPhone(phone));
        assertFalse(Util.isTablet(phone));
        Point size = Util.screenSize(phone);
        assertEquals(360, size.x);
        assertEquals(640, size.y);
        assertEquals(640, Util.deviceScrrenSize(phone).get("height"));

        // The xlarge size qualifier is what makes isTablet true and isPhone false.
        Activity tablet = activity("xlarge-mdpi");
        assertTrue(Util.isTablet(tablet));
        assertFalse(Util.isPhone(tablet));

        assertTrue(Util.isInternetState(phone));
        ConnectivityManager cm = (ConnectivityManager) phone.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info is enough for isInternetState to report no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(Util.isInternetState(phone));

        // Only the MEDIA_MOUNTED state counts as writable. MEDIA_UNMOUNTED must give false.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(Util.isExternalStorageWritable());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertFalse(Util.isExternalStorageWritable());
    }
}
