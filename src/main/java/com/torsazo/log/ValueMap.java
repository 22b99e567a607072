package com.torsazo.log;

import java.util.LinkedHashMap;

/**
 * Named values attached to tracking events (dimensions, identity, location).
 */
public class ValueMap extends LinkedHashMap<String, Object> {
}
