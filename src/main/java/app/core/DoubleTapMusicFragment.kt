/*
 * Lets the user choose a double-tap music action for each earbud and sends the choice to the
 * connected device. The list holds a left header, the left actions, a right header and the right
 * actions. A click sets that side's selected index and packs both indices into one byte, left in
 * the high nibble and right in the low nibble. That byte goes into byte 3 of a copy of the command
 * template, which is then written. A successful write saves the bytes as hex under the device
 * address, and readBleData restores both selections from that value each time the fragment becomes
 * visible.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.ticpod.ble.fastble.exception.BleException
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty
import androidx.core.content.ContextCompat

/**
 * 音乐
 */
internal class DoubleTapMusicFragment : BaseConfigFragment() {

    override fun getLayoutId(): Int = GestureLayouts.music_fragment

    /**
     * initData fills this once in onCreate. With three action strings it holds eight rows: left
     * header 0, left actions 1–3, right header 4 and right actions 5–7, and the offsets 1 and 5
     * used below rely on that layout.
     */
    private val items = mutableListOf<MusicFuncBean>()

    /**
     * Only byte 3 varies: writeBleData copies the other bytes unchanged, and readBleData ignores a
     * stored value shorter than these five bytes.
     */
    private val commandTemplate = byteArrayOf(
        0x02,
        0x02,
        0x01,
        0x00, // content
        0x01,
    )

    /**
     * Maps a selected index (0–2) to the value sent in a nibble; toIndex maps a value back to its
     * index.
     */
    private val indexTable = byteArrayOf(
        0,
        1,
        2,
    )
    /**
     * Created in initViews, so onItemClick and readBleData need the view to exist first.
     */
    private lateinit var listAdapter: ListAdapter

    private fun initData() {
        items.apply {
            // Header rows pass hasCheckedImg as true, but convert hides their content_layout,
            // which carries the click listener, so header rows never reach onItemClick.
            add(
                MusicFuncBean(
                    true,
                    true,
                    getString(GestureTextIds.ticpod_custom_click_left_ear),
                    isTextGreen = false,
                    hasCheckedImg = true,
                    hasMoreImg = false,
                    marginTop = ViewMeasureUtils.dipToPx(mActivity, 12f)
                )
            )
            // Adds one non-header left row for each string in the array.
            mActivity.resources.getStringArray(ResourceIds4.doubleclick_music_action)
                .forEach { add(MusicFuncBean(false, true, it)) }
            add(
                MusicFuncBean(
                    true,
                    false,
                    getString(GestureTextIds.ticpod_custom_click_right_ear),
                    isTextGreen = false,
                    hasCheckedImg = true,
                    hasMoreImg = false,
                    marginTop = ViewMeasureUtils.dipToPx(mActivity, 12f)
                )
            )
            mActivity.resources.getStringArray(ResourceIds4.doubleclick_music_action)
                .forEach { add(MusicFuncBean(false, false, it)) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        val toolbar = view.findViewById<Toolbar>(GestureViewIds.toolbar)
        setupToolbar(toolbar)
        setupNavigation(toolbar)
        view.findViewById<TextView>(GestureViewIds.title_tv).text = getString(GestureTextIds.music_title)
        listAdapter = ListAdapter(view.context, items, GestureLayouts.music_func_item)
        view.findViewById<RecyclerView>(GestureViewIds.recycler_view).apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(view.context)
        }
    }

    /**
     * Returns the value's position in indexTable, or 0 when it is absent; for example a stored
     * nibble of 5 selects the first action.
     */
    private fun Byte.toIndex(): Int {
        val i = indexTable.indexOf(this)
        return if (i == -1) {
            0
        } else {
            i
        }
    }

    private fun onItemClick(position: Int) {
        // Clicks are ignored while isBusy is true.
        if (isBusy) {
            return
        }
        val data = listAdapter.getItem(position) as MusicFuncBean
        if (!data.hasCheckedImg) {
            return
        }
        if (data.isLeft) {
            // Turns the list position into an action index: left row 2 gives 1 and right row 6
            // gives 1. The delegated setters refresh the affected rows before any write is
            // attempted.
            listAdapter.leftSelectedPosition = position - 1
        } else {
            listAdapter.rightSelectedPosition = position - 5
        }
        try {
            // If the other side is still -1, indexing indexTable throws; the catch below logs the
            // exception and nothing is written.
            val leftItemIndex = indexTable[listAdapter.leftSelectedPosition]
            val rightItemIndex = indexTable[listAdapter.rightSelectedPosition]
            // Left index 1 and right index 2 give (1 shl 4) + 2 = 0x12; indices of at most 2 fit
            // in one nibble each.
            val command = (leftItemIndex.toInt().shl(4) + rightItemIndex).toByte()
            Logger.debug("ProPlusMusicFragment", "command = ${HexUtils.toHexString(byteArrayOf(command))}")
            writeBleData(command)
        } catch (e: Exception) {
            Logger.error("ProPlusMusicFragment", "onItemClick: ", e)
        }
    }

    private fun readBleData() {
        // Reads the hex that BleWriteCallback saved for this device address.
        val content = PrefsHelper
            .getString(mActivity, "ticpod_service_fastpair", mActivity.bluetoothDevice.address, null)
        val bytes12: ByteArray = HexUtils.hexToBytes(content)
        Logger.debug("ProPlusMusicFragment", "readBleData: " + content)
        var leftItemIndex = 0
        var rightItemIndex = 0
        // A stored value shorter than the template leaves both sides at index 0.
        if (bytes12.size >= commandTemplate.size) {
            // Masking with 0xff makes the byte unsigned before the shift, so 0x12 splits into left
            // 1 and right 2.
            val index = bytes12[3].toInt().and(0xff)
            val leftItemIndex1 = index.ushr(4).toByte()
            leftItemIndex = leftItemIndex1.toIndex()
            rightItemIndex = index.and(0xf).toByte().toIndex()

        }
        listAdapter.leftSelectedPosition = leftItemIndex
        listAdapter.rightSelectedPosition = rightItemIndex
        // The setters refresh single rows; this call redraws the whole list.
        listAdapter.notifyDataSetChanged()
    }

    private fun writeBleData(command: Byte) {
        // Writing into a copy keeps the template unchanged between writes.
        val bytes = ByteArray(commandTemplate.size)
        commandTemplate.copyInto(bytes)
        bytes[3] = command
        // The result of the write arrives in BleWriteCallback.
        writeCharacteristic(
            mActivity.connector.connectedDevice,
            "00008868-0000-1000-8000-00805f9b34fb",
            "00008873-0000-1000-8000-00805f9b34fb",
            bytes,
            BleWriteCallback(this@DoubleTapMusicFragment)
        )

    }

    inner class ListAdapter(
        context: Context, data: MutableList<MusicFuncBean>, layoutId: Int
    ) : BaseRecyclerAdapter<MusicFuncBean>(context, data, layoutId) {

        private val checkedColor = ContextCompat.getColor(mActivity, ColorRes.green_text)
        /**
         * Index within the left actions, equal to list position minus 1. It starts at -1, so no
         * row is checked until readBleData or a click sets it.
         */
        var leftSelectedPosition by LeftPositionObserver(-1, this)
        /**
         * The same index for the right actions, equal to list position minus 5.
         */
        var rightSelectedPosition by RightPositionObserver(-1, this)

        override fun convert(
            holder: CommonViewHolder, viewType: Int, position: Int, item: MusicFuncBean
        ) {
            val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            // Reapplied on every bind because rows are recycled.
            params.topMargin = item.marginTop
            holder.itemView.layoutParams = params
            holder.apply {
                // Both layouts are set in each branch, so a recycled row never keeps the other row
                // kind's visibility.
                if (item.isHeader) {
                    setVisibility(GestureViewIds.header_layout, View.VISIBLE)
                    setVisibility(GestureViewIds.content_layout, View.GONE)
                } else {
                    setVisibility(GestureViewIds.header_layout, View.GONE)
                    setVisibility(GestureViewIds.content_layout, View.VISIBLE)
                }
                when (item.isLeft) {
                    true -> {
                        setImageResource(GestureViewIds.ear_icon, GestureDrawables.ic_left_ear)
                        setText2(GestureViewIds.ear_text, getString(GestureTextIds.ticpod_custom_click_left_ear))

                    }

                    false -> {
                        setImageResource(GestureViewIds.ear_icon, GestureDrawables.ic_right_ear)
                        setText2(GestureViewIds.ear_text, getString(GestureTextIds.ticpod_custom_click_right_ear))

                    }
                }
                setText2(GestureViewIds.func_text, item.funcText)
                if (item.isTextGreen) {
                    setTextColor(GestureViewIds.func_text, checkedColor)
                }

                if (item.hasCheckedImg) {
                    val showCheckedImg = when {
                        // A row is checked when its position minus its side's offset equals that
                        // side's selection.
                        item.isLeft && leftSelectedPosition + 1 == position -> true
                        !item.isLeft && rightSelectedPosition + 5 == position -> true
                        else -> false
                    }

                    if (showCheckedImg) {
                        setVisibility(GestureViewIds.checked_img, View.VISIBLE)
                    } else {
                        setVisibility(GestureViewIds.checked_img, View.GONE)
                    }
                }
                if (item.hasMoreImg) {
                    setVisibility(GestureViewIds.more_img, View.VISIBLE)
                }
                findView<View>(GestureViewIds.content_layout).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // getAdapterPosition is read at click time, so the listener reports the
                        // row's current position rather than the position it was bound at.
                        this@DoubleTapMusicFragment.onItemClick(this@apply.getAdapterPosition());
                    }

                })
            }
        }

        private inner class LeftPositionObserver(
            initialValue: Int, val adapter: ListAdapter
        ) : ObservableProperty<Int>(initialValue) {
            override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) = with(
                adapter
            ) {
                // Refreshes the previous row and the new row (index plus 1) when they are in
                // range, and skips -1; changing 0 to 2 refreshes rows 1 and 3.
                if (oldValue >= 0 && getData().size > oldValue + 1) {
                    notifyItemChanged(oldValue + 1)
                }
                if (newValue >= 0 && getData().size > newValue + 1) {
                    notifyItemChanged(newValue + 1)
                }
            }
        }

        private inner class RightPositionObserver(
            initialValue: Int, val adapter: ListAdapter
        ) : ObservableProperty<Int>(initialValue) {
            override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) = with(
                adapter
            ) {
                // Works the same way with offset 5: changing -1 to 1 refreshes only row 6.
                if (oldValue >= 0 && getData().size > oldValue + 5) {
                    notifyItemChanged(oldValue + 5)
                }
                if (newValue >= 0 && getData().size > newValue + 5) {
                    notifyItemChanged(newValue + 5)
                }
            }
        }

    }

    private class BleWriteCallback(fragment: DoubleTapMusicFragment) :
        BleCallbackBase<DoubleTapMusicFragment>(fragment), BleCallback {

        /**
         * Saving the written bytes lets readBleData restore this selection on the next onSupportVisible.
         */
        override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
            // Nothing is done when owner is null.
            owner?.let {
                val content = HexUtils.toHexString(justWrite)
                Logger.debug("ProPlusMusicFragment", "onWriteSuccess: $content")
                it.listAdapter.notifyDataSetChanged()
                PrefsHelper.putString(
                    it.mActivity, "ticpod_service_fastpair", it.mActivity.bluetoothDevice.address, content
                )
            }

        }

        override fun onOperateFailure(exception: BleException) {
            owner?.let {
                Logger.debug("ProPlusMusicFragment", "operateFailure: $exception")
                // The fragment's onOperateFailed handles the failure.
                it.onOperateFailed()
            }
        }
    }

    /**
     * Describes one list row: isHeader picks the header or action layout, and isLeft picks the
     * side and so the position offset.
     */
    data class MusicFuncBean(
        val isHeader: Boolean = false,
        val isLeft: Boolean = true,
        val funcText: String,
        /**
         * 是否绿色字体
         */
        val isTextGreen : Boolean = false,
        /**
         * 是否有选中标志
         */
        val hasCheckedImg: Boolean = true,
        /**
         * 是否有更多按钮
         */
        val hasMoreImg: Boolean = false,
        /**
         * 顶部间距
         */
        val marginTop: Int = 0
        )

    companion object Companion {

        fun newInstance(type: Int): DoubleTapMusicFragment {
            return DoubleTapMusicFragment().apply {
                arguments = Bundle().apply {
                    // The type value travels in the arguments bundle under the key "type".
                    putInt("type", type)
                }
            }
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Restores the selection from the last successful write for this device each time the
        // fragment becomes visible.
        readBleData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
