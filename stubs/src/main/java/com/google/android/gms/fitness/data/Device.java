package com.google.android.gms.fitness.data;

/**
 * Stand-in for Google Fit's device (the hardware a data source reads from).
 */
public class Device {
}
