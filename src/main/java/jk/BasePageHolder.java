package jk;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.torsazo.health.companion.R;
import com.torsazo.health.companion.ui.InterceptLinearlayout;

/**
 * One page of a detail screen: its view, the position it shows and the container that keeps
 * touches around the page's chart while the chart shows a picked value.
 */
public abstract class BasePageHolder<T> {
    private final View view;
    protected final InterceptLinearlayout scrollContainer;
    protected int position = -1;
    /** The date type of the screen when the page was made. */
    protected int dateType;

    public BasePageHolder(View view) {
        this.view = view;
        scrollContainer = view.findViewById(R.id.detail_container);
        Context context = view.getContext();
        if (context instanceof HealthDetailBaseActivity) {
            dateType = ((HealthDetailBaseActivity) context).dateType;
        }
    }

    public View getView() {
        return view;
    }

    public Resources getResources() {
        return view.getResources();
    }

    /** Shows the page empty until its data arrives; the current page asks for it. */
    public void bindPosition(int pos) {
        position = pos;
        bindData(null);
        Context context = view.getContext();
        if (context instanceof HealthDetailBaseActivity) {
            ((HealthDetailBaseActivity) context).onPageBound(pos);
        }
    }

    public abstract void bindData(T data);
}
