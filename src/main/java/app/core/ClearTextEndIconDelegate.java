/*
 * End-icon handler whose teardown clears the layout's end-icon click listener, drawable and
 * content description.
 */
package app.core;

import com.google.android.material.textfield.TextInputLayout;

public class ClearTextEndIconDelegate extends EndIconHandler {

  public ClearTextEndIconDelegate(TextInputLayout textInputLayout) {
    super(textInputLayout);
  }

  @Override
  public void tearDown() {
    textInputLayout.setEndIconOnClickListener(null);
    textInputLayout.setEndIconDrawable(null);
    textInputLayout.setEndIconContentDescription(null);
  }
}
