/*
 * Checks that FileStorage.createDirs trims the resource cache to the 200 most recently modified
 * files and makes the splash folder. It also checks that deleteFile touches nothing without the
 * write-storage permission. The plain Application in @Config means the app's own Application class
 * is not used.
 */
package com.cylalia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileStorageTest {

    @Test
    public void theResourceCacheKeepsTheNewest200Files() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted here; without it the trim is skipped, as the end of the test shows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(FileStorage.getStorageRoot(app) + FileStorage.resourcesDir);
        dir.mkdirs();
        long now = System.currentTimeMillis();
        // written newest first, so their names' order is not their age's
        for (int i = 0; i < 205; i++) {
            File file = new File(FileStorage.getResourcePath("stamp" + i, app));
            assertTrue(file.createNewFile());
            // File i is i minutes old, so stamp0 to stamp199 are the newest and stamp200 to
            // stamp204 must go; by name, stamp200 sorts before stamp21, so a trim by name would
            // keep the wrong files.
            file.setLastModified(now - i * 60000L);
        }
        // as the splash screen makes the folders at start
        FileStorage.createDirs(app);
        assertEquals(200, dir.listFiles().length);
        for (int i = 0; i < 205; i++) {
            // The message names the file; i < 200 is whether it should still exist.
            assertEquals("stamp" + i, i < 200, new File(FileStorage.getResourcePath("stamp" + i, app)).exists());
        }
        assertTrue(new File(FileStorage.getStorageRoot(app) + FileStorage.splashImageDir).isDirectory());

        // without the storage permission nothing is touched
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission denied, deleting the whole folder leaves all 200 files.
        FileStorage.deleteFile(dir.getPath(), app);
        assertEquals(200, dir.listFiles().length);
    }
}
