package com.torsazo.companion.base.m3;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens built in the newer (Material 3) style; they lay themselves out without the
 * app's toolbar handling.
 */
public class M3BaseActivity extends AppCompatActivity {
}
