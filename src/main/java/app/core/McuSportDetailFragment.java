/*
 * Shows the detail page for one recorded workout, identified by the "sportId" and "type" fragment
 * arguments. createViewModel reads those arguments, fixes the unit system and the user's maximum
 * heart rate, and builds the view model. onCreateView binds every view, wires click handling to
 * onClick and hides sections that do not apply to the sport type. bindViewModel then routes each
 * view model stream to its own update method. The update methods share the statsHolder accumulator
 * and a few fields that updateSummary fills (durationMinutes, averagePace, totalDistance,
 * averageHeartRate), so charts drawn before the summary arrives use their zero defaults.
 */
package app.core;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.fitness.core.data.pojo.SportDataType;
import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.health.companion.HealthSportSharesActivity;
import com.torsazo.health.companion.sport.view.HealthSportSwimmingView;
import com.torsazo.health.companion.sport.view.HeartRateView;
import com.torsazo.health.companion.sport.view.PaceView;
import com.torsazo.health.companion.sport.view.PercentView;
import com.torsazo.health.companion.sport.view.SpeedView;
import com.torsazo.health.companion.sport.view.StrideView;
import com.torsazo.health.companion.sport.view.TrainingView;
import com.torsazo.wear.util.UnitsUtility;

import java.util.ArrayList;
import java.util.List;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as its own presenter host. It is also the single click listener for the header buttons, the
 * info and help triggers and the dialog close buttons, which onClick tells apart by view id.
 */
public class McuSportDetailFragment extends BaseDetailFragment implements PresenterHost<SportDetailViewModel>, View.OnClickListener {

    /**
     * Set only by bindViewModel. The local built in createViewModel is a separate variable, so
     * this field stays null until a bind happens, and the delete confirmation calls through it.
     */
    public SportDetailViewModel viewModel;

    public ImageView sportIconView;
    public TextView durationView, dateView;
    public PercentView percentBar;
    public HeartRateView heartRateChart;
    public TextView minHeartRateView, averageHeartRateView, zoneView;
    public SpeedView speedChart;
    public TextView speedMaxView, speedAverageView, speedValueView;
    public PaceView paceChart;
    public TextView paceValueView, paceAverageView;
    public StrideView strideChart, secondStrideChart;
    public TextView strideValueView, secondStrideValueView;
    /**
     * Created from the map container in onCreateView and handed to GpsTracker, so it must exist
     * before initGpsTracker runs.
     */
    public MapHelper mapHelper;
    /**
     * Stays null for sports whose type does not support GPS, so every lifecycle and track call
     * checks it first.
     */
    public GpsTracker gpsTracker;
    public SportType sportType;
    public RelativeLayout trainingLayout, zoneLayout;
    public RelativeLayout swimStatsLayout;
    public RelativeLayout aiLayout, elevationLayout;
    public RelativeLayout cadenceLayout;
    public RelativeLayout speedLayout;
    public RelativeLayout bikeLayout;
    public RelativeLayout cyclingLayout;
    public RelativeLayout runLayout;
    public RelativeLayout walkLayout;
    public ImageView aiIcon;
    /**
     * Several of these hold views whose ids differ from their names: aiLabel is distance_label,
     * paceValue is speed_summary_value and poolLengthValueView is speed_unit.
     */
    public TextView aiLabel, distanceView, speedLabelView, paceValue, poolLengthValueView, cadenceValue, cadenceLabel, cadenceUnitView;
    public TextView aiScoreView, ascentView, descentView, maxElevationView, minElevationView;
    public RatingBar aiScoreBar;
    public TextView aiRatingView;
    public View distanceContainer;
    public ViewGroup chartContainer;
    public TextView distanceValueView, distanceUnitView;
    public TextView durationValueView;
    public TextView calorieView;
    public TextView heartRateLabelView;
    public TextView heartRateValueView;
    public ImageView helpIcon;
    public View infoButton;
    /**
     * Bound to the heart_rate_unit view; for swimming it shows the trips unit next to the trip
     * count.
     */
    public TextView tripsView;
    public TrainingView trainingChart;
    public TextView tripCountView;
    public HealthSportSwimmingView swimmingView;

    public Dialog infoDialog;
    public ConfirmAlertDialog deleteDialog;
    public String sportId;
    /**
     * Holds every stream subscription made in bindViewModel, so a rebind can drop them all at
     * once.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public SwipeRefreshLayout swipeRefresh;


    /**
     * Both are fixed in createViewModel. isIndoorSport suppresses stride, cadence and pace text
     * updates, and isImperial chooses the units for every formatted value.
     */
    public boolean isIndoorSport, isImperial;
    /**
     * Resolved in onCreateView and used by elevationText to color the value and unit part of each
     * elevation line.
     */
    public int highlightColor;
    /**
     * Taken from the heart rate profile in createViewModel. It sets the scale of the heart rate
     * chart and is passed to the heart rate zone calculation.
     */
    public int maxHeartRate;
    /**
     * Set from the summary. paceValueView shows this value rather than the average that updatePace
     * computes from the series.
     */
    public float averagePace;
    /**
     * Written by updateSummary and used by updateDistanceStats for the distance text, whether or
     * not a track exists.
     */
    public int totalDistance;
    /**
     * Filled from the summary for non-swimming sports only. updateHeartRate reads it for the zone
     * text, so until the summary arrives the zone shows its empty text.
     */
    public int averageHeartRate;
    /**
     * Chart time span derived from the summary duration. Every chart update passes it, so charts
     * set before the summary arrives get 0.
     */
    public int durationMinutes;
    /**
     * Shared accumulator: the SportSeriesCalculator calls write heart rate, stride, cadence, pace
     * and speed statistics into it, and the update methods read them back. updateSummary also
     * writes averageSpeed into it directly.
     */
    public SportStats statsHolder = new SportStats();

    @Override
    public ViewModelBase createViewModel() {
        AppSettings.init(getContext());
        // Both arguments are required. getArguments() must be non-null, and a missing "type"
        // leaves sportType null.
        sportId = getArguments().getString("sportId");
        sportType = (SportType) getArguments().getSerializable("type");
        isIndoorSport = SportUtils.isIndoor(sportType);
        isImperial = UnitsUtility.isImperial(requireActivity());
        String phone = "";
        String serialNumber = "";
        String birthday = "";
        int gender = AppComponent.getInstance().getUserInfo(getContext()).gender;
        HeartRateProfile userProfile =  HeartRateProfile.create(phone, serialNumber, birthday, gender);
        maxHeartRate = userProfile.maxHeartRate;

        // A new local that shadows the field. It is returned to the caller, and only bindViewModel
        // stores a view model in the field.
        SportDetailViewModel viewModel = new SportDetailViewModel(sportId);
        viewModel.setImperial(isImperial);
        viewModel.setUserProfile(userProfile);
        return viewModel;
    }

    /**
     * Only hides sections, except for swimmingView, which is hidden first and then shown for the
     * two swimming types. A section hidden here is never made visible again by this class, apart
     * from paceChart and helpIcon elsewhere.
     */
    public final void updateLayoutForSport() {
        // Indoor sports lose the stride and cadence charts, the cadence summary, the training
        // layout and the heart rate info button. This matches the indoor checks in the update
        // methods, which skip writing those texts.
        if (isIndoorSport) {
            strideChart.setVisibility(View.GONE);
            secondStrideChart.setVisibility(View.GONE);
            cadenceValue.setVisibility(View.GONE);
            cadenceLabel.setVisibility(View.GONE);
            cadenceUnitView.setVisibility(View.GONE);
            trainingLayout.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
        }
        // Hidden by default so that only the AutoSwimming and Swimming cases below turn it back
        // on.
        swimmingView.setVisibility(View.GONE);
        switch (sportType) {
            case BandAutoWalking:
            case IndoorRunning:
                cadenceLayout.setVisibility(View.GONE);
                runLayout.setVisibility(View.GONE);
                walkLayout.setVisibility(View.GONE);
                break;
            case EllipticalMachine:
            case IndoorCycling:
            case RowingMachine:
            case BodyMechanics:
            case Yoga:
                cyclingLayout.setVisibility(View.GONE);
                cadenceLayout.setVisibility(View.GONE);
                runLayout.setVisibility(View.GONE);
                walkLayout.setVisibility(View.GONE);
                bikeLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                zoneLayout.setVisibility(View.GONE);
                break;
            case OutdoorWalk:
            case AutoWalking:
                walkLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                break;
            case AutoRunning:
            case OutdoorRunning:
            case BandRunning:
                walkLayout.setVisibility(View.GONE);
                cadenceLayout.setVisibility(View.GONE);
                break;
            case AutoCycling:
            case OutdoorBike:
                bikeLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                cyclingLayout.setVisibility(View.GONE);
                walkLayout.setVisibility(View.GONE);
                break;
            case AutoSwimming:
            case Swimming:
                swimStatsLayout.setVisibility(View.GONE);
                cyclingLayout.setVisibility(View.GONE);
                bikeLayout.setVisibility(View.GONE);
                cadenceLayout.setVisibility(View.GONE);
                speedLayout.setVisibility(View.GONE);
                swimmingView.setVisibility(View.VISIBLE);
                runLayout.setVisibility(View.GONE);
                walkLayout.setVisibility(View.GONE);
                break;
            case Climbing:
            case OffRoad:
                bikeLayout.setVisibility(View.GONE);
                walkLayout.setVisibility(View.GONE);
                cyclingLayout.setVisibility(View.GONE);
                break;
            case FreeWorkout:
                speedLayout.setVisibility(View.GONE);
                bikeLayout.setVisibility(View.GONE);
                cyclingLayout.setVisibility(View.GONE);
                runLayout.setVisibility(View.GONE);
                cadenceLayout.setVisibility(View.GONE);
                zoneLayout.setVisibility(View.GONE);
                break;
            // Any type not listed, including null-safe enum values added later, loses only the
            // walk layout.
            default:
                walkLayout.setVisibility(View.GONE);
                break;
        }
        sportIconView.setImageResource(SportStyleProvider.getInstance().styleOf(sportType).icon);
    }

    /**
     * GpsTracker gets the application context rather than the activity, plus the map helper. It is
     * created only when the sport type reports GPS support.
     */
    public final void initGpsTracker() {
        if (sportType != null && sportType.supportGps()) {
            gpsTracker = new GpsTracker(requireActivity().getApplicationContext(),
                    mapHelper, sportType);
        }
    }

    //UI Listener
    @Override
    public void onClick(View view) {
        // Both the info dialog and the help dialog use the dialog_close id, so one branch closes
        // whichever one infoDialog currently refers to.
        int id = view.getId();
        if (id == Ids.heart_rate_info) {
            showInfoDialog(Ids.heart_rate_info);
        } else if (id == Ids.pace_info) {
            showInfoDialog(Ids.pace_info);
        } else if (id == Ids.distance_info) {
            showInfoDialog(Ids.distance_info);
        } else if (id == Ids.swim_summary_help){
            showHelpDialog(Ids.swim_summary_help);
        } else if (id == Ids.swim_lap_help){
            showHelpDialog(Ids.swim_lap_help);
        } else if (id == Ids.swim_segment_help) {
            showHelpDialog(Ids.swim_segment_help);
        } else if (id == Ids.dialog_close) {
            if (infoDialog != null && infoDialog.isShowing()) {
                infoDialog.dismiss();
            }
        } else if (id == Ids.share) {
            // Passes the same "sportId" and "type" extras that this fragment reads from its own
            // arguments.
            Intent intent = new Intent(getActivity(), HealthSportSharesActivity.class);
            intent.putExtra("sportId", sportId);
            intent.putExtra("type", sportType);
            startActivity(intent);
        } else if (id == Ids.back) {
            requireActivity().finish();
        } else if (id == Ids.delete) {
            showDeleteDialog();
        }
    }

    /**
     * Builds the confirmation dialog lazily on first use and reuses it afterwards. The isShowing
     * check stops a second tap from showing it twice.
     */
    public final void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new ConfirmAlertDialog(getActivity());
            String title =getString(Strings.delete_record_message);
            deleteDialog.setMessage(title);
            deleteDialog.setButtonTexts(getResources().getString(Strings.delete_record_cancel),
                    getResources().getString(Strings.delete_record_confirm));
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.setCancelable(true);
            deleteDialog.setCallback(new ConfirmAlertDialog.Callback() {
                @Override
                public void onCancel() {
                    deleteDialog.dismiss();
                }

                @Override
                public void onSubmit() {
                    // Uses the field set by bindViewModel; createViewModel's local is not stored.
                    viewModel.delete();
                    deleteDialog.dismiss();
                    CompanionTracker.getInstance().event("fitness").click().page("fitness_detail")
                            .button("delete").category(TrackingUtils.categoryOf(sportType)).track();
                }
            });
        }
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    /**
     * Each call builds a new Dialog and replaces infoDialog. The id decides the accent color, the
     * texts and the icon. The description then has every occurrence of the highlight keyword
     * colored with that accent.
     */
    public final void showInfoDialog(int adapterPosition) {
        infoDialog = new Dialog(requireActivity());
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(Layouts.dialog_info);
        infoDialog.getWindow().setBackgroundDrawableResource(Drawables.dialog_background);
        infoDialog.setCancelable(false);
        Resources resources = getResources();
        int color = 0;
        String header = null;
        String title = null;
        String description = null;
        int drawable = 0;
        if (adapterPosition == Ids.heart_rate_info) {
            color = resources.getColor(Colors.heart_rate);
            header = resources.getString(Strings.heart_rate_info_header);
            title = resources.getString(Strings.heart_rate_info_title);
            description = resources.getString(Strings.heart_rate_info_description);
            drawable = Drawables.ic_heart_rate_info;
        } else if (adapterPosition == Ids.pace_info) {
            color = resources.getColor(Colors.pace);
            header = resources.getString(Strings.pace_info_header);
            title = resources.getString(Strings.pace_info_title);
            description = resources.getString(Strings.pace_info_description);
            drawable = Drawables.ic_pace_info;
        } else if (adapterPosition == Ids.distance_info){
            color = resources.getColor(Colors.distance);
            header = resources.getString(Strings.distance_info_header);
            title = resources.getString(Strings.distance_info_title);
            description = resources.getString(Strings.distance_info_description);
            drawable = Drawables.ic_distance_info;
        }
        SpannableString ss = new SpannableString(description);
        // every occurrence of the keyword is colored
        String s = resources.getString(Strings.info_highlight);
        int highlightLength = s.length();
        int current = 0;
        // Walks the matches without overlap, since each search resumes at the end of the last
        // match. With description "a X b X" and keyword "X", the spans cover 2 to 3 and 6 to 7,
        // and the next search returns -1.
        int lastIndexOf = description.indexOf(s);
        while (lastIndexOf >= 0) {
            current = lastIndexOf + highlightLength;
            ss.setSpan(new ForegroundColorSpan(color), lastIndexOf, current, 34);
            lastIndexOf = description.indexOf(s, current);
        }
        ((ImageView) infoDialog.findViewById(Ids.dialog_icon)).setImageResource(drawable);
        ((TextView) infoDialog.findViewById(Ids.dialog_title)).setText(header);
        ((TextView) infoDialog.findViewById(Ids.dialog_subtitle)).setText(title);
        ((TextView) infoDialog.findViewById(Ids.dialog_content)).setText(ss);

        // The close click goes through onClick, which dismisses whatever infoDialog refers to at
        // that moment.
        infoDialog.findViewById(Ids.dialog_close).setOnClickListener(this);
        infoDialog.show();
    }

    /**
     * Builds each help dialog from a template string filled with label and description strings.
     * Html.fromHtml then renders the markup that the template carries. The dialog is stored in
     * infoDialog, so the shared close handler can dismiss it.
     */
    public final void showHelpDialog(int id) {
        String title = null;
        String content = null;
        infoDialog = new Dialog(requireActivity());
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(Layouts.dialog_help);
        infoDialog.getWindow().setBackgroundDrawableResource(Drawables.dialog_background);
        infoDialog.setCancelable(false);
        Resources resources = getResources();
        if (id == Ids.swim_summary_help) {
            title = resources.getString(Strings.swim_summary_help_title);
            String label1 = getString(Strings.swim_summary_help_pace);
            String label2 = getString(Strings.swim_summary_help_pool);
            String label3 = getString(Strings.swim_trips_label);
            String label4 = getString(Strings.swim_summary_help_strokes);
            String content1 = getString(Strings.swim_summary_help_pace_desc);
            String content2 = getString(Strings.swim_summary_help_pool_desc);
            String content3 = getString(Strings.swim_summary_help_trips_desc);
            String content4 = getString(Strings.swim_summary_help_strokes_desc);
            // The template takes eight arguments in order: four labels, then the four matching
            // descriptions.
            content = getString(Strings.swim_summary_help_content, label1, label2, label3, label4, content1, content2, content3, content4);
        } else if (id == Ids.swim_lap_help) {
            title = resources.getString(Strings.swim_lap_help_title);
            content = getString(Strings.swim_lap_help_content, getString(Strings.swim_lap_help_duration), getString(Strings.swim_lap_help_distance), getString(Strings.swim_lap_help_pace), getString(Strings.swim_lap_help_style));
        } else if (id == Ids.swim_segment_help) {
            title = resources.getString(Strings.swim_segment_help_title);
            content = getString(Strings.swim_segment_help_content, getString(Strings.swim_segment_help_duration), getString(Strings.swim_segment_help_distance), getString(Strings.swim_segment_help_pace), getString(Strings.swim_segment_help_strokes));
        }

        ((TextView) infoDialog.findViewById(Ids.dialog_title)).setText(title);
        ((TextView) infoDialog.findViewById(Ids.dialog_content)).setText(Html.fromHtml(content));

        infoDialog.findViewById(Ids.dialog_close).setOnClickListener(this);
        infoDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the host to include this fragment in the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(Layouts.fragment_sport_detail, container, false);

        // Resolved before any spans are built, because elevationText reads it when summary data
        // arrives.
        highlightColor = resolveColor(Colors.highlight);
        swipeRefresh = view.findViewById(Ids.swipe_refresh);
        // Pull-to-refresh is disabled, but the spinner is shown until the loadFinished stream
        // calls hideRefreshing.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setRefreshing(true);
        sportIconView = (ImageView) view.findViewById(Ids.sport_icon);
        durationView = (TextView) view.findViewById(Ids.sport_title);
        TypefaceHelper.apply(durationView);
        dateView = (TextView) view.findViewById(Ids.sport_date);
        TypefaceHelper.apply(dateView);
        ImageButton shareButton = (ImageButton) view.findViewById(Ids.share);
        shareButton.setOnClickListener(this);
        view.findViewById(Ids.back).setOnClickListener(this);
        view.findViewById(Ids.delete).setOnClickListener(this);
        percentBar = (PercentView) view.findViewById(Ids.percent_view);
        // infoButton is the heart_rate_info view. updateLayoutForSport hides it for indoor sports.
        infoButton = view.findViewById(Ids.heart_rate_info);
        infoButton.setOnClickListener(this);
        heartRateChart = (HeartRateView) view.findViewById(Ids.heart_rate_chart);
        helpIcon = (ImageView) view.findViewById(Ids.heart_rate_help);
        trainingLayout = (RelativeLayout) view.findViewById(Ids.training_layout);
        zoneView = (TextView) view.findViewById(Ids.zone_heart_rate);
        TypefaceHelper.apply(zoneView);
        minHeartRateView = (TextView) view.findViewById(Ids.heart_rate_min);
        TypefaceHelper.apply(minHeartRateView);
        averageHeartRateView = (TextView) view.findViewById(Ids.heart_rate_average);
        TypefaceHelper.apply(averageHeartRateView);
        speedChart = (SpeedView) view.findViewById(Ids.speed_chart);
        speedAverageView = (TextView) view.findViewById(Ids.speed_average);
        TypefaceHelper.apply(speedAverageView);
        speedMaxView = (TextView) view.findViewById(Ids.speed_max);
        TypefaceHelper.apply(speedMaxView);
        view.findViewById(Ids.pace_info).setOnClickListener(this);
        paceChart = (PaceView) view.findViewById(Ids.pace_chart);
        paceValueView = (TextView) view.findViewById(Ids.pace_value);
        TypefaceHelper.apply(paceValueView);
        paceAverageView = (TextView) view.findViewById(Ids.pace_average);
        TypefaceHelper.apply(paceAverageView);
        strideChart = (StrideView) view.findViewById(Ids.stride_chart);
        strideValueView = (TextView) view.findViewById(Ids.stride_value);
        TypefaceHelper.apply(strideValueView);
        // Despite the name, the second stride chart and its text view are the cadence chart and
        // cadence value views; updateSecondStride fills them with cadence data.
        secondStrideChart = (StrideView) view.findViewById(Ids.cadence_chart);
        secondStrideValueView = (TextView) view.findViewById(Ids.cadence_value);
        TypefaceHelper.apply(secondStrideValueView);
        view.findViewById(Ids.distance_info).setOnClickListener(this);
        // aiIcon and aiLabel hold the distance icon and label views. updateDistanceStats shows
        // them when no track exists.
        aiIcon = (ImageView) view.findViewById(Ids.distance_icon);
        aiLabel = (TextView) view.findViewById(Ids.distance_label);
        chartContainer = (ViewGroup) view.findViewById(Ids.map_container);
        // The map helper needs the container, and initGpsTracker below needs the map helper, so
        // these three steps must stay in this order.
        mapHelper = AppComponent.getInstance().createMapHelper(chartContainer);
        distanceView = (TextView) view.findViewById(Ids.distance_text);
        distanceContainer = view.findViewById(Ids.distance_container);
        speedValueView = (TextView) view.findViewById(Ids.speed_value);
        TypefaceHelper.apply(distanceView);
        initGpsTracker();
        trainingChart = (TrainingView) view.findViewById(Ids.training_chart);
        distanceValueView = (TextView) view.findViewById(Ids.summary_distance);
        distanceUnitView = (TextView) view.findViewById(Ids.summary_distance_unit);
        TypefaceHelper.apply(distanceValueView);
        durationValueView = (TextView) view.findViewById(Ids.summary_duration);
        TypefaceHelper.apply(durationValueView);
        calorieView = (TextView) view.findViewById(Ids.summary_calorie);
        TypefaceHelper.apply(calorieView);
        heartRateLabelView = (TextView) view.findViewById(Ids.heart_rate_label);
        // tripsView is the heart rate unit view. Swimming reuses that slot to show the trips unit.
        tripsView = (TextView) view.findViewById(Ids.heart_rate_unit);
        heartRateValueView = (TextView) view.findViewById(Ids.heart_rate_value);
        TypefaceHelper.apply(heartRateValueView);
        zoneLayout = (RelativeLayout) view.findViewById(Ids.zone_layout);
        speedLabelView = (TextView) view.findViewById(Ids.speed_label);
        paceValue = (TextView) view.findViewById(Ids.speed_summary_value);
        TypefaceHelper.apply(paceValue);
        poolLengthValueView = (TextView) view.findViewById(Ids.speed_unit);
        cadenceValue = (TextView) view.findViewById(Ids.cadence_summary_value);
        TypefaceHelper.apply(cadenceValue);
        cadenceLabel = (TextView) view.findViewById(Ids.cadence_summary_label);
        cadenceUnitView = (TextView) view.findViewById(Ids.cadence_summary_unit);
        aiLayout = (RelativeLayout) view.findViewById(Ids.ai_layout);
        aiScoreView = (TextView) view.findViewById(Ids.ai_score);
        aiRatingView = (TextView) view.findViewById(Ids.ai_rating);
        aiScoreBar = (RatingBar) view.findViewById(Ids.ai_rating_bar);
        elevationLayout = (RelativeLayout) view.findViewById(Ids.elevation_layout);
        ascentView = (TextView) view.findViewById(Ids.elevation_ascent);
        descentView = (TextView) view.findViewById(Ids.elevation_descent);
        maxElevationView = (TextView) view.findViewById(Ids.elevation_max);
        minElevationView = (TextView) view.findViewById(Ids.elevation_min);
        swimStatsLayout = (RelativeLayout) view.findViewById(Ids.swim_stats_layout);
        cadenceLayout = (RelativeLayout) view.findViewById(Ids.cadence_layout);
        speedLayout = (RelativeLayout) view.findViewById(Ids.speed_layout);
        bikeLayout = (RelativeLayout) view.findViewById(Ids.bike_layout);
        cyclingLayout = (RelativeLayout) view.findViewById(Ids.cycling_layout);
        runLayout = (RelativeLayout) view.findViewById(Ids.run_layout);
        walkLayout = (RelativeLayout) view.findViewById(Ids.walk_layout);
        tripCountView = (TextView) view.findViewById(Ids.trip_count);
        swimmingView = (HealthSportSwimmingView) view.findViewById(Ids.swimming_view);
        // Help triggers live inside the swimming view; both report to onClick, which opens
        // showHelpDialog.
        swimmingView.findViewById(Ids.swim_summary_help).setOnClickListener(this);
        swimmingView.findViewById(Ids.swim_lap_help).setOnClickListener(this);
        TypefaceHelper.apply(tripCountView);
        // Must come last, after every layout and view it hides has been bound.
        updateLayoutForSport();
        return view;
    }

    /**
     * Pauses and resumes the tracker with the fragment's visibility; both hooks skip it when no
     * tracker was created.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (gpsTracker != null) {
            gpsTracker.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (gpsTracker != null) {
            gpsTracker.resume();
        }
    }


    /**
     * Releases the tracker and closes any open dialog. Each dialog reference is cleared only when
     * it was showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gpsTracker != null) {
            gpsTracker.release();
        }
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
            infoDialog = null;
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    public PresenterHost getPresenter() {
        return this;
    }

    @Override
    public void bindViewModel(SportDetailViewModel viewModel) {
        this.viewModel = viewModel;
        subscriptions.clear();
        if (viewModel != null) {
            subscriptions.add(ObservableSubjects.subscribe(viewModel.loadFinished(),
                    iterable -> hideRefreshing(iterable))
            );
            subscriptions.add(ObservableSubjects.observe(viewModel.heartRates(),
                    ((subject, list) -> updateHeartRate(subject, list)))
            );
            subscriptions.add(ObservableSubjects.observe(viewModel.summary(),
                    ((subject, sportRecord2) -> updateSummary(subject, sportRecord2)))
            );
            subscriptions.add(ObservableSubjects.observe(viewModel.strides(),
                    ((subject, list) -> updateStride(subject, list)))
            );
            subscriptions.add(ObservableSubjects.observe(viewModel.cadences(),
                    ((subject, list) -> updateSecondStride(subject, list)))
            );
            subscriptions.add(ObservableSubjects.observe(viewModel.trips(),
                    ((subject, list) -> updateTrips(subject, list)))
            );
            subscriptions.add(ObservableSubjects.observe(viewModel.paces(),
                    ((subject, list) -> updatePace(subject, list)))
            );
            subscriptions.add(ObservableSubjects.observe(viewModel.speeds(),
                    ((subject, list) -> updateSpeedStats(subject, list)))
            );
            subscriptions.add(ObservableSubjects.observe(viewModel.track(),
                    ((subject, list) -> updateDistanceStats(subject, list)))
            );
            subscriptions.add(ObservableSubjects.observe(viewModel.deleted(),
                    ((subject, aBoolean) -> handleFinish(subject, aBoolean)))
            );
            // Only SportType.Swimming gets the swim streams, not AutoSwimming. swimSegments goes
            // to updateSwimming and swimLaps goes to updateSwimmingSegments.
            if (sportType == SportType.Swimming) {
                subscriptions.add(ObservableSubjects.observe(viewModel.swimSegments(),
                        ((subject, list) -> updateSwimming(subject, list)))
                );
                subscriptions.add(ObservableSubjects.observe(viewModel.swimLaps(),
                        ((subject, list) -> updateSwimmingSegments(subject, list)))
                );
            }
        }

    }

    /**
     * Fires once loading is done and stops the spinner started in onCreateView. The argument is
     * not used.
     */
    private void hideRefreshing(Iterable iterable) {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Works on a copy of the points. With no points, the chart gets an empty list and statsHolder
     * keeps whatever heart rate values it already held. The zone text reads averageHeartRate from
     * the summary rather than from statsHolder.
     */
    private void updateHeartRate(ObservableSubject subject, List points) {
        boolean isEmpty = SportUtils.isEmpty(points);
        List _points = new ArrayList<>();
        if (!isEmpty) {
            _points.addAll(points);
            SportSeriesCalculator.computeHeartRate(_points, maxHeartRate, statsHolder);
        }
        heartRateChart.setData(_points, maxHeartRate, statsHolder.heartRateLow, statsHolder.heartRateHigh,
                statsHolder.heartRateZoneLow, statsHolder.heartRateZoneHigh, durationMinutes);
        averageHeartRateView.setText(isEmpty ? getString(Strings.heart_rate_average_empty) :
                getString(Strings.heart_rate_average, statsHolder.averageHeartRate));
        minHeartRateView.setText(isEmpty ? getString(Strings.heart_rate_min_empty) :
                getString(Strings.heart_rate_min, statsHolder.minHeartRate));
        zoneView.setText(averageHeartRate <= 0 ? getString(Strings.zone_heart_rate_empty) :
                getString(Strings.zone_heart_rate, averageHeartRate));
    }

    /**
     * Fills the summary cards. It also sets durationMinutes, totalDistance, averagePace and, for
     * non-swimming sports, averageHeartRate, which later stream updates rely on.
     */
    private void updateSummary(final ObservableSubject subject, SportSummary sportRecord) {
        updateElevation(sportRecord);
        updateAiScore(sportRecord);
        // Rounds any partial minute up, so a 61-second workout counts as 2 minutes before
        // chartMinutes derives the chart span.
        int duration = (int) Math.ceil(UnitsUtility.Time.ms2min(sportRecord.durationMs));
        durationMinutes = SportUtils.chartMinutes(duration);
        SportUtils.bindTitle(requireContext(), durationView, dateView, sportType, sportRecord);
        distanceValueView.setText(SportFormatter.format(
                SportDataType.Distance, sportRecord.distance, isImperial));
        distanceUnitView.setText(
                SportFormatter.unit(getResources(), isImperial, SportDataType.Distance));
        totalDistance = sportRecord.distance;
        // Swimming replaces the general distance with pool length times trips, truncated to int:
        // 25 times 40 trips gives 1000.
        if (sportRecord.sportType == SportType.Swimming) {
            distanceValueView.setText(SportFormatter.format(
                    SportDataType.SwimDistance, (int) (sportRecord.poolLength * sportRecord.trips), isImperial));
            distanceUnitView.setText(
                    SportFormatter.unit(getResources(), isImperial, SportDataType.SwimDistance));
        }
        durationValueView.setText(SportFormatter.formatDuration(sportRecord.durationMs, false));
        calorieView.setText(SportFormatter.format(
                SportDataType.Calorie, sportRecord.calorie, isImperial));
        averagePace = SportMetrics.averagePace(sportRecord);
        if (sportRecord.sportType == SportType.Swimming) {
            speedLabelView.setText(Strings.swim_pace_label);
            // For swimming, the speed unit slot shows a fixed value of 100 formatted as a pool
            // length, with its unit appended.
            poolLengthValueView.setText(
                    SportFormatter.format(SportDataType.SwimPoolLength, 100.0f, isImperial)
                            + SportFormatter.unit(getResources(), isImperial, SportDataType.SwimPoolLength));
            heartRateLabelView.setText(Strings.swim_trips_label);
            heartRateValueView.setText(String.valueOf((int) sportRecord.trips));
            tripsView.setText(SportFormatter.unit(getResources(), isImperial, SportDataType.SwimTrips));
        } else {
            averageHeartRate = sportRecord.averageHeartRate;
            float speed = SportMetrics.averageSpeed(sportRecord);
            // Stores the average speed in display units (miles or kilometres per hour) for the
            // speed texts in updateSpeedStats.
            statsHolder.averageSpeed = isImperial ? UnitsUtility.Speed.mPs2milePh(speed) : UnitsUtility.Speed.mPs2kmPh(speed);
            heartRateValueView.setText(SportFormatter.format(
                    SportDataType.HeartRate, averageHeartRate, isImperial));
            paceValue.setText(SportFormatter.format(SportDataType.Speed, speed, isImperial));
            poolLengthValueView.setText(SportFormatter.unit(
                    getResources(), isImperial, SportDataType.Speed));

            // The help icon is only ever made visible here, so it stays hidden whenever the
            // summary reports a positive average heart rate.
            if (averageHeartRate <= 0) {
                helpIcon.setVisibility(View.VISIBLE);
                helpIcon.setOnClickListener(new ViewCallback() {
                    @Override
                    public void onViewClick(View v) {
                        HelpDialogFragment.showDialog(getFragmentManager());
                    }
                });
            }
        }
        updateCadence(sportRecord);
        float percentage = sportRecord.percentage();
        // The percentage is rounded to the nearest int before the bar draws it with the sport's
        // styling.
        percentBar.setPercent(Math.round(percentage), sportType);
        secondStrideValueView.setText(getString(Strings.cadence_value, SportMetrics.averageCadence(sportRecord)));
        strideValueView.setText(getString(Strings.stride_value, SportMetrics.averageStride(sportRecord),
                SpeedUnitFormatter.unit(getContext(), isImperial)));
        paceValueView.setText(getString(Strings.pace_value,
                SportFormatter.format(
                        SportDataType.Pace, SportMetrics.averagePace(sportRecord), isImperial),
                SportFormatter.unit(getResources(), isImperial, SportDataType.Pace)));
        swimmingView.setPoolSummary(sportRecord.trips, sportRecord.poolLength);
    }

    /**
     * Shown only for OutdoorRunning with a score above -1, so a score of exactly -1 or lower hides
     * the section.
     */
    public final void updateAiScore(SportSummary sportRecord) {
        if (sportRecord.sportType == SportType.OutdoorRunning && sportRecord.aiScore > -1.0f) {
            aiLayout.setVisibility(View.VISIBLE);
            String score = SportFormatter.format(SportDataType.AiScore, sportRecord.aiScore, false);
            String suffix = getString(Strings.ai_score_suffix);
            aiScoreView.setText(String.format("%s%s", score, suffix));
            aiScoreBar.setRating(sportRecord.aiScore);
            aiRatingView.setText(aiRatingText(sportRecord.aiScore));
        } else {
            aiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Formats all four elevation values with one shared unit, and builds each line through
     * elevationText.
     */
    public final void updateElevation(SportSummary sportRecord) {
        if (SportMetrics.hasElevation(sportRecord)) {
            elevationLayout.setVisibility(View.VISIBLE);
            Resources resources = getResources();
            String unit = SportFormatter.unit(resources, isImperial, SportDataType.Elevation);
            String ascent = SportFormatter.format(SportDataType.Elevation, sportRecord.ascent, isImperial);
            String descent = SportFormatter.format(SportDataType.Elevation, sportRecord.descent, isImperial);
            String maxElevation = SportFormatter.format(SportDataType.Elevation, sportRecord.maxElevation, isImperial);
            String minElevation = SportFormatter.format(SportDataType.Elevation, sportRecord.minElevation, isImperial);
            ascentView.setText(elevationText(Strings.elevation_ascent, ascent, unit));
            descentView.setText(elevationText(Strings.elevation_descent, descent, unit));
            maxElevationView.setText(elevationText(Strings.elevation_max, maxElevation, unit));
            minElevationView.setText(elevationText(Strings.elevation_min, minElevation, unit));
        } else {
            elevationLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Decodes the no-track image and wraps it with rounded, anti-aliased corners. It decodes a new
     * bitmap on every call.
     */
    public final RoundedBitmapDrawable createIconDrawable() {
        Resources res = getResources();
        float radius = res.getDimensionPixelSize(Dimens.icon_corner_radius);
        Bitmap bitmap = BitmapFactory.decodeResource(res, Drawables.ic_no_track);
        RoundedBitmapDrawable iconDrawable = RoundedBitmapDrawableFactory.create(res, bitmap);
        iconDrawable.setCornerRadius(radius);
        iconDrawable.setAntiAlias(true);
        return iconDrawable;
    }

    /**
     * Buckets the score in steps of 1.25 with inclusive upper bounds. A score of 3.0 gives medium,
     * 2.5 gives low, and anything above 5.0 (or NaN, where every comparison fails) gives very
     * high.
     */
    public final int aiRatingText(float score) {
        if (score <= 1.25f) {
            return Strings.ai_rating_very_low;
        } else if (score <= 2.5f) {
            return Strings.ai_rating_low;
        } else if (score <= 3.75f) {
            return Strings.ai_rating_medium;
        } else if (score <= 5.0f) {
            return Strings.ai_rating_high;
        }
        return Strings.ai_rating_very_high;
    }

    /**
     * Builds "label value unit", colors the value and unit, and enlarges only the value to 20 dp.
     * With a label of "Ascent", value "120" and unit "m", start is 7, end is 10 and end2 is 11.
     */
    public final Spannable elevationText(int type, String value, String unit) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(getString(type));
        spannableStringBuilder.append(" ");
        int start = spannableStringBuilder.length();
        spannableStringBuilder.append(value);
        int end = spannableStringBuilder.length();
        spannableStringBuilder.append(unit);
        int end2 = spannableStringBuilder.length();
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(highlightColor),
                start, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(
                new AbsoluteSizeSpan(20, true),
                start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Skipped for indoor sports, whose cadence views updateLayoutForSport has hidden. The
     * summary's cadenceType picks both the number format and the unit.
     */
    public final void updateCadence(SportSummary sportRecord) {
        if (!isIndoorSport) {
            SportDataType unit = sportRecord.cadenceType;
            cadenceValue.setText(SportFormatter.format(unit, sportRecord.cadence, isImperial));
            cadenceUnitView.setText(SportFormatter.unit(getResources(), isImperial, unit));
        }
    }

    /**
     * Computes statistics even when the series is empty. The chart always gets the points with
     * true as its flag, while the cadence chart gets false.
     */
    private void updateStride(ObservableSubject subject, List points) {
        boolean isEmpty = SportUtils.isEmpty(points);
        SportSeriesCalculator.computeStride(points, isImperial, statsHolder);
        String unit = SpeedUnitFormatter.unit(getContext(), isImperial);
        if (!isIndoorSport) {
            strideValueView.setText(isEmpty ? getString(Strings.stride_empty, unit) :
                    getString(Strings.stride_value, statsHolder.averageStride, unit));
        }
        strideChart.setData(points, true, durationMinutes);
    }

    private void updateSecondStride(ObservableSubject subject, List points) {
        boolean isEmpty = SportUtils.isEmpty(points);
        SportSeriesCalculator.computeCadence(points, statsHolder);
        if (!isIndoorSport) {
            secondStrideValueView.setText(isEmpty ? getString(Strings.cadence_empty) :
                    getString(Strings.cadence_value, statsHolder.averageCadence));
        }
        secondStrideChart.setData(points, false, durationMinutes);
    }

    /**
     * Counts two points per trip and one more for an odd leftover, so 5 points give 2 + 1 = 3
     * trips. The count is passed twice as format arguments.
     */
    private void updateTrips(ObservableSubject subject, List points) {
        boolean isEmpty = SportUtils.isEmpty(points);
        int tripCount = 0;
        if (!isEmpty) {
            int size = points.size();
            // two points per trip, an odd last point counts as one more
            tripCount = size / 2 + (size % 2 == 0 ? 0 : 1);
        }
        tripCountView.setText(isEmpty ? getString(Strings.trip_count_empty) :
                getString(Strings.trip_count, tripCount, tripCount));
        trainingChart.setData(points, durationMinutes);
    }

    /**
     * The chart is hidden only for indoor sports with no pace data; otherwise it is drawn, even
     * when empty.
     */
    private void updatePace(ObservableSubject subject, List points) {
        boolean isEmpty = SportUtils.isEmpty(points);
        SportSeriesCalculator.computePace(points, isImperial, statsHolder);
        if (isIndoorSport && isEmpty) {
            paceChart.setVisibility(View.GONE);
        } else {
            paceChart.setData(points, statsHolder.paceChartMax, durationMinutes);
        }
        String unit = SportFormatter.unit(getResources(), isImperial, SportDataType.Pace);
        // Treats statsHolder.averagePace as minutes. An average of 5.5 gives 330 seconds, shown as
        // 5 and 30.
        int totalSec = (int) (60.0f * statsHolder.averagePace);
        if (!isIndoorSport) {
            paceAverageView.setText(isEmpty ? getString(Strings.pace_average_empty, unit) :
                    getString(Strings.pace_average, totalSec / 60, totalSec % 60, unit));
            paceValueView.setText(isEmpty ? getString(Strings.pace_value_empty, unit) :
                    getString(Strings.pace_value, SportFormatter.format(
                            SportDataType.Pace, averagePace, isImperial), unit));
        }
    }

    /**
     * For auto-detected sports with no speed samples, this hides the cadence layout and returns
     * before any speed statistics or chart update.
     */
    private void updateSpeedStats(ObservableSubject subject, List points) {
        boolean isEmpty = SportUtils.isEmpty(points);
        if (isEmpty && sportType.isAutoSport()) {
            cadenceLayout.setVisibility(View.GONE);
            return;
        }
        SportSeriesCalculator.computeSpeed(points, isImperial, statsHolder);
        // The chart draws the stored points, in m/s, so its bounds go back to m/s.
        float perMps = isImperial ? UnitsUtility.Speed.mPs2milePh(1f) : UnitsUtility.Speed.mPs2kmPh(1f);
        speedChart.setData(points, statsHolder.minSpeed / perMps,
                statsHolder.maxSpeed / perMps, durationMinutes);
        String unit = SportFormatter.unit(getResources(), isImperial, SportDataType.Speed);
        // Max and the speed value are rounded to whole numbers; the average is passed unrounded to
        // its format string.
        speedMaxView.setText(isEmpty ? getString(Strings.speed_max_empty, unit) :
                getString(Strings.speed_max, Math.round(statsHolder.maxSpeed), unit));
        speedAverageView.setText(isEmpty ? getString(Strings.speed_average_empty, unit) :
                getString(Strings.speed_average, statsHolder.averageSpeed, unit));
        speedValueView.setText(isEmpty ? getString(Strings.speed_average_empty, unit) :
                getString(Strings.speed_value, Math.round(statsHolder.averageSpeed), unit));
    }

    /**
     * Needs at least two points to draw a route. Fewer points hide the run layout for indoor or
     * auto sports. Otherwise the distance is shown as text with the no-track icon, and the map and
     * distance container are hidden.
     */
    private void updateDistanceStats(ObservableSubject subject, List points) {
        boolean isEmpty = points.size() < 2;
        if (isEmpty && (isIndoorSport || sportType.isAutoSport())) {
            runLayout.setVisibility(View.GONE);
            return;
        } else if (isEmpty) {
            distanceView.setText(getString(Strings.distance_without_track, SportFormatter.format(
                    SportDataType.Distance, totalDistance, isImperial),
                    SportFormatter.unit(getResources(), isImperial, SportDataType.Distance)));
            aiIcon.setVisibility(View.VISIBLE);
            aiIcon.setImageDrawable(createIconDrawable());
            aiLabel.setVisibility(View.VISIBLE);
            chartContainer.setVisibility(View.GONE);
            distanceContainer.setVisibility(View.GONE);
        } else {
            distanceContainer.setVisibility(View.VISIBLE);
            distanceView.setText(getString(Strings.distance_with_track, SportFormatter.format(
                    SportDataType.Distance, totalDistance, isImperial),
                    SportFormatter.unit(getResources(), isImperial, SportDataType.Distance)));
            // Points reach the map only through the tracker, so sports without GPS support show
            // the distance text but no route.
            if (gpsTracker != null) {
                gpsTracker.setPoints(points);
            }
        }
    }

    /**
     * Replaces the summary's swim pace slot with the average pace of the segments. It reads the
     * unit system again instead of using isImperial.
     */
    private void updateSwimming(ObservableSubject subject, List points) {
        swimmingView.setSwimmingSegment(points);
        paceValue.setText(SportFormatter.format(SportDataType.SwimPace,
                SportUtils.averageSwimPace(points), UnitsUtility.isImperial(requireContext())));
    }

    /**
     * Switches the swimming view to its detailed mode before handing over the laps and this
     * fragment.
     */
    private void updateSwimmingSegments(ObservableSubject subject, List points) {
        swimmingView.setDetailed(true);
        swimmingView.setLaps(points, this);
    }

    /**
     * Only a true result finishes the activity and confirms the deletion; false leaves the screen
     * as it is.
     */
    private void handleFinish(ObservableSubject subject, Boolean result) {
        if (result) {
            requireActivity().finish();
            Toast.makeText(getActivity(), Strings.record_deleted, Toast.LENGTH_SHORT).show();
        }
    }
}
