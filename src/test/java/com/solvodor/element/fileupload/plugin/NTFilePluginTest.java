/*
 * Exercises NTFilePlugin's upload, download and delete actions against the StubServer behind a
 * hybrid page. An upload sends a JSON array of paths to the fupload transaction at
 * Config.ADDRESSES[1], and the answer lists the stored files. A download then takes a stored path
 * with Config.host and writes under the page's files directory. The last upload argument decides
 * whether the local file is removed once the upload succeeds. Removing the MFPToken preference
 * makes the server refuse requests as signed out.
 */
package com.solvodor.element.fileupload.plugin;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.solvodor.common.config.Config;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class NTFilePluginTest {
    private static final String FILES = "NTFilePlugin";
    /**
     * Transaction passed with every upload, next to the address it is sent to.
     */
    private static final String UPLOAD = "txCtrl?txcode=fupload";
    private StubServer server;
    private HybridWebActivity page;

    @Before
    public void setUp() throws Exception {
        server = HybridTestSupport.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        page = HybridTestSupport.openPage(server.url() + "lightapp1/forum/index.html");
    }

    @After
    public void tearDown() {
        HybridTestSupport.closeAll();
        server.stop();
    }

    /**
     * Writes UTF-8 so a downloaded copy can be compared with the same string.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(page.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Uploads the file; the stored file's entry in the server's answer. */
    private JSONObject upload(File file, String remove) throws Exception {
        // Arguments in order: the JSON array of paths, the server address, the transaction, and
        // the removal flag "1" or "0". The assertion puts the whole answer in its failure message.
        HybridTestSupport.Answer up = call(page, FILES, "fileUpload", "[\"" + file.getPath() + "\"]", Config.ADDRESSES[1], UPLOAD, remove);
        assertTrue(up.toString(), up.ok());
        // Only the first entry of data.files is returned, since each call here uploads a single
        // file.
        return new JSONObject(up.message).getJSONObject("data").getJSONArray("files").getJSONObject(0);
    }

    @Test
    public void aFileGoesUpToTheServerAndComesBackDown() throws Exception {
        File file = write("周报.pdf", "会议纪要 2024");

        JSONObject stored = upload(file, "1");
        assertEquals("周报.pdf", stored.getString("name"));
        assertTrue(stored.getString("path").endsWith("/周报.pdf"));
        assertFalse(file.exists()); // removed once the server had it

        // The target name is relative. The answer's message is the absolute path it resolved to in
        // the files directory, with the copy subfolder in place.
        HybridTestSupport.Answer down = call(page, FILES, "fileDownload", stored.getString("path"), Config.host, "copy/周报.pdf");
        assertTrue(down.toString(), down.ok());
        File copy = new File(page.getFilesDir(), "copy/周报.pdf");
        assertEquals(copy.getAbsolutePath(), down.message);
        assertEquals("会议纪要 2024", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void wrongFilesAndPathsEndInTheirErrors() throws Exception {
        assertEquals("上传文件路径为空", call(page, FILES, "fileUpload", "[]", Config.ADDRESSES[1], UPLOAD, "0").message);
        assertEquals("文件/data/none.txt不存在", call(page, FILES, "fileUpload", "[\"/data/none.txt\"]", Config.ADDRESSES[1], UPLOAD, "0").message);
        assertEquals("文件名称为空", call(page, FILES, "fileDownload", "emm2/files/1/a.txt", Config.host, "").message);
        // The text carries the download error prefix twice: an outer one around the inner error
        // that holds the HTTP status 404.
        assertEquals("下载失败：下载失败：404", call(page, FILES, "fileDownload", "emm2/files/9/none.txt", Config.host, "none.txt").message);
        String path = upload(write("a.txt", "a"), "0").getString("path");
        // A target name that climbs out with ".." is refused even though the stored path is valid.
        assertEquals("下载失败：文件路径无效", call(page, FILES, "fileDownload", path, Config.host, "../a.txt").message);

        // signed out: the server refuses the upload and the file stays
        page.getSharedPreferences("common", Context.MODE_PRIVATE).edit().remove("MFPToken").commit();
        File kept = write("b.txt", "b");
        HybridTestSupport.Answer refused = call(page, FILES, "fileUpload", "[\"" + kept.getPath() + "\"]", Config.ADDRESSES[1], UPLOAD, "1");
        assertTrue(refused.message.contains("登录已失效"));
        // A refused upload leaves the file in place even though the removal flag is "1".
        assertTrue(kept.exists());

        assertEquals("文件路径为空", call(page, FILES, "deleteFile", "[]").message);
        assertEquals("文件删除成功", call(page, FILES, "deleteFile", "[\"" + kept.getPath() + "\"]").message);
        assertFalse(kept.exists());
    }
}
