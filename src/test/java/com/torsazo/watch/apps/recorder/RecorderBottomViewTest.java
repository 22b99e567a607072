/*
 * Robolectric test of RecorderBottomView built in code under a FrameLayout: it checks which
 * buttons are enabled for selection counts 0, 2 and 1, and that clicks report their action codes
 * through the selected callback.
 */
package com.torsazo.watch.apps.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.torsazo.companion.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The recorder list's bottom bar: buttons follow the selection count and report the action. */
@RunWith(RobolectricTestRunner.class)
public class RecorderBottomViewTest {

  @Test
  public void buttonsFollowTheSelectionAndReportTheirAction() {
    FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
    RecorderBottomView bar = new RecorderBottomView(root.getContext(),
        Robolectric.buildAttributeSet().build());
    root.addView(bar);
    // onFinishInflate is only called by LayoutInflater, so a bar built with its constructor needs
    // this call by hand.
    bar.onFinishInflate();
    List<Integer> actions = new ArrayList<>();
    bar.setSelectedCallback(actions::add);

    bar.updateSelectionState(0);
    assertFalse(bar.findViewById(R.id.record_share).isEnabled());
    assertFalse(bar.findViewById(R.id.record_delete_text).isEnabled());
    bar.updateSelectionState(2);
    assertFalse(bar.findViewById(R.id.record_rename).isEnabled());
    assertTrue(bar.findViewById(R.id.record_delete).isEnabled());
    assertTrue(bar.findViewById(R.id.record_share_text).isEnabled());

    bar.updateSelectionState(1);
    bar.findViewById(R.id.record_rename).performClick();
    bar.findViewById(R.id.record_delete).performClick();
    bar.findViewById(R.id.record_share).performClick();
    // With one item selected, rename, delete and share report 0, 1 and 2, in click order.
    assertEquals(Arrays.asList(0, 1, 2), actions);
  }
}
