package com.torsazo.watch.thirdmap;

/** A navigation that no map app can be asked for (no destination). */
public class ThirdPartyMapException extends Exception {

    public ThirdPartyMapException(String message) {
        super(message);
    }
}
