package detail;

import android.view.View;

import com.torsazo.health.companion.ui.InterceptLinearlayout;

import jk.BasePageHolder;

/**
 * A page of a {@link DetailActivity}: bind shows a position, render its data.
 */
public abstract class DetailPageHolder<T> extends BasePageHolder<T> {
    protected final InterceptLinearlayout interceptLayout;

    public DetailPageHolder(View view) {
        super(view);
        interceptLayout = scrollContainer;
    }

    public void bind(int position) {
        bindPosition(position);
    }

    public abstract void render(T data);

    @Override
    public void bindData(T data) {
        render(data);
    }
}
