/*
 * Same as the other variants: after the base onCreate it adds HybridActivity1 and its lightAppId
 * entry through HybridActivityJumpUtils, and removes both before the base onDestroy runs.
 */
package com.solvodor.hybrid;

import android.os.Bundle;

public class HybridActivity1 extends BaseHybridActivity {

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HybridActivityJumpUtils.addHybridActivityClass(HybridActivity1.class);
        HybridActivityJumpUtils.putHybridActivityMap(lightAppId, this);
    }

    @Override
    public void onDestroy() {
        HybridActivityJumpUtils.removeHybridActivityClass(HybridActivity1.class);
        HybridActivityJumpUtils.removeHybridActivityMap(lightAppId);
        super.onDestroy();
    }
}
