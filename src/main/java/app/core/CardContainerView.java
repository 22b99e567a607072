package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.companion.aw.R;

import java.util.List;

/**
 * A column of setting cards (icon, title, click action). With the data length limited only the
 * first four cards show.
 */
public class CardContainerView extends LinearLayout {
    public static final int LIMITED_LENGTH = 4;

    private boolean limitDataLength = true;

    public CardContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLimitDataLength(boolean limit) {
        this.limitDataLength = limit;
    }

    public void setContentData(List<CardItem> items) {
        removeAllViews();
        int count = limitDataLength ? Math.min(LIMITED_LENGTH, items.size()) : items.size();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            CardItem item = items.get(i);
            View card = inflater.inflate(R.layout.item_watch_lite_card, this, false);
            ((ImageView) card.findViewById(R.id.card_icon)).setImageResource(item.iconRes);
            TextView title = card.findViewById(R.id.card_title);
            title.setText(item.titleRes);
            card.setSelected(item.highlight);
            card.setOnClickListener(item.onClickListener);
            addView(card);
        }
    }
}
