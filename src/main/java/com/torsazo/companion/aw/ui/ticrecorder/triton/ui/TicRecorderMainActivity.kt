/*
 * Hosts a TicRecorderMainFragment in the container view and hands it the launching intent's extras
 * as arguments. It is added only on a fresh start, because after recreation the fragment manager
 * restores the existing fragment and adding again would duplicate it.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torsazo.companion.aw.R
import androidx.appcompat.app.AppCompatActivity
import app.core.TicRecorderMainFragment

class TicRecorderMainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticrecorder_main)
        if (savedInstanceState == null) {
            val fragment: Fragment = TicRecorderMainFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .add(R.id.container, fragment)
                .commit()
        }
    }
}
