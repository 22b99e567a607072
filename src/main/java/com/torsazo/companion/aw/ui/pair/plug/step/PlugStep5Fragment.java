/*
 * Lets the user name the new plug. The field is prefilled with the default name, and each text
 * change runs validateName to toggle the Next button and the error text. Next stores the trimmed
 * name through PlugRepository and moves to 10006. The soft keyboard is shown in initView and
 * hidden in onDestroyView.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.torsazo.companion.aw.R;

import java.util.regex.Pattern;

import app.core.BasePlugStepFragment;
import app.core.PlugRepository;

public class PlugStep5Fragment extends BasePlugStepFragment {
  @BindView(R.id.tv_plug_desc)
  public TextView mDescTv;
  @BindView(R.id.et_rename_device)
  public TextInputEditText mRenameEt;
  @BindView(R.id.input_rename_device)
  public TextInputLayout mInputLayout;
  @BindView(R.id.bt_rename_next)
  public Button mNextBt;

  @Override
  public void setupToolbar() {
    setBackEnabled(false);
    setMenuEnabled(false);
    setToolbarTitle(R.string.add_plug_title_step_5);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_plug_step_5;
  }

  @Override public String getPageName() {
    return "ticplugpair_rename_device";
  }

  @Override public void initView() {
    mDescTv.setText(R.string.add_plug_desc_step_5);
    mNextBt.setVisibility(View.VISIBLE);
    mNextBt.setText(R.string.next);
    mRenameEt.setVisibility(View.VISIBLE);

    String defaultPlugName = getString(R.string.default_plug_display_name);
    mRenameEt.setText(defaultPlugName);
    // Puts the cursor after the default name. Validation runs only on changes, so the prefilled
    // name is not checked until it is edited.
    mRenameEt.setSelection(defaultPlugName.length());
    mRenameEt.requestFocus();
    mRenameEt.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        validateName(s.toString());
      }

      @Override public void afterTextChanged(Editable s) {

      }
    });
    mNextBt.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onNextClick(v);
      }
    });
    showInputMethod();
    adjustForInputMethod();
  }

  private void onNextClick(View view) {
    // Trimming drops trailing spaces, which the pattern allows after the first character.
    PlugRepository.saveDisplayName(mRenameEt.getText().toString().trim());
    navigator.goTo(10006);
  }

  /**
   * The pattern accepts 1 to 25 characters. For example, 'Desk lamp' matches, ' lamp' fails on its
   * leading space with the illegal-character message, and 26 letters fail with the too-long
   * message. Empty input turns the error state on without setting any text.
   */
  public final void validateName(String name) {
    // Letters, digits or CJK characters first, then up to 24 more of those or whitespace
    Pattern p = Pattern.compile("^[\\u4e00-\\u9fa5a-zA-Z0-9]"
        + "([\\u4e00-\\u9fa5a-zA-Z0-9]|\\s){0,24}$");
    boolean isMatched = p.matcher(name).matches();
    if (isMatched) {
      mNextBt.setEnabled(true);
      mNextBt.setEnabled(true);
      mInputLayout.setErrorEnabled(false);
    } else {
      mNextBt.setEnabled(false);
      mNextBt.setEnabled(false);
      mInputLayout.setErrorEnabled(true);
      int length = name.length();
      if (length > 25) {
        mInputLayout.setError(getString(R.string.warning_too_long));
      } else if (length > 0) {
        mInputLayout.setError(getString(R.string.warning_has_illegal_character));
      }
    }
  }

  @Override public void onDestroyView() {
    // Hides the keyboard before the view is torn down.
    hideInputMethod();
    super.onDestroyView();
  }
}
