/*
 * Hosts the taxi binding flow in a single frame built in code, swapping its one fragment by key:
 * DidiBindFragment for KEY_BIND and a plain text page for KEY_BIND_SUCCESS. The binding page comes
 * first, and the public switchFragmentByKey is the way from one page to the other.
 */
package com.torsazo.companion.magic.taxi.didi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.torsazo.companion.R;

import app.core.DidiBindFragment;

/**
 * Binds the phone to the taxi service: the binding page first, then the page that says it is
 * bound.
 */
public class MagicDidiBindActivity extends AppCompatActivity {
    /**
     * The keys double as fragment tags in the container.
     */
    public static final String KEY_BIND = "key_bind";
    public static final String KEY_BIND_SUCCESS = "key_bind_success";

    /** The page shown once the phone is bound. */
    public static class BindSuccessFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText(R.string.didi_bind_success);
            // Raw pixels, not dp.
            text.setPadding(48, 48, 48, 48);
            return text;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the fragment manager find the container to replace into and restore
        // fragments into after recreation.
        container.setId(R.id.fragment_container);
        setContentView(container);
        setTitle(R.string.magic_taxi);
        // After recreation the fragment manager restores the page that was showing; adding the
        // binding page again would replace it, e.g. the success page after a rotation.
        if (savedInstanceState == null) {
            switchFragmentByKey(KEY_BIND);
        }
    }

    public void switchFragmentByKey(String key) {
        // Any key other than KEY_BIND_SUCCESS, null included, gives the binding page.
        Fragment fragment = KEY_BIND_SUCCESS.equals(key) ? new BindSuccessFragment()
                : new DidiBindFragment();
        // replace drops whatever fragment the container held, and nothing goes on the back stack,
        // so back leaves the activity rather than returning to the binding page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, key).commit();
    }
}
