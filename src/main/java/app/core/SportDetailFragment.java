/*
 * Shows one recorded sport session: a header, a summary line, a grid of selected metrics and, for
 * sport types that support GPS, a map of the track. createModel reads the sport id and type from
 * the fragment arguments, and onViewCreated uses that type to style the header and to create the
 * map helper and GpsTracker only for GPS-capable types. bindModel subscribes the model's summary
 * and track streams to bindSummary and bindGpsTrack. loadSnapshot renders the scroll content into
 * a cached bitmap with the map image pasted at the map view's offset, and onDestroy recycles that
 * cache. The map's pause, resume and release follow the fragment's lifecycle.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.wear.util.DimensionUtils;
import com.torsazo.wear.util.UnitsUtility;

import java.util.ArrayList;
import java.util.List;
import rx.subscriptions.CompositeSubscription;

public class SportDetailFragment extends BaseSportFragment implements PresenterHost<SportDetailViewModel> {

    public View headerView;
    public ScrollView scrollView;
    public ViewGroup mapContainer;
    public RelativeLayout gpsContainer;
    public TextView titleView;
    public TextView summaryView;
    public GridView gridView;
    public String sportId;
    public Bitmap snapshot;
    public boolean imperial;
    public SportType sportType;
    public GpsTracker mapPresenter;
    public MapHelper mapHolder;
    public CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Sizes the bitmap to the full height of the scroll view's first child rather than the visible
     * height, so content scrolled off screen is included. The scroll view is drawn first, then the
     * map image is painted over it at the map view's position relative to the root.
     */
    private void captureSnapshot(SnapshotCallback callback, Bitmap bitmap) {
        View child = scrollView.getChildAt(0);
        int height = child.getHeight();
        snapshot = Bitmap.createBitmap(scrollView.getWidth(), height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(snapshot);
        scrollView.draw(canvas);
        // drawSnapshot draws into the same snapshot field, so the map image lands on top of the
        // scroll view's render.
        snapshot = drawSnapshot(offsetLeft(mapHolder.getView()), offsetTop(mapHolder.getView()), bitmap,
                scrollView.getWidth(), height);
        callback.onCaptured(snapshot);
    }

    /**
     * Adds getLeft up the parent chain until the parent is the fragment's root view, giving x
     * relative to the root. Example: a map at left 16 inside a container at left 8 that sits
     * directly under the root gives 24.
     */
    public final int offsetLeft(View view) {
        if (view.getParent() == getView()) {
            return view.getLeft();
        } else {
            return view.getLeft() + offsetLeft((View) view.getParent());
        }
    }

    /**
     * Same walk as offsetLeft using getTop, giving y relative to the fragment's root view.
     */
    public final int offsetTop(View view) {
        if (view.getParent() == getView()) {
            return view.getTop();
        } else {
            return view.getTop() + offsetTop((View) view.getParent());
        }
    }

    public final Bitmap drawSnapshot(int offsetX, int offsetY, Bitmap bitmap, int width, int height) {
        Canvas canvas = new Canvas(snapshot);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, offsetX, offsetY, null);
        }
        return snapshot;
    }

    /**
     * Styles the title with the sport type's icon scaled to 20dp and fills the grid only with
     * pace, heart rate, cadence, stride and elevation items, in the order SportMetrics returns
     * them.
     */
    private void bindSummary(ObservableSubject observableSubject, SportSummary data) {
        SportStyleProvider.StyleHolder style = SportStyleProvider.getInstance().getStyle(sportType);
        Drawable icon = ContextCompat.getDrawable(titleView.getContext(), style.icon);
        int iconSize = (int) DimensionUtils.dp2px(titleView.getContext(), 20f);
        icon.setBounds(0, 0, iconSize, iconSize);
        titleView.setCompoundDrawables(icon, null, null, null);
        titleView.setText(SportTypeText.getName(titleView.getContext(), sportType));

        summaryView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_sport_summary, 0, 0, 0);
        summaryView.setText(SportUtils.formatSummary(requireContext(), data));

        int position = data.count;
        List<MetricItem> metricItems = new ArrayList<>();
        for (MetricItem item : SportMetrics.getItems(data)) {
            if (item instanceof PaceItem || item instanceof HeartRateItem
                    || item instanceof CadenceItem || item instanceof StrideItem
                    || item instanceof ElevationItem) {
                metricItems.add(item);
            }
        }
        MetricAdapter adapter = new MetricAdapter(getContext(), metricItems);
        gridView.setAdapter(adapter);
    }

    private void bindGpsTrack(ObservableSubject observable, List data) {
        if (sportType != null && sportType.supportGps()) {
            // A track needs more than two points; with zero to two points the container keeps the
            // visibility it had from the layout.
            if (data != null && data.size() > 2) {
                // only display GPS map when GPS data available
                gpsContainer.setVisibility(View.VISIBLE);
                mapPresenter.setTrack(data);
            }
        }
    }

    @Override
    public ViewModelBase createModel() {
        // Sets sportType before the model exists; onViewCreated and the bind methods read this
        // field.
        sportId = getArguments().getString("sportId");
        sportType = (SportType) getArguments().getSerializable("type");
        imperial = UnitsUtility.isImperial(getContext());

        SportDetailViewModel model = new SportDetailViewModel(sportId);
        model.setImperial(imperial);
        return model;
    }

    @Override
    public void loadSnapshot(SnapshotCallback callback) {
        // A cached snapshot is returned at once. Otherwise the map image is requested
        // asynchronously, and if there is no tracker or snapshot source the method returns without
        // ever invoking the callback.
        if (snapshot == null) {
            if (mapPresenter == null || mapPresenter.getSnapshotSource() == null) {
                return;
            }
            mapPresenter.getSnapshotSource().requestSnapshot(result -> captureSnapshot(callback, result));
        } else {
            callback.onCaptured(snapshot);
        }
    }

    @Override
    public void bindModel(SportDetailViewModel model) {
        // Clearing first drops subscriptions to a previously bound model; a null model then leaves
        // the fragment unbound.
        subscriptions.clear();
        if (model != null) {
            subscriptions.add(ObservableSubjects.subscribe(model.summary(), this::bindSummary));
            subscriptions.add(ObservableSubjects.subscribe(model.track(), this::bindGpsTrack));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_sport_detail, group, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapPresenter != null) {
            mapPresenter.release();
        }
        // Recycling and nulling the cache keeps a later loadSnapshot from handing out a recycled
        // bitmap.
        if (snapshot != null) {
            snapshot.recycle();
            snapshot = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapPresenter != null) {
            mapPresenter.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapPresenter != null) {
            mapPresenter.resume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        SportHeaderBinder headerBinder = new SportHeaderBinder(getContext(), view, sportType);

        scrollView = findView(view, R.id.scroll_view);
        View headerBackground = view.findViewById(R.id.header_background);
        headerBackground.setBackground(SportUtils.getHeaderBackground(getContext(), sportType));

        titleView = findView(view, R.id.title);
        summaryView = findView(view, R.id.summary);
        gpsContainer = findView(view, R.id.gps_container);
        // setClipToOutline exists only from API 21, so older devices skip the clipping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gpsContainer.setClipToOutline(true);
        }

        mapContainer = findView(view, R.id.map_container);
        // The map helper and tracker exist only for GPS-capable types; otherwise they stay null,
        // which is why the lifecycle methods and loadSnapshot check for null.
        if (sportType != null && sportType.supportGps()) {
            mapHolder = AppComponent.get().createMapHelper(mapContainer);
            mapPresenter = new GpsTracker(requireActivity(), mapHolder, sportType);
            mapPresenter.setTracking(true);
        }

        gridView = findView(view, R.id.grid);
        headerView = findView(view, R.id.header);

        HeaderStyle headerStyle = SportUtils.getHeaderStyle(sportType);
        SportUtils.setupHeader(headerView, true, false, headerStyle);
    }

    /**
     * The fragment acts as its own presenter host.
     */
    @Override
    public PresenterHost getPresenter() {
        return this;
    }
}
