/*
 * When completed, asks the stored ButtonController to show the ConsentMerchantUrl entry through
 * its static showUrl.
 */
package app.core;

import com.paypal.android.sdk.ez;

public final class MerchantUrlClickHandler implements Completable {
	public ButtonController owner;

	public MerchantUrlClickHandler(ButtonController buttonController) {
		this.owner = buttonController;
	}

	@Override
	public final void onComplete() {
		ButtonController.showUrl(owner, ez.ConsentMerchantUrl);
	}
}
