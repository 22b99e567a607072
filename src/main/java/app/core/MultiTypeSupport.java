package app.core;

/**
 * The view types of a BaseRecyclerAdapter's rows and the layout of each.
 */
public interface MultiTypeSupport<T> {
    int getLayoutId(int viewType);

    int getItemViewType(int position, T data);

    int getViewTypeCount();
}
