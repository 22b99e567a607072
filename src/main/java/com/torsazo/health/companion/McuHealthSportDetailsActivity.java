/*
 * Hosts one McuSportDetailFragment inside the activity_host layout, passing the "sportId" and
 * "type" intent extras to it as arguments. It also sets the tracking category from the sport type
 * and reports a "fitness" page tracker.
 */
package com.torsazo.health.companion;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.log.page.PageTracker;

import androidx.fragment.app.FragmentTransaction;
import app.core.HealthBaseActivity;
import app.core.McuSportDetailFragment;
import app.core.CompanionTracker;
import app.core.TrackingUtils;

public class McuHealthSportDetailsActivity extends HealthBaseActivity {

    @Override
    public PageTracker getPageTracker() {
        return CompanionTracker.getInstance().pageTracker("fitness");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);
        // On recreation the fragment manager restores the existing fragment, so the fragment is
        // added only on first creation to avoid a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = new McuSportDetailFragment();
            Bundle args = new Bundle();
            SportType sportType = (SportType) getIntent().getSerializableExtra("type");
            args.putString("sportId", getIntent().getStringExtra("sportId"));
            args.putSerializable("type", sportType);
            fragment.setArguments(args);
            // The category is derived from the type code of the SportType passed in the intent.
            setCategory(TrackingUtils.categoryOf(SportType.from(sportType.typeCode)));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content, fragment);
            transaction.commit();
        }
    }
}
