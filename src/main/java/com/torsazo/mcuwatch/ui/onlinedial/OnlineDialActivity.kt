/*
 * Hosts two watchface fragments, regular and custom, in a tabbed ViewPager. Selecting a tab tells
 * the BLE service which fragment gets online-dial callbacks and sets the matching dial type in
 * OnlineDialUtil. A broadcast receiver reacts to GATT connect and failure actions: it shows or
 * hides a loading dialog and passes the state to the fragment now shown. On destroy it releases
 * that fragment and detaches the receiver and listener.
 */
package com.torsazo.mcuwatch.ui.onlinedial

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.torsazo.companion.base.m3.BaseActivity
import com.torsazo.companion.base.settings.RegionSettings
import com.torsazo.mcuwatch.ui.customview.DialogUtils
import com.yc.pedometer.dial.OnlineDialUtil
import hn.CompatUtils
import il.SettingsConstants
import nb.EventTracker
import qm.RegularDialFragment
import tk.ArrayIds
import tk.DrawableIds
import tk.LayoutIds
import tk.StringIds
import tk.ViewIds

/**
 *  在线表盘 activity
 */
class OnlineDialActivity : BaseActivity() {

    private lateinit var mViewPager: ViewPager  //表盘Fragment viewPager
    private lateinit var mTab: TabLayout  // 表盘 tab
    private var loadingDialog: Dialog? = null

    /**
     * Its length sets the page count and tab titles, so it must have at least as many entries as
     * tabIcons.
     */
    private val mTabArrays: Array<String> by lazy {
        resources.getStringArray(ArrayIds.online_dial_tabs)
    }

    /**
     * Indexed by page position: 0 is the regular tab and 1 is the custom tab.
     */
    private val tabIcons: IntArray = intArrayOf( //tab 图标
        DrawableIds.online_mode, DrawableIds.custom_mode
    )

    /**
     * 在线表盘
    **/
    private val regularDialListener: RegularDialFragment by lazy { RegularDialFragment.getInstance() }
    /**
     * 自定义表盘
    **/
    private val customDialListener: CustomDialFragment by lazy {
        // The same lazy instance serves as the ViewPager page, the BLE listener and the target of
        // onActivityResult.
        CustomDialFragment.getInstance()
    }

    /**
     * Always one of the two fragments above; it is first assigned at the end of initView.
     */
    private lateinit var mShowFragment: BaseWatchfaceFragment<*>

    /**
     * 监听页面连接变化
     * action_gatt_connect_daydaybandsdk：蓝牙在线
     * ACTION_GATT_FAILURE_daydaybandsdk：蓝牙掉线
     */
    private val gattReceiver = object : BroadcastReceiver() {    //gat接收器
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A connect hides any loading dialog; a failure replaces it with a connection-failed
            // message. Other actions are ignored.
            if (action == "action_gatt_connect_daydaybandsdk") {
                dismissLoadingDialog()
                mShowFragment.onConnectionChanged(true)//mShowFragment：BaseWatchfaceFragment
            } else if (action == "bluetooth.le.ACTION_GATT_FAILURE_daydaybandsdk") {
                showLoadingDialog(getString(StringIds.watch_lite_connect_fail))
                mShowFragment.onConnectionChanged(false)
            }
        }
    }

    override fun getLayoutId(): Int { //页面布局
        return LayoutIds.activity_online_dial
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded only to the custom fragment, whichever tab is showing; this creates that
        // fragment if it has not been used yet.
        customDialListener.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // When the flag is set, back presses are swallowed completely.
        if (!CompatUtils.isBackBlocked) {
            super.onBackPressed()  //未禁用返回键，才会响应动作
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewPager = findViewById(ViewIds.main_viewpager)
        mTab = findViewById(ViewIds.main_tab)
        setTitle(StringIds.online_dial_title)

        // With a null service this does nothing; applyDialType(0) in initView sets the same
        // listener again.
        attachRegularListener()
        initView()
        // Registered after initView because onReceive reads mShowFragment, which initView
        // initialises.
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_gatt_connect_daydaybandsdk")
        intentFilter.addAction("bluetooth.le.ACTION_GATT_FAILURE_daydaybandsdk")
        registerReceiver(gattReceiver, intentFilter)

        if (RegionSettings.isOversea()) {
            EventTracker.trackEvent("page_show", null, null, null)
        } else {
            EventTracker.trackEventWithValue("watchface_init_show", "mcu", 0.0f, null, null)
        }
    }

    private fun attachRegularListener() {
        SettingsConstants.bleManager.service?.setOnlineDialListener(regularDialListener)
    }

    /**
     * Any value other than 0 selects the custom fragment and CustomDial; for example, 1 routes
     * callbacks to customDialListener.
     */
    private fun applyDialType(type: Int) { // type: Int 0:在线表盘，1:自定义表盘
        SettingsConstants.bleManager.service?.setOnlineDialListener(
            if (type == 0) regularDialListener else customDialListener)
        OnlineDialUtil.getInstance().setDialType(if (type == 0) OnlineDialUtil.DialStatus.RegularDial else OnlineDialUtil.DialStatus.CustomDial)
    }

    private fun initView() {
        val manager = supportFragmentManager
        mViewPager.adapter = TabPagerAdapter(manager, mTabArrays) //表盘fragmentViewPager适配器
        mTab.setupWithViewPager(mViewPager) //Tab关联ViewPager
        // setupWithViewPager has already made one tab per title, and the !! throws if there are
        // fewer titles than icons.
        for (i in tabIcons.indices) {
            mTab.getTabAt(i)!!.setIcon(tabIcons[i]) //tab图标（2个）
        }
        // The listener is added after the tabs exist, so it does not fire for the first selection;
        // the two calls after it set that state by hand.
        mTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val position = tab.position
                when (position) {
                    0 ->  mShowFragment = regularDialListener
                    1 ->  mShowFragment = customDialListener
                }
                // This uses the tab's own title and overrides the page title set in onCreate.
                this@OnlineDialActivity.setTitle(mTabArrays[position]) //标题设置为点击的tab标题
                applyDialType(position)
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        applyDialType(0)
        mShowFragment = regularDialListener // 默认显示 在线表盘 fragment
    }


    override fun onDestroy() {
        super.onDestroy()
        dismissLoadingDialog()
        // Only the fragment now shown gets release.
        mShowFragment.release()
        unregisterReceiver(gattReceiver)
        // Clears the service's reference to the fragment after the activity is gone.
        SettingsConstants.bleManager.service?.setOnlineDialListener(null)
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        loadingDialog = null
    }

    /**
     * Any dialog already open is dismissed first, so repeated failure broadcasts do not stack
     * dialogs.
     */
    private fun showLoadingDialog(message: String) {
        loadingDialog?.apply {
            if (isShowing) {
                dismiss()
            }
        }
        loadingDialog = DialogUtils.createLoadingDialog(this@OnlineDialActivity, message)
        loadingDialog?.show()
    }


    private inner class TabPagerAdapter(fm: FragmentManager, private val tabs: Array<String>) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return tabs.size
        }
        override fun getPageTitle(position: Int): CharSequence? {
            return tabs[position] //page标题
        }
        override fun getItem(position: Int): Fragment {
            // Positions other than 1 fall back to the regular fragment, matching the tab routing
            // in applyDialType.
            return when (position) {
                1 -> customDialListener  //自定义
                else -> regularDialListener //在线
            }
        }
    }
}
