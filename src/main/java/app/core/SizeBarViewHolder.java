package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SizeBarViewHolder extends BaseViewHolder {
    public final Context context;
    public TextView nameView, countView;
    public View barView;
    private int fullBarWidth = 0;

    public SizeBarViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        nameView = view.findViewById(IdRes.name_text);
        barView = view.findViewById(IdRes.size_bar);
        countView = view.findViewById(IdRes.count_text);
    }


    /**
     * Width is size / max of 80% of the bar's full measured width, taken before any resize. For example, 500 px, size 30 and max
     * 60 give 200 px. A max of 0 makes the float division give Infinity or NaN.
     */
    private void updateBarWidth(int size, int max) {
        float sizeF = size;
        float maxF = max;

        float maxWidthPercent = 0.8f;
        if (fullBarWidth == 0) {
            fullBarWidth = barView.getMeasuredWidth();
        }
        float trueWidth = fullBarWidth * maxWidthPercent;

        ViewGroup.LayoutParams params = barView.getLayoutParams();
        params.width = (int) (trueWidth * sizeF / maxF);
        barView.setLayoutParams(params);
    }


    public void bind(DailyItem maxDailyItem, DailyItem item) {
        // Both items must be AppSizeItem, or the casts throw.
        int max = ((AppSizeItem)maxDailyItem).size;
        AppSizeItem appSizeItem = (AppSizeItem) item;

        int size = appSizeItem.size;
        String kb = size + "";
        countView.setText(context.getString(ResStrings.size_format, kb));

        String name = appSizeItem.name;
        nameView.setText(name);

        // Posted so the measured width is read after layout.
        barView.post(() -> updateBarWidth(size, max));
    }
}
