/*
 * Shows or hides the authorize badge from a stored boolean, which is true when unset, combined
 * with AppSettings.isOversea(). The view listens for changes to that preference, so dismissBadge
 * hides every attached badge without any direct call.
 */
package com.torsazo.health.companion.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import app.core.AppContext;
import app.core.AppSettings;
import app.core.BadgeView;
import app.core.Logger;
import app.core.PrefsHelper;

public class DataBindBadgeView extends BadgeView implements SharedPreferences.OnSharedPreferenceChangeListener {

    public DataBindBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBadge();
    }

    public static boolean isAuthorizeBadgeShown() {
        // Both conditions must hold. Outside the oversea check the badge stays hidden whatever the
        // preference says.
        return PrefsHelper.getBoolean(AppContext.get(), "settings", "show_authorize_badge", true) && AppSettings.isOversea();
    }

    public static void dismissBadge() {
        // Writing false fires onSharedPreferenceChanged on each registered view, and that hides
        // the badge.
        PrefsHelper.putBoolean(AppContext.get(), "settings", "show_authorize_badge", false);
    }

    public final void initBadge() {
        // Registered on construction and on attach, unregistered on detach.
        AppSettings.registerOnSharedPreferenceChangeListener(getContext(), this);
        setIsShowBadge(isAuthorizeBadgeShown());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        initBadge();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AppSettings.unregisterOnSharedPreferenceChangeListener(getContext(), this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other settings keys are ignored. The value is read again rather than taken from the
        // event.
        if ("show_authorize_badge".equals(key)) {
            Logger.log("AuthorizeBadgeView", "key: " + key + " isAuthorizeBadgeShown  " + isAuthorizeBadgeShown());
            setIsShowBadge(isAuthorizeBadgeShown());
        }
    }
}
