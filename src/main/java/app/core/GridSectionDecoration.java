package app.core;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Spacing of the house card grid: a gap around each device cell, and room above each section
 * heading but the first.
 */
public class GridSectionDecoration extends RecyclerView.ItemDecoration {
    public final List<MultiItemEntity> items;
    public final int gap = ToastUtils.dpToPx(4.0F);

    public GridSectionDecoration(List<MultiItemEntity> items) {
        this.items = items;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || position >= items.size()) {
            return;
        }
        if (items.get(position).getItemType() == 0) {
            outRect.set(0, position == 0 ? 0 : gap * 2, 0, 0);
        } else {
            outRect.set(gap, gap, gap, gap);
        }
    }
}
