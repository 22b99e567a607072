package com.torsazo.vpa.vpacommonlib;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One fragment to show in a list: its class, the tag it is added under, and its arguments.
 */
public class FragmentData {

    public final Class<? extends Fragment> fragmentClass;

    public final String tag;

    public final Bundle arguments = new Bundle();

    public FragmentData(Class<? extends Fragment> fragmentClass, String tag) {
        this.fragmentClass = fragmentClass;
        this.tag = tag;
    }

    public void putArgument(String key, Bundle value) {
        arguments.putBundle(key, value);
    }
}
