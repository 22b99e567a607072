/*
 * Lets the user choose which sports modes are enabled on the watch. initView loads the local model
 * list from SportsManager, turns the sync button off and sends command 1, which queries the SPORTS
 * setting. onCommandSuccess then copies each returned state onto the matching model. Row clicks,
 * checkbox clicks and the select-all toggle all change isChecked on that one shared list and turn
 * sync on. Sync sends command 2 with the ids of the checked items. When it succeeds, the list is
 * saved locally, a toast is shown and the screen closes.
 */
package com.torsazo.mcuwatch.ui.sport

import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.torsazo.android.common.utils.HandlerUtils
import device.ConnectionManager
import device.SettingsConstants
import device.SettingsSender
import presenter.RemindPresenter
import res.ColorIds
import res.LayoutIds
import res.MenuIds
import res.StringIds
import res.ViewIds
import sports.SportsItemModel
import sports.SportsManager

/**
 * Choose for sports.
 */
class MultipleSportsSelectActivity : BaseActivity() {

    companion object SportsSelectLauncher {
        fun start(context: Context) {
            // The screen is not opened while a HeroLink connection is active; the user only gets a
            // short toast.
            if (ConnectionManager.isHeroLinkConnected()) {
                Toast.makeText(context, StringIds
                    .please_disconnect_herolink, Toast.LENGTH_SHORT).show()
                return
            }

            context.startActivity(Intent(context, MultipleSportsSelectActivity::class.java))
        }
    }

    // Command that syncs the selected sports to the watch
    private val COMMAND_SYNC_TO_WATCH = 2

    /**
     * The adapter reads the three lateinit lists below by position. They must be assigned before
     * the RecyclerView asks for an item count, or access throws.
     */
    private val adapter = SportsAdapter()
    private lateinit var mSyncBtn: Button
    /**
     * sportsItemModelList, sportsIconList and sportsNameList are indexed by the same adapter
     * position, so all three must stay the same length and in the same order.
     */
    private lateinit var sportsItemModelList: List<SportsItemModel>
    private lateinit var sportsIconList: List<Int>
    private lateinit var sportsNameList: List<Int>

    override fun getPresenterClass() = RemindPresenter::class.java
    override fun onCommandSuccess() {
        if (currentCommand == 1) {
            // When the watch returns no sports modes, or null, the method returns early. The local
            // check states stay as they are, and the list is not redrawn.
            val list = SportsManager.getSportsSettings()?.sportsModes
            if (list.isNullOrEmpty()){
                return
            }
            // Each returned mode is matched to models by id. For example, sportId 5 with state 1
            // checks model 5, and any other state unchecks it. Models with no match keep their
            // previous state.
            list.forEach { sportsModeInfo ->
                sportsItemModelList.forEach {
                    if (it.id == sportsModeInfo.sportId) {
                        it.isChecked = sportsModeInfo.state == 1
                    }
                }
            }
            adapter.notifyDataSetChanged()
        }else if (currentCommand == COMMAND_SYNC_TO_WATCH) {
            // The selection is saved locally only after the watch has acknowledged the sync
            // command.
            SportsManager.saveSportsItemModelList(sportsItemModelList)
            Toast.makeText(this, getString(StringIds.settings_sync_finished), Toast.LENGTH_SHORT).show()
            // finish() is posted 50 ms later rather than called inline.
            HandlerUtils.getHandler().postDelayed({
                finish()
            }, 50L)
        }
    }

    override fun onCommandFail() {

    }

    override fun initView() {
        setTitle(StringIds.multiple_sports_select_title)
        mSyncBtn = findViewById(ViewIds.btn_sync)
        val recyclerView = findViewById<RecyclerView>(ViewIds.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        sportsItemModelList = SportsManager.getSportsItemModelList()
        adapter.notifyDataSetChanged()
        val utils = SportsManager
        sportsIconList = utils.getSportsIconList()
        sportsNameList = utils.getSportsNameList()

        mSyncBtn.setOnClickListener {
            sendCommand(COMMAND_SYNC_TO_WATCH)
        }
        // Sync stays disabled until the user changes a selection.
        setSyncEnabled(false)

        // This queries the watch's current sports settings. The result is applied in
        // onCommandSuccess under command 1.
        sendCommand(1)
    }

    override fun getLayoutId(): Int {
        return LayoutIds.activity_multiple_sports_select
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(MenuIds.menu_sport_select, menu)
        val item = menu.findItem(ViewIds.select_control)
        // The label of this TextView also serves as the toggle state that onPrepareOptionsMenu
        // reads.
        val textView = TextView(this)
        textView.text = getString(StringIds.select_all)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        textView.setTextColor(resources.getColor(ColorIds.text_color_filter, null))
        textView.setPadding(12,12,24,12)
        item.actionView = textView
        return super.onCreateOptionsMenu(menu)
    }

    override fun initCommandHandlers() {
        super.initCommandHandlers()
        commandHandlers[1] = BaseActivity.CommandHandler {
            SettingsSender.querySetting(SettingsConstants.SPORTS)
        }

        commandHandlers[COMMAND_SYNC_TO_WATCH] = BaseActivity.CommandHandler {
            // Only ids of checked models are collected, in list order. If nothing is checked, an
            // empty list is sent.
            val sportList = ArrayList<Int>()
            sportsItemModelList.forEach{
                if (it.isChecked) {
                    sportList.add(it.id)
                }
            }
            SettingsSender.sendSetting(SettingsConstants.SPORTS, sportList)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // When the menu is null, handling goes straight to the base class without attaching the
        // toggle listener.
        menu ?: return super.onPrepareOptionsMenu(menu)
        val menuItem = menu.findItem(ViewIds.select_control)
        val actionView = menuItem.actionView as TextView
        actionView.setOnClickListener{
            // The direction is decided by the label text, not by the items. Showing select_all
            // means check everything, and the label then becomes select_none.
            if (actionView.text == getString(StringIds.select_all)) {
                selectAllSports(true)
                actionView.text = getString(StringIds.select_none)
            } else {
                selectAllSports(false)
                actionView.text = getString(StringIds.select_all)
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    private fun selectAllSports(flag: Boolean) {
        sportsItemModelList.forEach {
            // Only type 1 rows change, so section titles (type 0) are never checked. Rows of any
            // other type are left as they are.
            if (it.type == 1) {
                it.isChecked = flag
            }
        }
        // Sync is turned on after a select-all or select-none, even when no item actually changed.
        setSyncEnabled(true)
        adapter.notifyDataSetChanged()
    }

    private fun setSyncEnabled(flag: Boolean) {
        // The enabled state is written only when it differs from the current one.
        if (mSyncBtn.isEnabled != flag) {
            mSyncBtn.isEnabled = flag
        }
    }

    inner class SportsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return sportsItemModelList.size
        }

        override fun getItemViewType(position: Int): Int {
            // The model's type picks the holder: 0 gives a title row, and every other value gives
            // a sport row.
            return sportsItemModelList[position].type
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is TitleViewHolder) {
                holder.titleView.text = getString(sportsNameList[position])
            } else if (holder is SportViewHolder) {
                val sportsItemModel = sportsItemModelList[position]
                // The shared list_common_item layout also has a phone-number view, which this
                // screen always hides.
                holder.iconView.visibility = View.VISIBLE
                holder.phoneView.visibility = View.GONE
                holder.nameView.text = getString(sportsNameList[position])
                holder.iconView.setImageResource(sportsIconList[position])
                holder.checkBox.isChecked = sportsItemModel.isChecked
                // By the time this listener runs, the checkbox has already toggled itself, so its
                // new value is copied into the model.
                holder.checkBox.setOnClickListener {
                    setItemChecked(sportsItemModel, holder.checkBox.isChecked)
                    setSyncEnabled(true)
                }
                // A click elsewhere on the row does not toggle the checkbox, so both the model and
                // the checkbox are flipped here by hand.
                holder.itemView.setOnClickListener {
                    val isChecked = holder.checkBox.isChecked
                    setItemChecked(sportsItemModel, !isChecked)
                    holder.checkBox.isChecked = !isChecked
                    setSyncEnabled(true)
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                TitleViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.item_list_title, parent, false))
            } else {
                SportViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.list_common_item, parent, false))
            }
        }

        /**
         * Set the check state for the given item.
         */
        private fun setItemChecked(item: SportsItemModel, checked: Boolean) {
            item.isChecked = checked
        }

        inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(ViewIds.title)

            init {
                titleView.setTextColor(resources.getColor(ColorIds.item_title_color, null))
                // setTextSize without a unit uses sp, so this equals 14 sp.
                titleView.setTextSize(14F)
            }
        }

        inner class SportViewHolder(view: View) : RecyclerView.ViewHolder(view) {

            val iconView: ImageView = view.findViewById(ViewIds.item_icon)
            val nameView: TextView = view.findViewById(ViewIds.name)
            val checkBox: CheckBox = view.findViewById(ViewIds.check_box)
            val phoneView: TextView = view.findViewById(ViewIds.phone_number)
        }
    }
}
