/*
 * While it is being constructed, sets the sport_icon image in a workout page's root view to the
 * icon that the shared style provider gives for the sport type.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torsazo.health.common.data.pojo.SportType;

/**
 * Puts the sport's icon into the header of a workout page.
 */
public class SportHeaderBinder {
    public final Context context;
    public final SportType sportType;

    public SportHeaderBinder(Context context, View root, SportType sportType) {
        this.context = context;
        this.sportType = sportType;
        ImageView icon = root.findViewById(R.id.sport_icon);
        // A layout without a sport_icon view is left untouched.
        if (icon != null) {
            icon.setImageResource(SportStyleProvider.getInstance().getStyle(sportType).icon);
        }
    }
}
