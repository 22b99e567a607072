package detail;

import android.util.SparseArray;

import java.util.List;

import jk.HealthDetailBaseActivity;

/**
 * The day/week/month detail screen under the names the VO2max screen uses: mode is the date type,
 * pages the live page holders (the same map as pageHolders), and the three period lists.
 */
public abstract class DetailActivity extends HealthDetailBaseActivity {
    protected int mode = -1;
    @SuppressWarnings("unchecked")
    protected final SparseArray<DetailPageHolder> pages = (SparseArray) pageHolders;
    protected List<Long> dayList;
    protected List<Long> weekList;
    protected List<Long> monthList;

    @Override
    public void setDateType(int type) {
        dayList = dayItems;
        weekList = weekItems;
        monthList = monthItems;
        mode = type;
        super.setDateType(type);
    }
}
