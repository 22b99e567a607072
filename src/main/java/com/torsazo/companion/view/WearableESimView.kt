/*
 * Shows the watch's eSIM card and switches it to a provisioned state once the user confirms
 * provisioning. Two flags, provisioned and enabled, are kept in the "settings" preferences under
 * keys prefixed with the current watch's btAddress, so each watch keeps its own values. Inflation
 * runs setupButtons, which restores the provisioned state from the stored flag. The manage
 * listener can be set before or after that, because both paths attach it to the whole view once
 * the flag is true.
 */
package com.torsazo.companion.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.core.LayoutIds
import app.core.PrefsHelper
import app.core.StringIds
import app.core.ViewIds
import app.core.WearInfoManager

class WearableESimView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var manageEsimListener: OnClickListener? = null

    private val esimFlagKey: String
        get() = "${WearInfoManager.getInstance().getWearInfo()?.btAddress}key_wearable_esim_flag_provision_"

    private val esimEnableKey: String
        get() = "${WearInfoManager.getInstance().getWearInfo()?.btAddress}key_wearable_esim_flag_enable_"

    /**
     * The getter and setter go to PrefsHelper on every access.
     */
    private var esimFlag: Boolean
        get() = PrefsHelper.getBoolean(context, "settings", esimFlagKey, false)
        set(value) = PrefsHelper.putBoolean(context, "settings", esimFlagKey, value)

    var esimEnable: Boolean
        get() = PrefsHelper.getBoolean(context, "settings", esimEnableKey, false)
        set(value) = PrefsHelper.putBoolean(context, "settings", esimEnableKey, value)

    override fun onFinishInflate() {
        super.onFinishInflate()
        LayoutInflater.from(context).inflate(LayoutIds.wearableEsimView, this, true)
        setupButtons()
    }

    fun setManageEsimListener(listener: OnClickListener) {
        manageEsimListener = listener
        findViewById<Button>(ViewIds.btnManageEsim).setOnClickListener(listener)
        // Before provisioning only the manage button responds, and afterwards a tap anywhere on
        // the card does.
        if (esimFlag) {
            setOnClickListener(listener)
        }
    }

    private fun setupButtons() {
        if (esimFlag) {
            showProvisionedState()
        }
        findViewById<Button>(ViewIds.btnEsimProvisioned).setOnClickListener {
            // The flag is persisted first, so the provisioned state is restored when the view is
            // inflated again.
            esimFlag = true
            showProvisionedState()
        }
    }

    private fun showProvisionedState() {
        val listener = manageEsimListener
        if (null != listener) {
            setOnClickListener(listener)
        }
        (findViewById(ViewIds.groupEsimNoProvision) as Group).visibility = View.GONE
        findViewById<TextView>(ViewIds.tvEsimStatus).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tvTitle).setText(StringIds.esimProvisionedTitle)
    }
}
