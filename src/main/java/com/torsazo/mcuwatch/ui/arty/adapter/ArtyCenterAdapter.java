/*
 * Binds the rows of a multi-type list, where each ArtyCenterItem's item type picks a layout
 * registered in the constructor and convert fills that layout. Type 0 shows a tip text, and type 1
 * shows a headline score with four data cards. Types 2 and 3 show an icon-and-title action row
 * that opens another screen, and type 4 is a spacer that needs no binding. Card clicks forward to
 * the bound widget's showDetail, so the shown data lives in the items and widgets, not in the
 * adapter.
 */
package com.torsazo.mcuwatch.ui.arty.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import data.ArtyScoreItem;

import items.ArtyCenterItem;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.card.MaterialCardView;
import com.torsazo.companion.health.widget.arty.ArtyTipsTextView;
import com.torsazo.mcuwatch.artyfeed.ArtyFeedActivity;
import com.torsazo.mcuwatch.ui.arty.widget.ArtyDataCommonView;
import com.torsazo.mcuwatch.ui.arty.widget.ArtyScoreView;
import com.torsazo.mcuwatch.ui.learnmore.LearnMoreActivity;

import java.util.List;

import res.DrawableIds;
import res.LayoutIds;
import res.StringIds;
import res.ViewIds;

public class ArtyCenterAdapter extends BaseMultiItemQuickAdapter<ArtyCenterItem, BaseViewHolder> {

    /**
     * The type numbers must match what ArtyCenterItem.getItemType returns. Types 2 and 3 share one
     * card layout and are told apart only in bindActionItem, while type 4 gets a layout but no
     * case in convert.
     */
    public ArtyCenterAdapter(List<ArtyCenterItem> data) {
        super(data);
        addItemType(0, LayoutIds.tipsLayout);
        addItemType(1, LayoutIds.scoreLayout);
        addItemType(2, LayoutIds.cardLayout);
        addItemType(3, LayoutIds.cardLayout);
        addItemType(4, LayoutIds.spacerLayout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ArtyCenterItem item) {
        int itemType = item.getItemType();
        switch (itemType) {
            case 0:
                ArtyTipsTextView tipsTextView = baseViewHolder.getView(ViewIds.tipsText);
                tipsTextView.setText(item.text);
                break;
            case 1:
                ArtyScoreView scoreView = baseViewHolder.getView(ViewIds.scoreView);

                MaterialCardView scoreCardView = baseViewHolder.getView(ViewIds.scoreCard);
                ArtyDataCommonView trendView = baseViewHolder.getView(ViewIds.trendData);
                ArtyDataCommonView secondView = baseViewHolder.getView(ViewIds.secondData);
                ArtyDataCommonView thirdView = baseViewHolder.getView(ViewIds.thirdData);
                ArtyDataCommonView fourthView = baseViewHolder.getView(ViewIds.fourthData);
                MaterialCardView trendCardView = baseViewHolder.getView(ViewIds.trendCard);
                MaterialCardView secondCardView = baseViewHolder.getView(ViewIds.secondCard);
                MaterialCardView thirdCardView = baseViewHolder.getView(ViewIds.thirdCard);
                MaterialCardView fourthCardView = baseViewHolder.getView(ViewIds.fourthCard);

                // A non-null list must hold at least five entries. Index 0 feeds the headline
                // score, and indices 1 to 4 go to the four data views, each bound with its own
                // slot number. A null list puts every view into its empty state instead.
                List<ArtyScoreItem> scoreItems = item.getScoreItems();
                if (scoreItems != null) {
                    scoreView.setScore(scoreItems.get(0).score);
                    trendView.bind(1, scoreItems.get(1));
                    secondView.bind(2, scoreItems.get(2));
                    thirdView.bind(3, scoreItems.get(3));
                    fourthView.bind(4, scoreItems.get(4));
                } else {
                    scoreView.setEmpty();
                    trendView.bindEmpty(1);
                    secondView.bindEmpty(2);
                    thirdView.bindEmpty(3);
                    fourthView.bindEmpty(4);
                }

                // Listeners are set on every bind because row views are recycled. Each lambda
                // captures the widget from this bind, so a click opens the detail of the data
                // currently shown.
                scoreCardView.setOnClickListener(v -> onScoreCardClick(scoreView, v));
                trendCardView.setOnClickListener(v -> onTrendCardClick(trendView, v));
                secondCardView.setOnClickListener(v -> onSecondCardClick(secondView, v));
                thirdCardView.setOnClickListener(v -> onThirdCardClick(thirdView, v));
                fourthCardView.setOnClickListener(v -> onFourthCardClick(fourthView, v));
                break;
            case 2:
            case 3:
                bindActionItem(baseViewHolder, item);
                break;
            // Type 4 and any unknown type land here and stay as inflated.
            default:
        }
    }

    /**
     * Fills the shared action-card layout, where the icon, title and click target differ by type.
     */
    private void bindActionItem(BaseViewHolder vh, ArtyCenterItem item) {
        Context context = vh.itemView.getContext();

        int itemType = item.getItemType();
        ImageView iconView = vh.getView(ViewIds.actionIcon);
        TextView titleTextView = vh.getView(ViewIds.actionTitle);
        TextView notificationTextView = vh.getView(ViewIds.actionBadge);
        if (itemType == 2) {
            iconView.setBackground(context.getDrawable(DrawableIds.feedIcon));
            titleTextView.setText(StringIds.feedTitle);
            
            // The badge shows the count only when it is positive, so a count of 3 shows "3". Zero
            // or a negative count hides the badge with GONE so it takes no space.
            int feedCount = item.feedCount;
            if (feedCount > 0) {
                notificationTextView.setText(String.valueOf(feedCount));
                notificationTextView.setVisibility(View.VISIBLE);
            } else {
                notificationTextView.setVisibility(View.GONE);
            }

            vh.itemView.setOnClickListener(v -> openArtyFeed(notificationTextView, context, v));
        } else if (itemType == 3) {
            iconView.setBackground(context.getDrawable(DrawableIds.learnMoreIcon));
            titleTextView.setText(StringIds.learnMoreText);
            vh.itemView.setOnClickListener(v -> openLearnMore(context, v));
        }
    }

    /**
     * The five card handlers ignore the clicked view and only call showDetail on the widget
     * captured at bind time.
     */
    private static void onScoreCardClick(ArtyScoreView view, View v) {
        view.showDetail();
    }

    private static void onTrendCardClick(ArtyDataCommonView view, View v) {
        view.showDetail();
    }

    private static void onSecondCardClick(ArtyDataCommonView view, View v) {
        view.showDetail();
    }

    private static void onThirdCardClick(ArtyDataCommonView view, View v) {
        view.showDetail();
    }

    private static void onFourthCardClick(ArtyDataCommonView view, View v) {
        view.showDetail();
    }

    /**
     * Hiding the badge only changes the view, so the next bind shows it again while feedCount
     * stays positive.
     */
    private static void openArtyFeed(TextView notificationTextView, Context context, View v) {
        notificationTextView.setVisibility(View.GONE);
        ArtyFeedActivity.start(context);
    }

    private static void openLearnMore(Context context, View v) {
        LearnMoreActivity.start(context);
    }
}
