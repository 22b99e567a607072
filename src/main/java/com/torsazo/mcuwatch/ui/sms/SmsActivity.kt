/*
 * Shows the eSIM settings screen, which hosts SmsFragment under an SmsPresenter supplied through
 * the base activity. start() opens it from the application context, either directly or, when the
 * app is in the background on Android 10 or later, through a notification that carries a
 * full-screen intent. onCreate draws a TextView layout into a bitmap for the action bar, then
 * places SmsFragment in fragment_container. Taps on the menu's back action view are routed to
 * onBackPressed.
 */
package com.torsazo.mcuwatch.ui.sms

import android.app.PendingIntent
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.drawToBitmap
import appstate.AppState
import base.BaseMvpActivity
import com.torsazo.android.common.utils.ContextUtils
import notification.Notifications
import res.ColorIds
import res.DrawableIds
import res.LayoutIds
import res.MenuIds
import res.StringIds
import res.ViewIds
import smssettings.SmsFragment
import smssettings.SmsPresenter

/**
 * Activity hosting the sms settings.
 */
class SmsActivity : BaseMvpActivity<SmsPresenter>() {
    companion object SmsLauncher {
        @Suppress("SpellCheckingInspection")
        fun start() {
            val context = ContextUtils.getAppContext()
            val intent = Intent(context, SmsActivity::class.java)
            // The application context is not an Activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            // Outside the foreground on Android 10+, launch through a full-screen notification.
            if (AppState.getInstance().isForeground() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                context.startActivity(intent)
            } else {
                // FLAG_UPDATE_CURRENT with request code 0 makes a repeated call reuse the existing
                // PendingIntent and refresh its data. FLAG_IMMUTABLE is required for
                // PendingIntents on recent Android versions.
                val pendingIntent: PendingIntent? = PendingIntent.getActivity(
                    context,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val notification = Notifications
                    .Builder(context, "task")
                    .setSmallIcon(DrawableIds.ic_status_esim)
                    .setContentTitle("TicWatch GTW eSIM")
                    .setContentText((context.getText(StringIds.esim_setup_notification)))
                    .setTimeoutAfter(10000L)
                    .setPriority(1)
                    .setCategory(@Suppress("SpellCheckingInspection") "msg")
                    .setFullScreenIntent(pendingIntent, true)
                    .setAutoCancel(true)
                    .build()

                // Every call posts under the same fixed id, so a second call replaces the earlier
                // notification instead of adding another one.
                NotificationManagerCompat.from(context).notify(2397, notification)
            }
        }
    }

    override fun getLayoutId() = LayoutIds.activity_sms

    override fun getPresenterClass() = SmsPresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val view = layoutInflater.inflate(LayoutIds.actionbar_settings, null) as TextView
        view.setText(StringIds.settings_esim)
        view.setTextColor(view.context.getColor(ColorIds.card_title_color))
        view.setOnClickListener(::onBackButtonClick)
        // The TextView is inflated without a parent, so nothing lays it out. Measuring with
        // UNSPECIFIED gives its natural size, and layout() applies that size, because drawToBitmap
        // throws unless the view has been laid out.
        val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(measureSpec, measureSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        supportActionBar?.v(
            BitmapDrawable(resources, view.drawToBitmap()))

        supportFragmentManager
            .p()
            .b(ViewIds.fragment_container, SmsFragment())
            .j()
    }

    override fun onBackPressed() {
        if (supportFragmentManager.r0() > 0) {
            supportFragmentManager.g1()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.menu_esim, menu)
        // The menu item's action view is replaced with the actionbar_settings layout, and
        // actionView may be null, so the listener is attached only when one exists.
        menu.findItem(ViewIds.action_back_supervise).setActionView(LayoutIds.actionbar_settings)
            .actionView?.setOnClickListener(::onBackButtonClick)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The View parameter is ignored; it exists only so the method reference matches
     * View.OnClickListener.
     */
    private fun onBackButtonClick(@Suppress("UNUSED_PARAMETER") v: View?) {
        onBackPressed()
    }
}
