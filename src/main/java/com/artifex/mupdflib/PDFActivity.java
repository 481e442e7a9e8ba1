/*
 * Shows a local document whose path arrives in the "fileName" intent extra. Names ending in .txt
 * are decoded by ReadTxt into a WebView; anything else is opened with MuPDFCore and paged through
 * a MuPDFReaderView inside a RelativeLayout. The core field is shared state: openFile sets it and
 * builds the reader view, and pdfRecycle saves pending changes, releases page bitmaps, destroys
 * the core and nulls it, so page callbacks that arrive afterwards return early. TopBarMode records
 * whether an annotation is selected, so that a page change can deselect it.
 */
package com.artifex.mupdflib;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvodor.common.R;
import com.solvodor.common.log.NTLog;

import java.io.File;

public class PDFActivity extends FragmentActivity implements FilePicker.FilePickerSupport {

    private static final String TAG = PDFActivity.class.getSimpleName();

    private String filePath;

    private String name;

    private boolean isDelete;

    private boolean mButtonsVisible = true;
    private MuPDFReaderView mPdfView;
    private TextView mTvTitle;

    private MuPDFCore core;

    private RelativeLayout mRlPdfView;

    private WebView      mWebView;
    /**
     * Set to Editing when a hit lands on an annotation and reset to Main on the next page change.
     */
    private TopBarMode mTopBarMode = TopBarMode.Main;

    enum TopBarMode {
        Main, Editing, Search
    }

    enum AcceptMode {Highlight, Underline, StrikeOut, Ink, CopyText, Delete}

    private TextView mTvBack;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf);

        filePath = getIntent().getStringExtra("fileName");
        // A missing or empty path ends the activity at once, so init never runs and no view is
        // bound.
        if (TextUtils.isEmpty(filePath)) {
            finish();
            return;
        }
        File file = new File(filePath);
        name = file.getName();

        // Passed to core.onDestroy when the document is released.
        isDelete = getIntent().getBooleanExtra("isDelete", false);

        init();
    }

    private void init() {
        mRlPdfView = findViewById(R.id.rl_pdf_detail);
        mWebView = findViewById(R.id.wv_document_detail);

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);

        mTvBack = findViewById(R.id.tv_back_title);
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(name);

        // The choice uses only the file name, not its contents: "notes.TXT" is lowercased and goes
        // to the WebView, while "a.pdf" goes to the PDF view.
        if (name.toLowerCase().endsWith(".txt")) {//txt格式的文件使用webview展示
            mRlPdfView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);

            // Posted to the view's queue so the file is read after onCreate has returned; a read
            // failure is logged and shown as a toast instead of crashing the activity.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (new File(filePath).exists()) {
                            if (filePath.toLowerCase().endsWith(".txt")) {
                                String msg = ReadTxt.readTxtFile(filePath);
                                // Loaded as text/plain, so any markup in the file is shown
                                // literally rather than rendered.
                                mWebView.loadDataWithBaseURL(null, msg, "text/plain", "UTF-8", null);
                            } else {
                                Toast.makeText(PDFActivity.this, "暂不支持此文档格式", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        NTLog.e(TAG, e.getMessage(), e);
                        Toast.makeText(PDFActivity.this, "文档打开失败", Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {//其余格式使用PDF视图展示
            mRlPdfView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);

            // Deferred with post so the PDF opens after onCreate finishes; openPDFByPDFView then
            // switches to the UI thread itself.
            mRlPdfView.post(new Runnable() {
                @Override
                public void run() {
                    openPDFByPDFView(filePath);
                }
            });
        }
    }

    //更新页码展示
    private void updatePageNumView(final int index) {
        // Returns early with no document open, because the total comes from core.countPages. The
        // index is zero-based: index 2 of a 10-page document shows "name 3/10".
        if (core == null)
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvTitle.setText(PDFActivity.this.name + " " + (index + 1) + "/" + core.countPages());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Replaces whatever document is open. On the UI thread it first releases the old core and
     * views, then shows the PDF container and opens the new path; any exception is logged and
     * swallowed.
     */
    public void openPDFByPDFView(final String filePath) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    pdfRecycle();
                    mRlPdfView.setVisibility(View.VISIBLE);
                    mWebView.setVisibility(View.GONE);
                    openFile(filePath);
                } catch (Exception e) {
                    NTLog.e("e", e.getMessage());
                }
            }
        });
    }

    private void pdfRecycle() {
        // Pending edits are saved first, while the core is still alive, because onDestroy and the
        // null assignment below end all access to it.
        if (core != null && core.hasChanges()) {
            core.save();
        }

        if (mPdfView != null) {
            // Each child page view drops its bitmaps before the core is destroyed; the cast
            // requires every child to be a MuPDFView.
            mPdfView.applyToChildren(new ReaderView.ViewMapper() {
                public void applyToView(View view) {
                    ((MuPDFView) view).releaseBitmaps();
                }
            });
        }

        if (null != core) {
            core.onDestroy(isDelete);
        }
        // With core null, updatePageNumView and onMoveToChild return early for any callback that
        // arrives after release.
        core = null;

        if (mRlPdfView != null) {
            // Removes the old reader view so that a reopen adds exactly one new view.
            mRlPdfView.removeAllViews();
        }
    }

    @Override
    protected void onDestroy() {
        pdfRecycle();
        super.onDestroy();
    }

    private void initPdfView() {

        if (core == null) {
            return;
        }


        // Subclassed inline so that page changes and hits update this activity's title and mode.
        mPdfView = new MuPDFReaderView(this) {
            final SharedPreferences prefs = PDFActivity.this.getPreferences(Context.MODE_PRIVATE);
            final SharedPreferences.Editor edit = prefs.edit();

            @Override
            protected void onMoveToChild(final int pageNumber) {
                if (core == null)
                    return;

                // Leaving a page while an annotation is selected clears that selection and returns
                // to Main before the general cleanup below.
                if (mTopBarMode == TopBarMode.Editing) {
                    MuPDFView pageView = (MuPDFView) mPdfView.getDisplayedView();
                    if (null != pageView) {
                        pageView.deselectAnnotation();
                    }
                    mTopBarMode = TopBarMode.Main;
                }

                updatePageNumView(pageNumber);

                // The view now displayed has its text selection, annotation selection and
                // unfinished drawing cleared, and the reader goes back to Viewing before super
                // handles the move.
                MuPDFView pageView = (MuPDFView) mPdfView.getDisplayedView();
                if (pageView != null) {
                    pageView.deselectText();
                    pageView.deselectAnnotation();
                    pageView.cancelDraw();
                }

                mPdfView.setMode(MuPDFReaderView.Mode.Viewing);
                super.onMoveToChild(pageNumber);
            }

            @Override
            protected void onTapMainDocArea() {
            }

            @Override
            protected void onDocMotion() {
            }

            @Override
            protected void onHit(MuPDFView.Hit item) {
                // An annotation hit enters Editing so the next page change knows to deselect it;
                // any other hit clears a selected annotation at once.
                if (item == MuPDFView.Hit.Annotation) {
                    mTopBarMode = TopBarMode.Editing;
                } else {
                    MuPDFView pageView = (MuPDFView) mPdfView.getDisplayedView();
                    if (null != pageView) {
                        pageView.deselectAnnotation();
                    }
                }
            }
        };
        // The adapter is built from the live core, so it must be set after core is assigned.
        mPdfView.setAdapter(new MuPDFPageAdapter(this, this, core));

        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        // The start page is read from private preferences under "page" plus the file name,
        // defaulting to 0; for example, "report.pdf" uses the key "pagereport.pdf".
        int index = prefs.getInt("page" + name, 0);
        mPdfView.setDisplayedViewIndex(index);
        mRlPdfView.addView(mPdfView);

        // The title uses the index the view actually holds after setDisplayedViewIndex, not the
        // stored value.
        updatePageNumView(mPdfView.getDisplayedViewIndex());
    }

    /**
     * Creates the core synchronously and builds the reader view. On an Exception or
     * OutOfMemoryError it shows a failure toast and returns null; otherwise it returns the new
     * core.
     */
    private MuPDFCore openFile(String path) {
        try {
            core = new MuPDFCore(this, path, null);
            initPdfView();
        } catch (Exception e) {
            NTLog.e("e", e.getMessage());
            Toast.makeText(this, "文档打开失败", Toast.LENGTH_LONG)
                    .show();
            return null;
        } catch (OutOfMemoryError e) {
            //  out of memory is not an Exception, so we catch it separately.
            Toast.makeText(this, "文档打开失败", Toast.LENGTH_LONG)
                    .show();
            NTLog.e("e", e.getMessage());
            return null;
        }
        return core;
    }

    /**
     * Here MuPDFCore reports readiness through a callback: the view is built only in onComplete,
     * and onError shows the message and clears core. An exception from the constructor returns
     * null without a toast.
     */
    private MuPDFCore openBuffer(String path, String magic) {
        try {
            core = new MuPDFCore(this, path, magic, new MuPDFCore.PDFCallBack() {
                @Override
                public void onError(String msg) {
                    Toast.makeText(PDFActivity.this, msg, Toast.LENGTH_LONG)
                            .show();
                    core = null;
                }

                @Override
                public void onComplete() {
                    initPdfView();
                }
            });
        } catch (Exception e) {
            NTLog.e("e", e.getMessage());
            return null;
        }
        return core;
    }

    public boolean isProofing() {
        // Requires an open document; with core null this throws a NullPointerException.
        return core.fileFormat().equals("GPROOF");
    }

    public void performPickFor(FilePicker picker) {
    }
}
