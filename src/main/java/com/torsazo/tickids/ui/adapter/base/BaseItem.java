package com.torsazo.tickids.ui.adapter.base;

import android.view.View;

/**
 * One row of a kids-watch list: it names its row layout and fills the row's views.
 */
public abstract class BaseItem {

    public abstract int getLayoutId();

    public abstract void bind(View itemView);
}
