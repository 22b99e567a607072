/*
 * Binds minute values to rows showing the number and a unit label. One shared selected flag and
 * one selected position together decide each row's text colour and check icon, and each setter
 * redraws every row.
 */
package com.torsazo.companion.sleep.music.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torsazo.companion.sleep.music.R

class TimingSetAdapter(cities: List<Int?>? = null) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_timing_set, cities) {

    private var selected = false

    fun isSelect(): Boolean = selected

    fun setSelect(select: Boolean) {
        this.selected = select
        notifyDataSetChanged()
    }

    /**
     * Starts at 0, so the first row is the chosen one until another position is set.
     */
    private var selectedPosition = 0

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        notifyDataSetChanged()
    }


    override fun convert(helper: BaseViewHolder, minutes: Int) {
        // For 30 the label reads "30 " plus the unit string. The colour depends only on the shared
        // flag, so all rows change together, while the icon flag is true only for the row at
        // selectedPosition with selection on.
        helper.setText(R.id.tv_timing, "%s %s".format(minutes, mContext.getString(R.string.timing_unit))).
            setTextColor(R.id.tv_timing, Color.parseColor(if(selected)"#FFFFFF" else "#80EAEAEA")).
            setGone(R.id.iv_timing_selected, selected && selectedPosition == helper.adapterPosition)
    }

}
