/*
 * Lets code that opens PDFs with PdfRenderer run under Robolectric. The constructor reads the
 * whole file once and checks its header, then stores the page count that getPageCount returns from
 * then on. openPage builds a Page whose shadowed constructor keeps nothing, so every page is the
 * same blank render.
 */
package launcher;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.artifex.mupdflib.MuPDFCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Plain stand-in for the device's PDF renderer (android.graphics.pdf.PdfRenderer, native on a
 * device, missing under Robolectric), registered for every run in robolectric.properties. It
 * opens the file (it must start with "%PDF-"), counts its pages by their page objects, as the
 * MuPDF stand-in does (MuPDFCore.pageObjects), and renders each page blank (white).
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    private PdfRenderer real;
    /**
     * Set once in the constructor and never changed afterwards.
     */
    private int pages;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // ISO_8859_1 maps each byte to exactly one char, so binary content survives the conversion
        // and char offsets equal byte offsets. The whole file is held in memory while it is
        // counted.
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("file not in PDF format or corrupted");
        }
        pages = MuPDFCore.pageObjects(text);
    }

    @Implementation
    protected int getPageCount() {
        return pages;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Page's constructor cannot be called directly, so Robolectric's Shadow.newInstance builds
        // the instance and routes the call to ShadowPage.__constructor__.
        return Shadow.newInstance(PdfRenderer.Page.class, new Class<?>[]{PdfRenderer.class, int.class}, new Object[]{real, index});
    }

    @Implementation
    protected void close() {
    }

    /** A page: nothing of it is read, it renders blank. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // eraseColor fills the whole bitmap whatever destClip and transform say, so a
            // destination of any size comes back entirely white.
            destination.eraseColor(Color.WHITE);
        }

        @Implementation
        protected void close() {
        }
    }
}
