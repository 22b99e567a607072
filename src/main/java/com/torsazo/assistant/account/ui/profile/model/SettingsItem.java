package com.torsazo.assistant.account.ui.profile.model;

import android.view.View;

/**
 * One row of the profile page: a title, the current value shown beside it, and what a tap does
 * (null for a row that only shows).
 */
public class SettingsItem {
    public String title;
    public String desc;
    public View.OnClickListener onClick;
}
