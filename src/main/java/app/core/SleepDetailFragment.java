/*
 * Fragment that shows one sleep record as a list of typed rows with a date heading, and offers
 * back, share and delete actions. createViewModel builds a SleepDetailPresenter from the "sportId"
 * argument. bindModel subscribes to the presenter's record, and each emission rebuilds the rows.
 * Delete asks for confirmation, then calls the presenter and closes the activity. bindRecord uses
 * the adapter and date view created in onCreateView, so records must not arrive before the view
 * exists.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.health.companion.HealthSleepSharesActivity;
import com.torsazo.health.companion.sleep.SleepDetailAdapter;
import com.torsazo.sleep.data.pojo.SleepRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import rx.subscriptions.CompositeSubscription;

/**
 * 睡眠详情页面
 */
public class SleepDetailFragment extends BaseDetailFragment implements PresenterHost<SleepDetailPresenter>, View.OnClickListener {

    public TextView dateText;

    public RecyclerView recyclerView;

    /**
     * Record id taken from the arguments, used for the presenter and passed on when sharing.
     */
    public String sportId;

    /**
     * Created lazily on first delete and reused afterwards.
     */
    public ConfirmAlertDialog dialog;

    public SleepDetailPresenter presenter;

    public SleepDetailAdapter adapter;

    /**
     * Holds the record subscription; it is cleared on every rebind.
     */
    public CompositeSubscription disposables = new CompositeSubscription();

    /**
     * Reused row list handed to the adapter on each record update.
     */
    public List<SleepDetailItem> items = new ArrayList<>();

    @Override
    public ViewModelBase createViewModel() {
        // Requires arguments to be set, otherwise getArguments() returns null and this line
        // throws.
        sportId = getArguments().getString("sportId");
        presenter = new SleepDetailPresenter(sportId);
        return presenter;
    }

    @Override
    public PresenterHost getPresenterHost() {
        return this;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindModel(final SleepDetailPresenter presenter) {
        // Drops any earlier subscription first, so rebinding to a new presenter doesn't leave two
        // streams updating the list.
        disposables.clear();
        if (presenter != null) {
            disposables.add(ObservableSubjects.subscribe(presenter.getSleepRecord(),
                    (subject, record) -> bindRecord(subject, record)));
        }
    }

    /**
     * Rows 0, 1 and 3 are always added; row 2 only when the record has time segments, and row 4
     * only when its detail has values. Example: a record with no segments and no detail values
     * yields types 0, 1 and 3.
     */
    private void bindRecord(ObservableSubject subject, SleepRecord record) {
        if(items == null){
            items = new ArrayList<>();
        }else{
            items.clear();
        }

        // 按类型 0-4 依次添加列表项
        items.add(new SleepDetailItem(0, record));
        items.add(new SleepDetailItem(1, record));

        // 时间段数据list
        List<SleepSegment> segmentDatas = SleepDataHelper.getSegments(record);
        if(segmentDatas != null && segmentDatas.size() > 0){
            items.add(new SleepDetailItem(2, record));
        }

        items.add(new SleepDetailItem(3, record));

        if (record != null && record.getDetail() != null && record.getDetail().values != null &&
                record.getDetail().values.size() > 0) {
            items.add(new SleepDetailItem(4, record));
        }

        // Hands the same list instance to the adapter after refilling it.
        adapter.setNewData(items);

        // The heading shows the record's timestamp as year-month-day in the device locale.
        Date date = new Date(record.timestamp);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateText.setText(df.format(date));
    }

    /**
     * Shows the dialog only if it isn't already visible, so repeated taps don't stack dialogs.
     */
    public final void showConfirmDialog() {
        if (dialog == null) {
            dialog = new ConfirmAlertDialog(getActivity());
            String content = getString(StringIds.confirmMessage);
            dialog.setContent(content);
            dialog.setButtonTexts(getResources().getString(StringIds.cancelLabel), getResources().getString(StringIds.confirmLabel));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setListener(new ConfirmAlertDialog.Listener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onSubmit() {
                    // The presenter is told first, and then the dialog closes and the hosting
                    // activity finishes.
                    presenter.confirm();
                    dialog.dismiss();
                    getActivity().finish();
                }
            });
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.backButton) {
            // 返回键
            getActivity().finish();

        } else if (id == ViewIds.shareButton) {
            // 分享键
            Intent intent = new Intent(getActivity(), HealthSleepSharesActivity.class);
            // The record id is sent under the key "sleepId", which the share screen reads.
            intent.putExtra("sleepId", sportId);
            startActivity(intent);

        } else if (id == ViewIds.deleteButton) {
            // 删除按钮
            showConfirmDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.sleepDetailFragment, container, false);

        dateText = view.findViewById(ViewIds.dateText);
        recyclerView = view.findViewById(ViewIds.recyclerView);

        view.findViewById(ViewIds.backButton).setOnClickListener(this);
        view.findViewById(ViewIds.shareButton).setOnClickListener(this);
        view.findViewById(ViewIds.deleteButton).setOnClickListener(this);

        // Starts with no data; rows arrive later through bindRecord.
        adapter = new SleepDetailAdapter(getActivity(), null);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Attaches the adapter after the layout manager is set.
        adapter.bindToRecyclerView(recyclerView);
        return view;
    }

}
