/*
 * Connects the reminder layout to AppRemindActivity. The constructor finds each of the fourteen
 * switches in the source view, stores it in the matching activity field, and routes its checked
 * changes to onCompoundButtonSwitched. unbind undoes this: it drops the activity's references,
 * detaches every listener through the views saved here, and then hands over to the base class. The
 * constructor must finish before the activity reads its switch fields, and unbind may run only
 * once per binding.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.view.View;
import android.widget.CompoundButton;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import butterknife.internal.Utils;

public class AppRemindActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that has already been
   * released, which unbind checks before doing anything.
   */
  public AppRemindActivity target;

  /**
   * Raw view of the master switch, kept apart from the activity field so unbind can still reach it
   * and remove its listener after that field has been nulled.
   */
  public View viewAppRemind;

  /**
   * Each view field below plays the same role for one per-app switch and must stay paired with the
   * id it was found by in the constructor, since unbind detaches listeners through these fields
   * only.
   */
  public View viewFaceBook;

  public View viewHungouts;

  public View viewGmail;

  public View viewLine;

  public View viewWhatsApp;

  public View viewInstagram;

  public View viewYoutube;

  public View viewTelegram;

  public View viewTwitter;

  public View viewTiktok;

  public View viewMessager;

  public View viewSnapChat;

  public View viewViber;

  public AppRemindActivity_ViewBinding(final AppRemindActivity target, View source) {
    // The base class's binding runs before any field here is filled.
    super(target, source);

    this.target = target;

    // One local is reused for every lookup: each block finds the view, casts it into the activity
    // field, saves it here, and attaches a listener.
    View view;
    // findRequiredView throws if source has no view with this id; the text names the field and
    // method, so the error points at what could not be bound.
    view = Utils.findRequiredView(source, R.id.btn_switch_app_remind, "field 'mAppRemind' and method 'onCompoundButtonSwitched'");
    // castView throws, naming the field, if the view is not a SwitchButton, so a layout that swaps
    // the widget type fails here rather than at first use.
    target.mAppRemind = Utils.castView(view, R.id.btn_switch_app_remind, "field 'mAppRemind'", SwitchButton.class);
    // The listener set next replaces any listener the view already had, and from then on any state
    // change, including setChecked calls from the activity's own initialisation, reaches
    // onCompoundButtonSwitched.
    viewAppRemind = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // Calls the constructor's target parameter, not this.target, so the listener would keep
          // reaching the activity after unbind nulls the field; that is why unbind must detach it.
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    // Each following block repeats the pattern for one per-app switch; the id given to
    // findRequiredView and castView should be the same, or a failure message would describe the
    // wrong widget.
    view = Utils.findRequiredView(source, R.id.switch_whats_app, "field 'mSwitchWhatsApp' and method 'onCompoundButtonSwitched'");
    target.mSwitchWhatsApp = Utils.castView(view, R.id.switch_whats_app, "field 'mSwitchWhatsApp'", SwitchButton.class);
    viewWhatsApp = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          // Both arguments pass through unchanged: p0 is the switch that changed, whose id the
          // activity uses to pick the settings key, and p1 is its new checked state.
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_face_book, "field 'mSwitchFaceBook' and method 'onCompoundButtonSwitched'");
    target.mSwitchFaceBook = Utils.castView(view, R.id.switch_face_book, "field 'mSwitchFaceBook'", SwitchButton.class);
    viewFaceBook = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_twitter, "field 'mSwitchTwitter' and method 'onCompoundButtonSwitched'");
    target.mSwitchTwitter = Utils.castView(view, R.id.switch_twitter, "field 'mSwitchTwitter'", SwitchButton.class);
    viewTwitter = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_instagram, "field 'mSwitchInstagram' and method 'onCompoundButtonSwitched'");
    target.mSwitchInstagram = Utils.castView(view, R.id.switch_instagram, "field 'mSwitchInstagram'", SwitchButton.class);
    viewInstagram = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_telegram, "field 'mSwitchTelegram' and method 'onCompoundButtonSwitched'");
    target.mSwitchTelegram = Utils.castView(view, R.id.switch_telegram, "field 'mSwitchTelegram'", SwitchButton.class);
    viewTelegram = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_viber, "field 'mSwitchViber' and method 'onCompoundButtonSwitched'");
    target.mSwitchViber = Utils.castView(view, R.id.switch_viber, "field 'mSwitchViber'", SwitchButton.class);
    viewViber = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_line, "field 'mSwitchLine' and method 'onCompoundButtonSwitched'");
    target.mSwitchLine = Utils.castView(view, R.id.switch_line, "field 'mSwitchLine'", SwitchButton.class);
    viewLine = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_gmail, "field 'mSwitchGmail' and method 'onCompoundButtonSwitched'");
    target.mSwitchGmail = Utils.castView(view, R.id.switch_gmail, "field 'mSwitchGmail'", SwitchButton.class);
    viewGmail = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_messager, "field 'mSwitchMessager' and method 'onCompoundButtonSwitched'");
    target.mSwitchMessager = Utils.castView(view, R.id.switch_messager, "field 'mSwitchMessager'", SwitchButton.class);
    viewMessager = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_hungouts, "field 'mSwitchHungouts' and method 'onCompoundButtonSwitched'");
    target.mSwitchHungouts = Utils.castView(view, R.id.switch_hungouts, "field 'mSwitchHungouts'", SwitchButton.class);
    viewHungouts = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_tiktok, "field 'mSwitchTiktok' and method 'onCompoundButtonSwitched'");
    target.mSwitchTiktok = Utils.castView(view, R.id.switch_tiktok, "field 'mSwitchTiktok'", SwitchButton.class);
    viewTiktok = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    view = Utils.findRequiredView(source, R.id.switch_youtube, "field 'mSwitchYoutube' and method 'onCompoundButtonSwitched'");
    target.mSwitchYoutube = Utils.castView(view, R.id.switch_youtube, "field 'mSwitchYoutube'", SwitchButton.class);
    viewYoutube = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
    // Last switch bound; once this block finishes, every annotated field on the activity is
    // non-null and every listed id has a listener, which initView depends on when it calls
    // setChecked.
    view = Utils.findRequiredView(source, R.id.switch_snapchat, "field 'mSwitchSnapChat' and method 'onCompoundButtonSwitched'");
    target.mSwitchSnapChat = Utils.castView(view, R.id.switch_snapchat, "field 'mSwitchSnapChat'", SwitchButton.class);
    viewSnapChat = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton p0, boolean p1) {
          target.onCompoundButtonSwitched(p0, p1);
        }
      });
  }

  @Override
  public void unbind() {
    // Kept in a local because the field is cleared next, yet the activity's fields still have to
    // be nulled.
    AppRemindActivity target = this.target;
    // A second call finds null here and throws, so each binding is released at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Marks the binding released before any field is touched.
    this.target = null;

    // After this the activity no longer holds its views; code that reads these fields later sees
    // null.
    target.mAppRemind = null;
    target.mSwitchWhatsApp = null;
    target.mSwitchFaceBook = null;
    target.mSwitchTwitter = null;
    target.mSwitchInstagram = null;
    target.mSwitchTelegram = null;
    target.mSwitchViber = null;
    target.mSwitchLine = null;
    target.mSwitchGmail = null;
    target.mSwitchMessager = null;
    target.mSwitchHungouts = null;
    target.mSwitchTiktok = null;
    target.mSwitchYoutube = null;
    target.mSwitchSnapChat = null;

    ((CompoundButton) viewAppRemind).setOnCheckedChangeListener(null);
    // Detaching has to go through the saved view because target.mAppRemind is already null;
    // without it the view would keep a listener that still calls the activity.
    viewAppRemind = null;
    ((CompoundButton) viewWhatsApp).setOnCheckedChangeListener(null);
    viewWhatsApp = null;
    ((CompoundButton) viewFaceBook).setOnCheckedChangeListener(null);
    viewFaceBook = null;
    ((CompoundButton) viewTwitter).setOnCheckedChangeListener(null);
    viewTwitter = null;
    ((CompoundButton) viewInstagram).setOnCheckedChangeListener(null);
    viewInstagram = null;
    ((CompoundButton) viewTelegram).setOnCheckedChangeListener(null);
    viewTelegram = null;
    ((CompoundButton) viewViber).setOnCheckedChangeListener(null);
    viewViber = null;
    ((CompoundButton) viewLine).setOnCheckedChangeListener(null);
    viewLine = null;
    ((CompoundButton) viewGmail).setOnCheckedChangeListener(null);
    viewGmail = null;
    ((CompoundButton) viewMessager).setOnCheckedChangeListener(null);
    viewMessager = null;
    ((CompoundButton) viewHungouts).setOnCheckedChangeListener(null);
    viewHungouts = null;
    ((CompoundButton) viewTiktok).setOnCheckedChangeListener(null);
    viewTiktok = null;
    ((CompoundButton) viewYoutube).setOnCheckedChangeListener(null);
    viewYoutube = null;
    ((CompoundButton) viewSnapChat).setOnCheckedChangeListener(null);
    viewSnapChat = null;

    // Runs last, so the base class releases its own bindings only after every listener here has
    // been removed.
    super.unbind();
  }
}
