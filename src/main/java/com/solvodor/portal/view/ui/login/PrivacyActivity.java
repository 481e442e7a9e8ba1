/*
 * Shows a PDF bundled in the assets as swipeable page images. onCreate copies the asset into the
 * external cache directory once, opens that copy read-only with PdfRenderer and gives the
 * ViewPager an adapter. The adapter renders each page into a bitmap when the pager creates that
 * page. The descriptor and renderer are shared fields opened in onCreate and closed in onDestroy.
 */
package com.solvodor.portal.view.ui.login;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvodor.common.log.NTLog;
import com.solvodor.portal.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PrivacyActivity extends AppCompatActivity {

    /**
     * Used both as the asset name and as the name of the cached copy.
     */
    public static final String FILE_NAME = "policy.pdf";

    private ViewPager vpPdf;
    private LayoutInflater mInflater;
    private ParcelFileDescriptor mDescriptor;
    private PdfRenderer mRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        mInflater = LayoutInflater.from(this);
        vpPdf = findViewById(R.id.pdf_pager);
        try {
            openRender();
        } catch (IOException e) {
            // The failure is only logged; if it happens before setAdapter, the pager has no pages
            // to show.
            NTLog.e("PrivacyActivity",e.getLocalizedMessage());
        }
        findViewById(R.id.back).setOnClickListener(view -> finish());
    }

    private void openRender() throws IOException {
        //缓存pdf文件
        File file = new File(getExternalCacheDir(),FILE_NAME);
        // The copy is made only when the cached file is missing, so later launches reuse it.
        if (!file.exists()){
            InputStream is = getAssets().open(FILE_NAME);
            // Writing to a .tmp file and renaming it afterwards means an interrupted copy never
            // carries the final name and is not mistaken for a complete cache next time.
            File tmp = new File(getExternalCacheDir(),FILE_NAME + ".tmp");
            FileOutputStream os = new FileOutputStream(tmp);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream; only len bytes are written because the last chunk
            // is usually shorter than 1024.
            while ((len = is.read(buf)) != -1){
                os.write(buf,0,len);
            }
            is.close();
            os.close();
            tmp.renameTo(file);
        }

        mDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        if (mDescriptor!=null){
            mRenderer = new PdfRenderer(mDescriptor);
        }
        MyAdapter mAdapter = new MyAdapter();
        vpPdf.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        try {
            closeRenderer();
        } catch (IOException e) {
            NTLog.e("PrivacyActivity",e.getLocalizedMessage());
        }
        super.onDestroy();
    }

    private void closeRenderer() throws IOException {
        // Both fields may still be null when openRender threw, so each is closed only if set.
        if (mRenderer != null) {
            mRenderer.close();
        }
        if (mDescriptor != null) {
            mDescriptor.close();
        }
    }

    class MyAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // Depends on mRenderer having been created in openRender.
            return mRenderer.getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @SuppressLint("InflateParams")
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflated without a parent, which is why the lint warning is suppressed; the view is
            // attached to the container below.
            View view = mInflater.inflate(R.layout.item_pdf, null);
            ImageView imageView = view.findViewById(R.id.iv_pdf);

            // A position past the last page returns a view that is never added to the container.
            if (getCount()<=position){
                return view;
            }
            PdfRenderer.Page page = mRenderer.openPage(position);
            // Every page is drawn into a fixed 720x1080 bitmap; with no clip or transform,
            // PdfRenderer scales the whole page to fill it whatever the page's own proportions.
            Bitmap bitmap = Bitmap.createBitmap(720,1080, Bitmap.Config.ARGB_8888);
            page.render(bitmap,null,null,PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            imageView.setImageBitmap(bitmap);
            // PdfRenderer allows only one open page at a time, so each page must be closed before
            // the next one is opened.
            page.close();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

}
