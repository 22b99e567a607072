package com.google.android.gms.fitness;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Stand-in for Google Fit's status codes (the common codes and their names come from Play
 * services basement).
 */
public class FitnessStatusCodes extends CommonStatusCodes {
}
