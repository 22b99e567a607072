package app.core;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * View model that holds the application and the subscriptions of its requests; they are
 * unsubscribed when the view model is cleared.
 */
public class BaseViewModel extends AndroidViewModel {

    public final CompositeSubscription subscriptions = new CompositeSubscription();

    public BaseViewModel() {
        this(AppContext.getApplication());
    }

    public BaseViewModel(Application application) {
        super(application);
    }

    public Context getContext() {
        return getApplication();
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void addDisposable(Subscription subscription) {
        subscriptions.add(subscription);
    }

    @Override
    public void onCleared() {
        super.onCleared();
        subscriptions.clear();
    }
}
