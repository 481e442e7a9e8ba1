/*
 * Drives NTDocumentsPlugin through a hybrid page served by a fresh StubServer for each test. The
 * tests check three things: openDocument shows a PDF in PDFActivity with a page counter that taps
 * turn; it shows a GBK text file decoded in the viewer's web view; and deleteDocuments removes the
 * files listed in a JSON array. setUp grants the storage permissions before the page opens.
 * tearDown closes every activity before stopping the server. Test files are written into the
 * page's files directory, so their paths are real on the test file system.
 */
package com.solvodor.element.documents.plugin;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.artifex.mupdflib.PDFActivity;
import com.solvodor.hybrid.HybridTestSupport;
import com.solvodor.hybrid.HybridWebActivity;
import com.solvodor.hybrid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

import static com.solvodor.hybrid.HybridTestSupport.call;
import static com.solvodor.hybrid.HybridTestSupport.exec;
import static com.solvodor.hybrid.HybridTestSupport.open;
import static com.solvodor.hybrid.HybridTestSupport.started;
import static com.solvodor.hybrid.HybridTestSupport.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NTDocumentsPluginTest {
    /**
     * Service name that every exec and call below passes to reach the plugin.
     */
    private static final String DOCUMENTS = "NTDocumentsPlugin";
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
     * Takes raw bytes so each test controls the encoding exactly; a file of the same name is
     * overwritten.
     */
    private File write(String name, byte[] content) throws Exception {
        File file = new File(page.getFilesDir(), name);
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * A down event and then an up event 50 ms later at y = 10 make a short tap at x. The tests tap
     * near width - 2 to reach the right edge and at 2 to reach the left.
     */
    private static void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void pdfOpensAndPagesTurnThenTheFileGoesWhenAsked() throws Exception {
        // A minimal PDF: a catalog, a page tree whose /Count is 3, and page objects 3 to 5, so the
        // viewer reports three pages. ISO-8859-1 keeps every character as one byte.
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n"
                + "2 0 obj << /Type /Pages /Kids [3 0 R 4 0 R 5 0 R] /Count 3 >> endobj\n");
        for (int i = 3; i <= 5; i++) {
            pdf.append(i).append(" 0 obj << /Type /Page /Parent 2 0 R >> endobj\n");
        }
        File file = write("report.pdf", pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1));

        // the page gets no answer when the document opens
        exec(webView(page), DOCUMENTS, "openDocument", file.getPath(), 1);
        PDFActivity viewer = open(started(page));
        TextView title = viewer.findViewById(R.id.tv_title);
        // The title joins the file name with the current page and the page count.
        assertEquals("report.pdf 1/3", title.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // a frame: the pages laid out
        View reader = ((ViewGroup) viewer.findViewById(R.id.rl_pdf_detail)).getChildAt(0);
        // A tap near the right edge moves forward one page (2/3), and a tap near the left edge
        // moves back (1/3).
        tap(reader, reader.getWidth() - 2);
        assertEquals("report.pdf 2/3", title.getText().toString());
        tap(reader, 2);
        assertEquals("report.pdf 1/3", title.getText().toString());

        // The last openDocument argument here was 1, and the file is gone once the activities
        // close. The text test passes 0.
        HybridTestSupport.closeAll();
        assertFalse(file.exists());
    }

    @Test
    public void textIsShownInTheCharsetItWasWrittenIn() throws Exception {
        String text = "通知：明天上午九点在三楼会议室召开年度总结会议，请各部门负责人准时参加，并提前准备好本部门的工作总结材料。\n";
        // The text is encoded in GBK, not UTF-8, so the equality below holds only if the viewer
        // decodes it in the charset it was written in.
        File file = write("notice.txt", (text + text + text).getBytes(Charset.forName("GBK")));

        exec(webView(page), DOCUMENTS, "openDocument", file.getPath(), 0);
        PDFActivity viewer = open(started(page));
        WebView web = viewer.findViewById(R.id.wv_document_detail);
        assertEquals(View.VISIBLE, web.getVisibility());
        // The shadow records what was last loaded into the web view, and it must equal all three
        // lines exactly.
        assertEquals(text + text + text, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("notice.txt", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void wrongPathsAreRefusedAndListedFilesDeleted() throws Exception {
        // Failures come back as messages: an empty path or a missing file for openDocument, and an
        // empty JSON array or a value that is not JSON for deleteDocuments.
        assertEquals("文档路径为空", call(page, DOCUMENTS, "openDocument", "", 0).message);
        assertEquals("文档不存在", call(page, DOCUMENTS, "openDocument", "/data/none.pdf", 0).message);
        assertEquals("文档路径为空", call(page, DOCUMENTS, "deleteDocuments", "[]").message);
        assertEquals("文件路径格式解析异常", call(page, DOCUMENTS, "deleteDocuments", "a.pdf").message);

        File file = write("old.pdf", "%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
        // The paths go in as a JSON array inside a string. Concatenation is enough because the
        // files-dir path holds no quote characters.
        HybridTestSupport.Answer deleted = call(page, DOCUMENTS, "deleteDocuments", "[\"" + file.getPath() + "\"]");
        assertEquals("文档删除成功", deleted.message);
        assertFalse(file.exists());
    }
}
