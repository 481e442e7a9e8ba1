/*
 * Runs real downloads through the shared DownloadManager against the stub server. A task built
 * from an AppInfo saves into a temporary folder, and a listener records progress percents, the
 * finished file and the error code into fields that the tests poll with CommonTestSupport.await.
 * The tests cover a full download with non-decreasing progress and a finished database row,
 * resuming from a partial file already on disk, and an unknown package that ends in an error with
 * no file and no row left behind.
 */
package com.solvodor.common.network.download;

import android.app.Application;

import com.solvodor.common.CommonTestSupport;
import com.solvodor.common.database.DBManager;
import com.solvodor.common.models.AppInfo;
import com.solvodor.common.models.DownloadAppInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.PortalArea;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskTest {
    /**
     * The expected bytes for apk id portal-1.1, built the same way the stub server builds what it
     * serves, and compared byte for byte with the saved file.
     */
    private static final byte[] PACKAGE = PortalArea.packageContent("portal-1.1", 262144);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private final List<String> percents = new ArrayList<>();
    private File downloaded;
    /**
     * -1 means no error has arrived yet; the error test waits until onError overwrites it.
     */
    private int error = -1;

    @Before
    public void setUp() throws Exception {
        server = CommonTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a task for the portal app at version 1.1 that saves into the temporary folder,
     * registers the recording listener with this test as its key, and queues it on the manager.
     * The download runs in the background, so callers must await the fields instead of checking
     * them at once.
     */
    private DownloadTask start(String apkId) {
        AppInfo app = new AppInfo();
        app.setApp_id("app-portal");
        app.setBundleid("com.solvodor.portal");
        app.setApp_version("1.1");
        app.setApp_apk_id(apkId);
        DownloadTask task = new AppInfoBuilder(app).setSaveDirPath(folder.getRoot().getPath()).build();
        task.addListener(this, new DownloadTaskListener() {
            @Override
            public void onDownloading(DownloadTask task, long completedSize, long totalSize, String percent) {
                percents.add(percent);
            }

            @Override
            public void onDownloadSuccess(DownloadTask task, File path) {
                downloaded = path;
            }

            @Override
            public void onError(DownloadTask task, int errorCode) {
                error = errorCode;
            }

            @Override
            public void onPause(DownloadTask task, long completedSize, long totalSize, String percent) {
            }

            @Override
            public void onCancel(DownloadTask task) {
            }
        });
        DownloadManager.getInstance().addDownloadTask(task);
        return task;
    }

    @Test
    public void downloadsThePackageWithProgressAndStatus() throws Exception {
        DownloadTask task = start("portal-1.1");
        CommonTestSupport.await(() -> downloaded != null);

        assertArrayEquals(PACKAGE, Files.readAllBytes(downloaded.toPath()));
        assertEquals(DownloadStatus.DOWNLOAD_STATUS_COMPLETED, task.getDownloadStatus());
        assertFalse(percents.isEmpty());
        // Each percent must parse as an integer and must never fall below the one reported before
        // it; the message lists all of them if one does.
        for (int i = 1; i < percents.size(); i++) {
            assertTrue(percents.toString(), Integer.parseInt(percents.get(i - 1)) <= Integer.parseInt(percents.get(i)));
        }
        // After completion the manager reports -1 for the task's id.
        assertEquals(-1, DownloadManager.getInstance().getDownloadTaskStatus(task.getId()));
        DownloadAppInfo row = DBManager.getInstance().searchAllDownload().get(0);
        // The row's fields are read by reflection; a finished download is stored with
        // downloadstatus 2.
        assertEquals("com.solvodor.portal", ReflectionHelpers.getField(row, "bundleid"));
        assertEquals(2, (int) ReflectionHelpers.getField(row, "downloadstatus"));
    }

    @Test
    public void resumesAPartialFileFromWhereItStopped() throws Exception {
        // The first 100000 bytes of the package sit under the name the task saves to (bundle id,
        // underscore, version, .apk), so the task must continue from there and still end with the
        // whole package.
        Files.write(new File(folder.getRoot(), "com.solvodor.portal_1.1.apk").toPath(), Arrays.copyOf(PACKAGE, 100000));

        start("portal-1.1");
        CommonTestSupport.await(() -> downloaded != null);

        assertArrayEquals(PACKAGE, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void unknownPackageEndsInAnErrorAndLeavesNothing() throws Exception {
        start("no-such-package");
        CommonTestSupport.await(() -> error != -1);

        // An unknown apk id ends with the IO error code, and neither the partial file nor a
        // download row remains; searchAllDownload returns null here, not an empty list.
        assertEquals(DownloadStatus.DOWNLOAD_ERROR_IO_ERROR, error);
        assertFalse(new File(folder.getRoot(), "com.solvodor.portal_1.1.apk").exists());
        assertNull(DBManager.getInstance().searchAllDownload());
    }
}
