/*
 * Plain stand-in for the MuPDF renderer (com.artifex.mupdflib's native core and its views), which
 * isn't served and isn't rebuilt here. MuPDFCore opens a PDF file (it must start with "%PDF-") and
 * counts its pages by their page objects (one page when none can be read, e.g. in compressed
 * object streams); it renders nothing: the views show each page as a blank sheet with its number.
 */
package com.artifex.mupdflib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
    /**
     * The lookahead keeps "/Type /Pages" tree nodes out of the count, so only leaf page objects
     * are counted, unlike MuPDF, which takes the count from the document's page tree.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    /** How a document opened from a buffer reports back. */
    public interface PDFCallBack {
        void onError(String msg);

        void onComplete();
    }

    private final String path;
    private final int pages;

    public MuPDFCore(Context context, String filename, String magic) throws Exception {
        path = filename;
        byte[] data = read(new File(filename));
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new Exception("Cannot open document: " + filename);
        }
        pages = Math.max(pageObjects(text), 1);
    }

    /** The page objects in a PDF's text (the launcher's PdfRenderer stand-in counts pages so too). */
    public static int pageObjects(String text) {
        int count = 0;
        for (Matcher m = PAGE.matcher(text); m.find(); ) {
            count++;
        }
        return count;
    }

    public MuPDFCore(Context context, String filename, String magic, PDFCallBack callBack) throws Exception {
        this(context, filename, magic);
        callBack.onComplete();
    }

    public int countPages() {
        return pages;
    }

    public String fileFormat() {
        return "PDF";
    }

    /** Nothing is ever annotated here. */
    public boolean hasChanges() {
        return false;
    }

    /**
     * Writes nothing here, unlike MuPDF's core, which saves the document's changes to its file.
     */
    public void save() {
    }

    /** Closes the document; deletes its file when asked to. */
    public void onDestroy(boolean delete) {
        if (delete) {
            new File(path).delete();
        }
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            for (int n; off < data.length && (n = in.read(data, off, data.length - off)) > 0; ) {
                off += n;
            }
            return data;
        }
    }
}
