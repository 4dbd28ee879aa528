/*
 * Runs DownloadService against the test server. The service is expected to fetch the file at the
 * url extra into the cache's resources_apk folder, start the package installer on it and stop
 * itself. For a file the server lacks, it only stops. The url comes from the check-version answer.
 */
package com.cylalia.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cylalia.host.Host;
import com.cylalia.host.Shop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the download as the update dialog does, and lets it run. */
    private DownloadService download(String url) {
        // The url travels as the "url" extra of the start intent.
        Intent start = new Intent(app, DownloadService.class).putExtra("url", url);
        // create followed by startCommand(0, 1) runs the service's lifecycle as the system would.
        DownloadService service = Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1).get();
        // Called before returning so the download has had time to finish before the test looks for
        // the installer.
        Host.pass(2000);
        return service;
    }

    @Test
    public void theNewVersionIsDownloadedThenHandedToTheInstaller() throws Exception {
        String url = Shop.post("/check/check-version").getAsJsonObject("data").get("apk_android_url").getAsString();
        DownloadService service = download(url);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved name is the url's last path segment, so a url ending in /x.apk is saved as
        // wear/resources_apk/x.apk under the cache dir.
        assertEquals(new File(app.getCacheDir(), "wear/resources_apk/" + url.substring(url.lastIndexOf('/') + 1)), apk);
        // Fetched again straight from the server, so the saved bytes can be compared whole.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertTrue(shadowOf(service).isStoppedBySelf());

        // a missing file installs nothing
        service = download(url.replace(".apk", "-gone.apk"));
        // Renaming the apk gives a url the server lacks, so no installer starts and the service
        // still stops itself.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
