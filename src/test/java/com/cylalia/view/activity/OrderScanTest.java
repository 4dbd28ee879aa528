/*
 * Exercises the scanner's picture path instead of the camera. A code is rendered with ZXing into a
 * PNG in the app cache, and the gallery request the scanner makes is answered with that file.
 * Native graphics mode gives the Bitmap real pixels, so the scanner can decode what was drawn. The
 * tests then follow where the decoded text leads: the text screen for plain codes and download
 * links (the link opens only once confirmed), and WebActivity for a web address.
 */
package com.cylalia.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.cylalia.R;
import com.cylalia.host.Host;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The return-shipping screen's scanner, reading a QR code from a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderScanTest {

    /** Answers the scanner's gallery request with a picture of a QR code of the text, as the gallery app would. */
    private static void pickCode(Activity capture, String code) throws Exception {
        // The 240x240 matrix is copied pixel by pixel into an ARGB bitmap: set modules become
        // black and the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Every call writes the same file name, so a later pick overwrites the earlier picture.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // title_right opens the gallery with ACTION_PICK. The result is fed back through the
        // shadow as a gallery app would send it, with the file's URI as its data.
        capture.findViewById(R.id.title_right).performClick();
        Intent gallery = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(capture).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Once it has read a code from the picture, the scanner finishes.
        assertTrue(capture.isFinishing());
    }

    private static Activity capture() {
        return Robolectric.buildActivity(CaptureActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class).putExtra("scan_type", "2")).setup().get();
    }

    @Test
    public void aWaybillCodeReadFromAPictureIsShownAsText() throws Exception {
        Activity logistics = Robolectric.buildActivity(BackLogistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BackLogistActivity.class).putExtra("order_id", "Z0")).setup().get();
        // The camera permission is granted first. The scan icon then opens CaptureActivity with
        // scan_type "2", as the next assertion checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        logistics.findViewById(R.id.scan_icon).performClick();
        Activity capture = Host.next(logistics);
        assertEquals("2", capture.getIntent().getStringExtra("scan_type"));
        pickCode(capture, "SF1234567890");
        // a code read from a picture is shown as text, whatever screen asked for the scan
        Activity text = Host.next(capture);
        assertEquals("SF1234567890", ((TextView) text.findViewById(R.id.scan_text)).getText().toString());
    }

    @Test
    public void aScannedDownloadLinkIsShownAndOpensOnlyWhenConfirmed() throws Exception {
        Activity capture = capture();
        pickCode(capture, "https://example.com/app.apk");
        Activity text = Host.next(capture);
        assertEquals("https://example.com/app.apk", ((TextView) text.findViewById(R.id.scan_text)).getText().toString());
        // A download link starts nothing until the dialog's confirm button is pressed. Half a
        // second later, the link opens through ACTION_VIEW with the link as its data.
        assertNull(shadowOf(text).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.conner_sure).performClick();
        Host.pass(500);
        Intent view = shadowOf(text).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/app.apk", view.getDataString());

        // a web page opens in the app's own browser
        capture = capture();
        pickCode(capture, "https://example.com/help");
        // A web address skips the text screen: the scanner itself starts WebActivity with the
        // address in home_url.
        Intent web = shadowOf(capture).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/help", web.getStringExtra("home_url"));
    }
}
