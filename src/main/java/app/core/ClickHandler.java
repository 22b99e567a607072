/*
 * Disables the clicked view, then passes the click to ButtonController's static handler along with
 * the stored controller.
 */
package app.core;

import android.view.View;

/** The handle class for click button event. */
public final class ClickHandler implements View.OnClickListener {
  public ButtonController agent;

  public ClickHandler(ButtonController agent) {
    this.agent = agent;
  }


  @Override
  public final void onClick(View view) {
    view.setEnabled(false);
    ButtonController.handleClick(agent);
  }
}
