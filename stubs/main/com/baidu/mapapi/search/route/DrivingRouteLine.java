// Stand-in for Baidu's map SDK (com.baidu.mapapi), not served: one driving route between two points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class DrivingRouteLine {
    private final LatLng starting;
    private final LatLng terminal;
    private final int distance;
    private final int duration;

    /**
     * Only the ends, length and duration are kept here, while Baidu's route lines also carry their
     * steps through getAllStep.
     */
    DrivingRouteLine(LatLng starting, LatLng terminal, int distance, int duration) {
        this.starting = starting;
        this.terminal = terminal;
        this.distance = distance;
        this.duration = duration;
    }

    public LatLng getStarting() {
        return starting;
    }

    public LatLng getTerminal() {
        return terminal;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
