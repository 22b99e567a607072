package com.torsazo.tickids.view;

/**
 * Where a row sits in a group of the same day on the voice-history timeline.
 */
public enum PointType {
    ONLYONE, FIRST, MEDIUM, LAST
}
