/*
 * Turns a list of sport records into one summary row per sport category for a list view. The
 * constructor adds up the values of records of types 0 to 4, ignores any other type, and keeps
 * only categories whose total is above zero, in the order 1, 2, 3, 4, then 0. getView then renders
 * each kept total. Type 0 becomes a clickable name with an indicator when a click listener was
 * given; other types show their name with the total and a distance unit.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.fitness.core.data.pojo.SportDataType;
import com.torsazo.wear.util.UnitsUtility;

import java.util.ArrayList;
import java.util.List;

public class SportSummaryAdapter extends BaseAdapter {
    /**
     * Filled once in the constructor; getCount and getView read it.
     */
    public List<SportDataItem> mSportItems = new ArrayList<>();
    public Context mContext;
    public View.OnClickListener mClickListener;

    public SportSummaryAdapter(Context context, List<SportDataItem> items,
                               View.OnClickListener clickListener) {
        mContext = context;
        mClickListener = clickListener;
        SportDataItem rope = new SportDataItem(1.0F, 0, 0);
        SportDataItem indoor = new SportDataItem(1.0F, 1, 0);
        SportDataItem outdoor = new SportDataItem(1.0F, 2, 0);

        SportDataItem poolSwim = new SportDataItem(1.0F, 3, 0);
        SportDataItem openwaterSwim = new SportDataItem(1.0F, 4, 0);
        // Sum up the values per category
        for (SportDataItem item : items) {
            int type = item.type;
            // Types outside 0 to 4 fall into default and add nothing.
            switch (type) {
                case 0:
                    rope.value += item.value;
                    break;
                case 1:
                    indoor.value += item.value;
                    break;
                case 2:
                    outdoor.value += item.value;
                    break;
                case 3:
                    poolSwim.value += item.value;
                    break;
                case 4:
                    openwaterSwim.value += item.value;
                    break;
                default:
                    break;
            }
        }
        mSportItems.clear();
        // Zero or negative totals are left out, so a category with no records gets no row.
        // Example: records of types 2 and 0 give two rows, type 2 first and type 0 last.
        if (indoor.value > 0) {
            mSportItems.add(indoor);
        }
        if (outdoor.value > 0) {
            mSportItems.add(outdoor);
        }
        if (poolSwim.value > 0) {
            mSportItems.add(poolSwim);
        }
        if (openwaterSwim.value > 0) {
            mSportItems.add(openwaterSwim);
        }
        if (rope.value > 0) {
            mSportItems.add(rope);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mSportItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself; getView reads the row data from mSportItems.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Reuses a recycled row when one is given; both branches below reset the text, drawable
        // and click listener, so nothing carries over from the row's earlier use.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(SportLayouts.summaryItem, null, false);
        }
            TextView sport = (TextView) convertView.findViewById(SportIds.sportName);
            TextView duration = (TextView) convertView
                    .findViewById(SportIds.sportValue);
            int category = mSportItems.get(position).type;
            // With a listener, type 0 becomes a tappable entry with no value; without one it falls
            // through to the value branch.
            if (category == 0
                    && mClickListener != null) {
                sport.setText(SportTypeText.getName(mContext, category));
                sport.setCompoundDrawablesWithIntrinsicBounds(0,
                        0, SportDrawables.itemIndicator, 0);
                sport.setOnClickListener(mClickListener);
                duration.setText("");
            } else {
                sport.setText(SportTypeText.getName(mContext, category));
                sport.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                sport.setOnClickListener(null);
                sport.setClickable(false);
                // The unit is always the swim-distance unit, imperial or metric as
                // UnitsUtility.isImperial decides.
                String value = String.format("%d%s", mSportItems.get(position).value,
                        SportValueFormatter.getUnit(mContext.getResources(),
                                UnitsUtility.isImperial(mContext),
                                SportDataType.SwimDistance));
                duration.setText(value);
            }
        return convertView;
    }
}
