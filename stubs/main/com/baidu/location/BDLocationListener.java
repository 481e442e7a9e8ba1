// Stand-in for Baidu's location SDK (com.baidu.location), not served: receives each fix of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
