// Stand-in for Google Maps' CameraUpdate: a camera move made by CameraUpdateFactory, carrying the
// target it moves to and/or the zoom it sets (null / NaN when it leaves that part unchanged).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
