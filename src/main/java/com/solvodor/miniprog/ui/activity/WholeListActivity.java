/*
 * Hosts WholeListFragment in the content_view container after asking, in one request, for any of
 * six permissions not yet granted. The request's listener is empty, so the fragment is added
 * without waiting for an answer.
 */
package com.solvodor.miniprog.ui.activity;

import android.Manifest;
import android.os.Bundle;

import com.solvodor.miniprog.R;
import com.solvodor.miniprog.permission.AppContext;
import com.solvodor.miniprog.hostFramework.listener.NTPermissionListener;
import com.solvodor.miniprog.ui.fragment.WholeListFragment;

import java.util.ArrayList;
import java.util.List;

public class WholeListActivity extends BaseActivity {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the transaction, since it supplies the content_view
        // container.
        setContentView(R.layout.minsdk_page_whole_list);
        clearSlideInRightAnim();
        clearSlideInLeftAnim();
        // Each permission is checked on its own and only the missing ones are gathered, so nothing
        // is requested when all are granted.
        List<String> needed = new ArrayList<>();
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
            needed.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            needed.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE)) {
            needed.add(Manifest.permission.ACCESS_WIFI_STATE);
        }
        if (!AppContext.getPermissionInvoker()
            .isGranted(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)) {
            needed.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (!AppContext.getPermissionInvoker().isGranted(getApplicationContext(), Manifest.permission.CAMERA)) {
            needed.add(Manifest.permission.CAMERA);
        }
        if (needed.size() > 0) {
            AppContext.getPermissionInvoker()
                .request(this, new NTPermissionListener() {
                    @Override public void onRequestPermissionResult(String[] permissions, int[] grantResults) {
                    }
                }, needed.toArray(new String[needed.size()]));
        }
        // replace puts a fresh fragment in content_view; commitAllowingStateLoss commits even if
        // the activity state has already been saved, where commit would throw.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content_view, new WholeListFragment()).commitAllowingStateLoss();
    }
}
