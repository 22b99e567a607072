package app.core;

/**
 * The side of a detail fragment that shows its view model: bound once the views exist, unbound
 * (null) when they go.
 */
public interface PresenterHost<VM extends ViewModelBase> {
    default void bindViewModel(VM viewModel) {
        bindModel(viewModel);
    }

    default void bindModel(VM viewModel) {
    }
}
