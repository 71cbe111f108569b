/*
 * Holds two crop-window edges, one marked primary and one secondary.
 */
package com.xd.corpper.cropwindow.edge;

public class EdgePair {

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public Edge primary;

    public Edge secondary;
}
