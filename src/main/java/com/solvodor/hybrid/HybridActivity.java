/*
 * After the base onCreate, adds this class and a lightAppId-to-instance entry through
 * HybridActivityJumpUtils, and removes both before the base onDestroy; all loading comes from
 * BaseHybridActivity.
 */
package com.solvodor.hybrid;

import android.os.Bundle;

public class HybridActivity extends BaseHybridActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HybridActivityJumpUtils.addHybridActivityClass(HybridActivity.class);
        HybridActivityJumpUtils.putHybridActivityMap(lightAppId, this);
    }

    @Override
    public void onDestroy() {
        HybridActivityJumpUtils.removeHybridActivityClass(HybridActivity.class);
        HybridActivityJumpUtils.removeHybridActivityMap(lightAppId);
        super.onDestroy();
    }
}
