/*
 * Two constants naming voice activity detection types, with no fields or behaviour.
 */
package com.torsazo.speech;

public enum VadType {
    SnrVad,
    DNNBasedVad;

    private VadType() {
    }
}
