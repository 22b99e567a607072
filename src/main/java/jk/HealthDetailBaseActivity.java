package jk;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.health.companion.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ii.DataLoader;
import sleepdata.SleepDetailViewModel;

/**
 * Detail screen of one kind of health data: day, week and month tabs over a pager of periods
 * (oldest first, the current one last), a calendar to jump to a day, and the loader registered
 * by the subclass, asked for the current page's period whenever it changes.
 */
public abstract class HealthDetailBaseActivity extends AppCompatActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final int DATE_DAY = 1;
    public static final int DATE_WEEK = 2;
    public static final int DATE_MONTH = 3;
    protected static final int REQUEST_CALENDAR = 10001;

    /** The kind of data shown (start intent "data_type"), passed on to the calendar. */
    protected int dataType;
    /** 1 day, 2 week, 3 month; -1 until a tab is chosen. */
    protected int dateType = -1;
    protected List<Long> dayItems;
    protected List<Long> weekItems;
    protected List<Long> monthItems;
    protected final DateHelper dateHelper = new DateHelper();
    /** The live pages by position. */
    protected final SparseArray<Object> pageHolders = new SparseArray<>();
    protected ViewPager viewPager;
    protected TextView dateText;
    private DataLoader<?> dataLoader;

    /** The periods the pager pages through. */
    public class DateHelper {
        public List<Long> getDays() {
            return dayItems;
        }
    }

    public abstract PagerAdapter createPagerAdapter(int dateType);

    public abstract void openCalendar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_detail_base);
        dataType = getIntent().getIntExtra("data_type", 0);
        SleepDetailViewModel dates = new SleepDetailViewModel();
        dates.loadData();
        dayItems = dates.getDayDates();
        weekItems = dates.getWeekDates();
        monthItems = dates.getMonthDates();
        ((TextView) findViewById(R.id.title)).setText(getTitle());
        dateText = findViewById(R.id.date_text);
        viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(this);
        for (int id : new int[] {R.id.back, R.id.calendar, R.id.day_tab, R.id.week_tab, R.id.month_tab}) {
            findViewById(id).setOnClickListener(this);
        }
        setDateType(DATE_DAY);
    }

    /** Shows the periods of a date type, at the current one. */
    public void setDateType(int type) {
        dateType = type;
        findViewById(R.id.day_tab).setSelected(type == DATE_DAY);
        findViewById(R.id.week_tab).setSelected(type == DATE_WEEK);
        findViewById(R.id.month_tab).setSelected(type == DATE_MONTH);
        pageHolders.clear();
        viewPager.setAdapter(createPagerAdapter(type));
        viewPager.setCurrentItem(items().size() - 1, false);
        showDate();
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /** The start of the current page's period. */
    public long getDateMillis() {
        List<Long> items = items();
        int position = getCurrentPosition();
        return position >= 0 && position < items.size() ? items.get(position) : System.currentTimeMillis();
    }

    public void setDataLoader(DataLoader<?> loader) {
        dataLoader = loader;
        if (loader != null && viewPager != null) {
            requestData();
        }
    }

    /** A page was bound to a position: the current one gets its data. */
    public void onPageBound(int position) {
        if (position == getCurrentPosition()) {
            requestData();
        }
    }

    protected void requestData() {
        if (dataLoader != null) {
            dataLoader.load(dateType, getDateMillis());
        }
    }

    private List<Long> items() {
        return dateType == DATE_WEEK ? weekItems : dateType == DATE_MONTH ? monthItems : dayItems;
    }

    private void showDate() {
        long start = getDateMillis();
        if (dateType == DATE_WEEK) {
            SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
            dateText.setText(format.format(new Date(start)) + " - "
                    + format.format(new Date(start + 6 * 24 * 3600000L)));
        } else {
            dateText.setText(new SimpleDateFormat(dateType == DATE_MONTH ? "yyyy/MM" : "yyyy/MM/dd",
                    Locale.getDefault()).format(new Date(start)));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.calendar) {
            openCalendar();
        } else if (id == R.id.day_tab) {
            setDateType(DATE_DAY);
        } else if (id == R.id.week_tab) {
            setDateType(DATE_WEEK);
        } else if (id == R.id.month_tab) {
            setDateType(DATE_MONTH);
        }
    }

    @Override
    public void onPageSelected(int position) {
        showDate();
        requestData();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** The calendar returns the picked day as "date_mills": go to the page of its period. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CALENDAR || resultCode != RESULT_OK || data == null) {
            return;
        }
        long day = data.getLongExtra("date_mills", -1);
        List<Long> items = items();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) <= day) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
    }
}
