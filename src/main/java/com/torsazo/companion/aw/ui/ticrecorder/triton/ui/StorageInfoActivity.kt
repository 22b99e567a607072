/*
 * Lists the recordings stored on the connected recorder, shows its free space and remaining
 * recording time, and deletes the rows the user ticks. BleRecorderManager supplies all data:
 * onCreate requests storage info and a file-list refresh, and fileListener fills bleFiles and
 * savedFlags on the UI thread for FileAdapter to draw. Ticking rows fills selectedFiles; the
 * delete button sends one deleteFile call, and each onFileDeleted result sends the next until
 * deleteIndex reaches the selection size. The listener is added in onCreate and removed in
 * onDestroy.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torsazo.companion.aw.R
import com.torsatec.penblesdk.entity.BleFile
import androidx.appcompat.app.AppCompatActivity
import app.core.BleRecorderManager
import app.core.BoolCallback
import app.core.CommonDialog
import app.core.FileNameFormatter
import app.core.Logger
import app.core.StorageRsp
import app.core.SyncListener

class StorageInfoActivity : AppCompatActivity() {
    private var dialog: CommonDialog? = null
    private val bleFiles = ArrayList<BleFile>()
    /**
     * True when the file's formatted creation-time name appears in the manager's nameList; rows
     * marked true hide the flag icon and show the state text instead.
     */
    private val savedFlags = HashMap<BleFile, Boolean>()
    private val selectedFiles = ArrayList<BleFile>()
    /**
     * Counts delete results received in the current batch and doubles as the index of the next
     * file to delete; the delete button resets it to 0 before each batch.
     */
    private var deleteIndex = 0
    private lateinit var deleteButton: Button
    private lateinit var adapter: FileAdapter

    private val fileListener: SyncListener = object : SyncListener {
        override fun onFileListRefreshed(files: ArrayList<BleFile>) {
            runOnUiThread {
                bleFiles.clear()
                bleFiles.addAll(files)
                for (f in bleFiles) {
                    // createTime is scaled by 1000 before formatting, the same scaling the adapter
                    // uses for the row label, and the resulting name is matched against the
                    // manager's nameList.
                    val name = FileNameFormatter.formatFileName(f.createTime * 1000)
                    savedFlags[f] = BleRecorderManager.getInstance().nameList.contains(name)
                }
                adapter.notifyDataSetChanged()
            }
        }

        // Selected files are deleted one at a time; each result starts the next deletion.
        override fun onFileDeleted(file: BleFile, success: Boolean) {
            runOnUiThread {
                Logger.info(TAG, "onBleFileDelete success = $success")
                // Failed deletions also advance the counter, so the batch ends after one result
                // per selected file whatever the outcomes.
                deleteIndex++
                if (success) {
                    bleFiles.remove(file)
                }
                // Example: with three files selected, the third result makes deleteIndex 3 and
                // closes the batch; after the first or second result, selectedFiles[deleteIndex]
                // is requested next.
                if (deleteIndex == selectedFiles.size) {
                    // A failed file is still in bleFiles, so a single failure suppresses the
                    // success toast, while the selection is cleared either way.
                    val allDeleted = selectedFiles.none { bleFiles.contains(it) }
                    selectedFiles.clear()
                    deleteButton.isEnabled = false
                    if (dialog != null && dialog!!.isShowing) {
                        dialog?.dismiss()
                    }
                    adapter.notifyDataSetChanged()
                    if (allDeleted) {
                        Toast.makeText(applicationContext, R.string.triton_success_delete_file, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    BleRecorderManager.getInstance().deleteFile(selectedFiles[deleteIndex])
                }
            }
        }
    }

    /**
     * Fills the two summary text views from rsp.free and rsp.duration; it touches views, so
     * callers run it on the UI thread.
     */
    private fun showStorageInfo(rsp: StorageRsp) {
        val memoryView = findViewById<TextView>(R.id.memory)
        memoryView.text = getString(R.string.triton_remain_memory, FileNameFormatter.formatSize(rsp.free))
        val durationView = findViewById<TextView>(R.id.duration)
        durationView.text = getString(R.string.triton_remain_duration, FileNameFormatter.formatDuration(rsp.duration))
    }

    private fun showDeletingDialog() {
        // Built once and reused for later batches; it is not cancelable, so it stays up until the
        // last delete result dismisses it.
        if (dialog == null) {
            val builder = CommonDialog.Builder(this)
            builder.setMessage(R.string.triton_deleting_file)
            builder.setCancelable(false)
            dialog = builder.create()
        }
        dialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_storage_info)
        findViewById<View>(R.id.back).setOnClickListener { finish() }

        val listView = findViewById<RecyclerView>(R.id.list)
        listView.layoutManager = LinearLayoutManager(this)
        // adapter and deleteButton are lateinit and fileListener uses both, so they are set before
        // the listener is registered and the refresh is requested.
        adapter = FileAdapter()
        listView.adapter = adapter
        listView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        deleteButton = findViewById(R.id.delete)
        // Stays disabled until at least one row is selected.
        deleteButton.isEnabled = false
        deleteButton.setOnClickListener {
            if (!selectedFiles.isEmpty()) {
                showDeletingDialog()
                // Resets the counter and sends only the first deletion; onFileDeleted chains the
                // rest.
                deleteIndex = 0
                BleRecorderManager.getInstance()
                    .deleteFile(selectedFiles[deleteIndex])
            }
        }

        val manager = BleRecorderManager.getInstance()
        // SendResultCallback only logs whether the request was sent; the lambda receives the
        // reply, ignores a null one and switches to the UI thread before touching views.
        manager.bleManager.requestStorageInfo(SendResultCallback){ rsp ->
            rsp?.run {
                runOnUiThread { showStorageInfo(this) }
            }
        }

        manager.addFileListener(fileListener)
        BleRecorderManager.getInstance().refreshFileList()
    }


    private object SendResultCallback : BoolCallback {

        override fun onResult(success: Boolean) {
            Logger.infof(TAG, "requestStorageInfo sendResult = %b", success)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the listener added in onCreate so later file events no longer reach this
        // activity's views.
        BleRecorderManager.getInstance().removeFileListener(fileListener)
    }

    private inner class FileAdapter : RecyclerView.Adapter<FileViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val itemView = layoutInflater.inflate(R.layout.row_recorder_file, parent, false)
            return FileViewHolder(itemView)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            val f = bleFiles[position]
            val time = FileNameFormatter.formatTime(f.createTime * 1000, false)
            val size = FileNameFormatter.formatSize(f.size)
            holder.nameView.text = "$time $size"
            // A file with no entry in savedFlags is treated like false.
            if (savedFlags[f] == true) {
                holder.flagView.visibility = View.GONE
                holder.stateView.visibility = View.VISIBLE
            } else {
                holder.flagView.visibility = View.VISIBLE
                holder.stateView.visibility = View.GONE
            }
            // Selection is reapplied from selectedFiles on every bind because holders are recycled
            // across rows.
            holder.selectButton.setSelected(selectedFiles.contains(f))
            // Each bind replaces the click listener, so it always captures the file now shown at
            // this position.
            holder.selectButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    holder.selectButton.isSelected = !holder.selectButton.isSelected
                    if (holder.selectButton.isSelected) {
                        selectedFiles.add(f)
                    } else {
                        selectedFiles.remove(f)
                    }
                    // Keeps the delete button enabled exactly while something is selected.
                    deleteButton.isEnabled = !selectedFiles.isEmpty()
                }
            })
        }

        override fun getItemCount() = bleFiles.size

    }

    /**
     * Looks up the row views once per holder so that binding does not search the layout again.
     */
    private class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val selectButton: ImageButton
        val stateView: TextView
        val flagView: ImageView

        init {
            itemView.findViewById<ImageView>(R.id.icon)
            nameView = itemView.findViewById(R.id.name)
            selectButton = itemView.findViewById(R.id.select)
            stateView = itemView.findViewById(R.id.state)
            flagView = itemView.findViewById(R.id.flag)
        }

    }

    companion object {
        private const val TAG = "StorageInfoActivity"
    }

}
