// Stand-in for Google Maps' Polyline: a line on the GoogleMap stand-in, with the points, colour and
// width it was added with; remove() takes it off the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<Polyline> lines;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    /** Made by GoogleMap.addPolyline; lines is the map's list of polylines this one sits in. */
    public Polyline(List<Polyline> lines, PolylineOptions options) {
        this.lines = lines;
        this.points = new ArrayList<LatLng>(options.points);
        this.color = options.color;
        this.width = options.width;
    }

    public void remove() {
        lines.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(points);
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }
}
