package com.torsazo.android.common.json;

/**
 * Marks a class whose fields are mapped to and from JSON.
 */
public interface JsonBean {
}
