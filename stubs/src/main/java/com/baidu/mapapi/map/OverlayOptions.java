package com.baidu.mapapi.map;

/* Stand-in for the Baidu map SDK (not on Maven Central): only the members the app calls. */
public abstract class OverlayOptions {
}
