package android.support.wearable.activity;

import android.app.Activity;

/**
 * Stand-in for the wearable support library's WearableActivity (not served by Maven Central): a
 * plain Activity; ambient mode is never entered.
 */
public class WearableActivity extends Activity {
}
