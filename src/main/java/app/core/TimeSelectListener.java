/*
 * Callback that receives a selected time as a Date with its View.
 */
package app.core;

import android.view.View;

import java.util.Date;

public interface TimeSelectListener {
    void onTimeSelect(Date date, View v);
}
