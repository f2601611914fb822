// Stand-in for Google Maps' BitmapDescriptor: a marker icon, kept as the drawable resource id or
// the bitmap it was made from (made by BitmapDescriptorFactory).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The drawable resource id the icon was made from, or 0 when it was made from a bitmap. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap the icon was made from, or null when it was made from a resource. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
