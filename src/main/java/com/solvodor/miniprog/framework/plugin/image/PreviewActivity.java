/*
 * Builds a full-screen black image pager in code from the launching intent's JSON. Entries of
 * file_list fill a list, and the page whose entry equals current opens first. Each page is an
 * ImageView that Glide fills and that closes the screen when tapped.
 */
package com.solvodor.miniprog.framework.plugin.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solvodor.miniprog.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images of previewImage's "data" ({"file_list": [paths or addresses], "current": the one
 * shown first}), one page each; a tap closes it.
 */
public class PreviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so the adapter can read it; bad or missing data leaves it empty or holding the
        // entries read before the error.
        final List<String> images = new ArrayList<>();
        int first = 0;
        try {
            JSONObject data = new JSONObject(getIntent().getStringExtra("data"));
            JSONArray files = data.optJSONArray("file_list");
            for (int i = 0; files != null && i < files.length(); i++) {
                images.add(files.getString(i));
            }
            // indexOf gives -1 when current is absent or not in the list, and max turns that into
            // 0; for [a, b, c] with current b the pager opens on page 1.
            first = Math.max(0, images.indexOf(data.optString("current")));
        } catch (Exception e) {
            Logger.error(e);
        }
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xff000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page's view itself as its key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view per page; the pager keeps only pages near the current one and hands
                // the others to destroyItem.
                ImageView image = new ImageView(PreviewActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide loads the path or address in the background and fills the view when done.
                Glide.with(PreviewActivity.this).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Called after the adapter is set so the page exists; with no images it stays at 0 and the
        // screen shows nothing.
        pager.setCurrentItem(first);
        setContentView(pager);
    }
}
