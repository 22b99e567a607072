package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list: every row inflates the layout given and convert() fills its
 * CommonViewHolder with the row's item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {

    private final Context context;
    private final List<T> data;
    private final int layoutId;
    private MultiTypeSupport<T> typeSupport;
    private ItemLoadAnimation itemAnimation;
    private long animationDuration;
    private boolean animateFirstOnly = true;
    private int lastAnimatedPosition = -1;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.data = data;
        this.layoutId = layoutId;
    }

    /**
     * Rows whose layout depends on their view type: a null typeSupport takes createTypeSupport().
     */
    public BaseRecyclerAdapter(Context context, List<T> data, MultiTypeSupport<T> typeSupport) {
        this(context, data, 0);
        this.typeSupport = typeSupport != null ? typeSupport : createTypeSupport();
    }

    public MultiTypeSupport<T> createTypeSupport() {
        return null;
    }

    /**
     * Fills a row; by default it hands the row to onBindItem with the row's layout.
     */
    public void convert(CommonViewHolder holder, int viewType, int position, T item) {
        onBindItem(holder, getLayoutId(viewType), position, item);
    }

    public void onBindItem(CommonViewHolder holder, int layoutId, int position, T item) {
    }

    public CommonViewHolder onCreateHolder(View root, ViewGroup parent, int viewType) {
        return new CommonViewHolder(root);
    }

    /**
     * Rows animate in over duration ms as they are bound; with animateFirstOnly only the first
     * time each position shows.
     */
    public void setItemAnimation(long duration, ItemLoadAnimation animation) {
        this.animationDuration = duration;
        this.itemAnimation = animation;
    }

    public void setAnimateFirstOnly(boolean animateFirstOnly) {
        this.animateFirstOnly = animateFirstOnly;
    }

    public int getCount() {
        return data.size();
    }

    public void addData(int position, List<T> list) {
        data.addAll(position, list);
        notifyItemRangeInserted(position, list.size());
    }

    public void clear() {
        data.clear();
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * The layout of a row of this view type.
     */
    public int getLayoutId(int viewType) {
        return typeSupport != null ? typeSupport.getLayoutId(viewType) : layoutId;
    }

    @Override
    public int getItemViewType(int position) {
        return typeSupport != null ? typeSupport.getItemViewType(position, data.get(position)) : 0;
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        return onCreateHolder(view, parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        convert(holder, getItemViewType(position), position, data.get(position));
        if (itemAnimation != null && (!animateFirstOnly || position > lastAnimatedPosition)) {
            itemAnimation.animate(holder.itemView, animationDuration);
            lastAnimatedPosition = Math.max(lastAnimatedPosition, position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
