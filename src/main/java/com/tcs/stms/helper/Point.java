/*
 * Plain mutable holder of two doubles, with public fields and no checks.
 */
package com.tcs.stms.helper;

/**
 * A latitude/longitude pair.
 */
public class Point {

    public double latitude, longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
