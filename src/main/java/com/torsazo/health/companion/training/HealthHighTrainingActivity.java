/*
 * Shows one page of high-training data per date range, with a date picker and a ViewPager kept in
 * step so that moving either one moves the other. HighTrainingModel supplies the ranges and change
 * events; each change stops the refresh spinner and tells the adapter to refresh. The adapter
 * creates pages lazily, and only the page in currentPage is bound to the model. Pause unbinds that
 * page and resume binds it again. The model is built in onCreate, started in onStart, and stopped
 * and released in onDestroy.
 */
package com.torsazo.health.companion.training;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.health.companion.ui.DatePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import rx.subscriptions.CompositeSubscription;
import app.core.HighTrainingModel;
import app.core.HighTrainingPage;
import app.core.Ids;
import app.core.Layouts;
import app.core.SleepDataSource;
import app.core.ObservableSubjects;

public class HealthHighTrainingActivity extends AppCompatActivity implements DatePicker.OnValueChangeListener, DatePicker.OnScrollListener, ViewPager.OnPageChangeListener {
    public SwipeRefreshLayout refreshLayout;
    public DatePicker datePicker;
    public ViewPager viewPager;
    public PageAdapter pageAdapter;
    public HighTrainingModel model;
    public List<String> dateRanges;
    /**
     * -1 means nothing is selected, and scrollToSelected then does nothing. Otherwise this is a
     * picker value and pager position, and the newest range sits at the last index.
     */
    public int selectedIndex = -1;
    /**
     * Last scroll state reported by the picker. Only 0, the idle state, lets syncViewPager move
     * the pager.
     */
    public int scrollValue = 0;
    public ImageView navArrow;
    public final CompositeSubscription disposables = new CompositeSubscription();
    public HighTrainingPage currentPage;
    /**
     * Makes the next onResume skip rebinding once; onResume always resets it to false.
     */
    public boolean skipResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_high_training);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the subscription first stops onModelChanged from running on a model that is
        // being released.
        disposables.clear();
        if (model != null) {
            model.stop();
            model.release();
            model = null;
        }
    }

    private void onModelChanged(final Object object) {
        refreshPages();
    }

    private void onRefresh() {
        scrollToSelected();
    }

    public void scrollToSelected() {
        if (selectedIndex < 0) {
            return;
        }

        HighTrainingModel model = this.model;
        if (model == null) {
            return;
        }

        // The picker or pager index is passed as it is, without reverseIndex.
        model.loadRange(selectedIndex, false);
    }

    // Pages are laid out newest-last, while the model's ranges are indexed newest-first.
    public final int reverseIndex(int position) {
        // With 5 ranges, position 4 (the newest page) maps to 0 and position 0 maps to 4.
        return (dateRanges.size() - 1) - position;
    }

    public class PageAdapter extends PagerAdapter {

        /**
         * Holds only the pages that currently exist, keyed by pager position rather than reversed
         * index. destroyItem removes entries, so getPage returns null for pages that are not
         * alive.
         */
        public SparseArray<HighTrainingPage> pages = new SparseArray<>();

        public HighTrainingPage getPage(int index) {
            return pages.get(index);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            HighTrainingPage pv = (HighTrainingPage) object;
            container.removeView(pv.getView());
            pages.remove(position);
        }

        @Override
        public int getCount() {
            return dateRanges == null ? 0 : dateRanges.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            int reversedIndex = reverseIndex(position);
            HighTrainingPage pv = new HighTrainingPage(container, reversedIndex);
            pages.put(position, pv);
            container.addView(pv.getView());

            // The selected page may be created after its selection was handled. When nothing is
            // bound yet, this binds it as soon as it exists.
            if (currentPage == null && selectedIndex == position) {
                loadPage(position);
            }
            return pv;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return object instanceof HighTrainingPage && view == ((HighTrainingPage) object).getView();
        }
    }

    public final void loadPage(int position) {
        // Unbinding the previous page first keeps at most one page bound to the model.
        if (currentPage != null) {
            currentPage.bindModel(null);
        }
        currentPage = pageAdapter.getPage(position);
        // The page at this position may not exist yet. In that case currentPage stays null until
        // instantiateItem binds it.
        if (currentPage != null) {
            currentPage.bindModel(model);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // currentPage is kept, so onResume can bind the same page again.
        if (currentPage != null) {
            currentPage.bindModel(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentPage != null && !skipResume) {
            currentPage.bindModel(model);
        }
        skipResume = false;
    }

    public void refreshPages() {
        refreshLayout.setRefreshing(false);
        // Only the count is re-read. Because getItemPosition is not overridden, pages that already
        // exist keep their views.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Depends on initView having created the model in onCreate.
        model.start();
    }

    @Override
    public void onValueChange(DatePicker picker, int oldVal, int newVal) {
        selectedIndex = newVal;
        scrollToSelected();
        syncViewPager(scrollValue, selectedIndex);
        // The arrow that jumps to the newest range is hidden when the newest range is already
        // selected.
        navArrow.setVisibility(newVal == dateRanges.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onScrollStateChange(DatePicker picker, int scrollValue) {
        this.scrollValue = scrollValue;
        syncViewPager(scrollValue, selectedIndex);
    }

    // Only move the pager once the picker has stopped scrolling.
    public final void syncViewPager(int state, int index) {
        // Moving without animation to the index that is already selected makes the resulting
        // onPageSelected see position equal to selectedIndex, so it does not step the picker
        // again.
        if (state == 0 && index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index, false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Turning off pull-to-refresh while the pager is dragged or settling keeps a horizontal
        // swipe from starting a refresh.
        refreshLayout.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe moves the picker one step in the same direction. The check against -1 skips this
        // before any selection exists.
        if (selectedIndex != position && selectedIndex >= 0) {
            if (position > selectedIndex) {
                datePicker.changeValueByOne(true);
            } else {
                datePicker.changeValueByOne(false);
            }
        }
        loadPage(position);
    }

    public final void selectLatest() {
        // Selects the last index, which is the newest range.
        selectedIndex = dateRanges.size() - 1;
        datePicker.setValue(selectedIndex);
        syncViewPager(scrollValue, selectedIndex);
        navArrow.setVisibility(View.GONE);
    }

    public final void initView() {
        // Must come first, because the subscription, selectedIndex and the picker labels all read
        // from the model.
        model = new HighTrainingModel();
        disposables.add(
                ObservableSubjects.subscribe(model.observeChanges(), this::onModelChanged)
        );

        findViewById(Ids.back).setOnClickListener(clickListener);

        datePicker = findViewById(Ids.date_picker);
        datePicker.setOnScrollListener(this);
        datePicker.setOnValueChangedListener(this);

        navArrow = findViewById(Ids.latest);
        navArrow.setOnClickListener(clickListener);

        refreshLayout = findViewById(Ids.refresh_layout);
        viewPager = findViewById(Ids.view_pager);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side alive, so the pages next to the current one exist in the
        // adapter's SparseArray.
        viewPager.setOffscreenPageLimit(1);

        // Starts on the newest range. With no ranges this is -1.
        selectedIndex = model.getDateRanges().size() - 1;
        scrollToSelected();
        buildDateRanges();

        datePicker.setWrapSelectorWheel(false);
        datePicker.setIndecseNumber(3);
        datePicker.setMinValue(0);
        datePicker.setMaxValue(dateRanges.size() - 1);
        datePicker.setDisplayedValues(dateRanges.toArray(new String[0]));
        datePicker.setValue(selectedIndex);

        pageAdapter = new PageAdapter();
        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(selectedIndex);
        // 0 means the newest range is selected, so the arrow is hidden.
        int noNav = selectedIndex == dateRanges.size() - 1 ? 0 : 1;
        navArrow.setVisibility(noNav == 0 ? View.GONE : View.VISIBLE);

        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    public final void buildDateRanges() {
        List<SleepDataSource.TimeRange> list = model.getDateRanges();

        if (dateRanges != null) {
            // The list is cleared, not appended to, so a rebuild cannot duplicate labels.
            dateRanges.clear();
        } else {
            dateRanges = new ArrayList<>();
        }

        StringBuilder builder = new StringBuilder();
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("MM/dd", Locale.getDefault());
        for (int i = 0; i < list.size(); ++i) {
            SleepDataSource.TimeRange pair = list.get(i);
            calendar.setTimeInMillis(pair.startTime);
            // Each label is the start and end as MM/dd joined by a hyphen. The builder is reused
            // and emptied with setLength(0) after each entry.
            builder.append(format.format(calendar.getTime()))
                    .append("-");
            calendar.setTimeInMillis(pair.endTime);
            builder.append(format.format(calendar.getTime()));
            dateRanges.add(builder.toString());
            builder.setLength(0);
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            final int id = v.getId();
            // The latest arrow jumps to the newest range, and back closes the activity.
            if (id == Ids.latest) {
                selectLatest();
            } else if (id == Ids.back) {
                finish();
            }
        }
    };
}
