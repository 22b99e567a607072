/*
 * Runs one device action for a user profile on the io scheduler and, back on the main scheduler,
 * shows a short toast when the result reports success; a failure shows nothing.
 */
package app.core;

import android.content.Context;
import android.widget.Toast;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import rx.functions.Action1;

public class DeviceActionPresenter {
  public final CompositeSubscription disposables = new CompositeSubscription();
  public final DeviceService service = ServiceLocator.deviceService();
  public final SchedulerProvider scheduler = ServiceLocator.scheduler();

  public Context context;

  public DeviceActionPresenter(Context context) {
    this.context = context;
  }

  public void submitRequest(UserProfile parameter){
    // The work runs on scheduler.io() while both callbacks run on scheduler.main(), so the Toast
    // is built on the main thread.
    Subscription disposable = service.execute(parameter)
        .subscribeOn(scheduler.io())
        .observeOn(scheduler.main())
        .subscribe(new Action1<ActionResult>() {
          @Override
          public void call(ActionResult result) {
            if (result.isSuccess()) {
              Toast.makeText(context,
                  context.getString(StringRes.ACTION_DONE_TIP),
                  Toast.LENGTH_SHORT).show();
            }
          }
        }, new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            // The request failed; no tip is shown.
          }
        });
    // Kept in disposables, so unsubscribing that set cancels any request still running.
    disposables.add(disposable);
  }

}
