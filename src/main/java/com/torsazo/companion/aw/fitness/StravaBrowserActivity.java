package com.torsazo.companion.aw.fitness;

import com.torsazo.companion.aw.ui.TicBrowserActivity;

/**
 * The browser of Strava's OAuth pages; like the other fitness services it hands the result back
 * through the bridge.
 */
public class StravaBrowserActivity extends TicBrowserActivity {
}
