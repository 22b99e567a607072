/*
 * Shows a recorder's file list received over a Wi-Fi link, lets the user tick files, deletes the
 * ticked files one at a time, or passes the unsynced ones to FileTransportActivity. The listeners
 * are added to BleRecorderManager in onResume and removed in onPause, and each callback switches
 * to the UI thread before it touches bleFiles, syncedMap or selectedFiles. Every file list that
 * arrives goes through loadFiles, which replaces the list, clears the selection and marks each
 * file as synced or not. FileAdapter binds rows from those same collections. Deletion runs as a
 * chain: deleteSelectedFiles starts the first delete, and onFileDeleted starts each next one until
 * currentIndex reaches the selection size.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torsazo.companion.aw.R
import com.torsatec.penblesdk.entity.BleFile

import androidx.appcompat.app.AppCompatActivity
import app.core.BleRecorderManager
import androidx.recyclerview.widget.DividerItemDecoration
import app.core.FileNameFormatter
import androidx.appcompat.app.AlertDialog
import app.core.StorageRsp
import app.core.SyncListener
import app.core.WifiEventListener

class WifiSyncActivity : AppCompatActivity() {

    private lateinit var adapter: FileAdapter
    private lateinit var deleteBtn: Button
    private lateinit var syncBtn: Button
    /**
     * Files currently shown, in the order the adapter binds them. loadFiles replaces the whole
     * list, and a successful delete removes one entry.
     */
    private val bleFiles = ArrayList<BleFile>()
    /**
     * Synced flag for each file, keyed by the BleFile object. The adapter and startSync both treat
     * a missing key the same as false.
     */
    private val syncedMap = HashMap<BleFile, Boolean>()
    /**
     * Files the user has ticked, kept in tick order, which is also the order in which they are
     * deleted.
     */
    private val selectedFiles = ArrayList<BleFile>()

    /**
     * Built on first use by showDeletingDialog and reused for later delete runs.
     */
    private var deleteDialog: AlertDialog? = null
    /**
     * Position in selectedFiles of the delete now in progress; reset to 0 before each run.
     */
    private var currentIndex: Int = 0

    private val connectionListener = object : WifiEventListener {

        // The dialog cannot be cancelled and its only button closes the screen, so a dropped link
        // always ends this screen.
        override fun onWifiDisconnected() {
            runOnUiThread {
                AlertDialog.Builder(this@WifiSyncActivity).run {
                    setMessage(R.string.triton_wifi_disconnected)
                    setCancelable(false)
                    setPositiveButton(R.string.triton_i_known) { _, _ ->
                        finish()
                    }
                    show()
                }
            }
        }

    }

    private val transferListener = object : SyncListener {

        override fun onFileListReceived(files: ArrayList<BleFile>) {
            runOnUiThread {
                loadFiles(files)
            }
        }

        override fun onFileListUpdated(files: ArrayList<BleFile>) {
            runOnUiThread {
                loadFiles(files)
            }
        }

        override fun onFileDeleted(file: BleFile, deleted: Boolean) {
            runOnUiThread {
                // Every result moves the chain on, whether it succeeded or failed; a failed delete
                // just leaves its file in bleFiles. With 3 selected files, results 1 and 2 start
                // the next delete and result 3 takes the finishing branch.
                currentIndex++
                if (deleted) {
                    bleFiles.remove(file)
                }
                if (currentIndex == selectedFiles.size) {
                    // The toast appears only if no selected file is still listed, so a single
                    // failure suppresses it.
                    val allDeleted = selectedFiles.none { bleFiles.contains(it) }
                    selectedFiles.clear()
                    // The selection was just cleared, so both actions are disabled until the user
                    // ticks a file again.
                    deleteBtn.isEnabled = false
                    syncBtn.isEnabled = false
                    if (deleteDialog?.isShowing() == true) {
                        deleteDialog?.dismiss()
                    }
                    adapter.notifyDataSetChanged()
                    if (allDeleted) {
                        Toast.makeText(applicationContext, R.string.triton_success_delete_file, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // Files are deleted one after another; the next one starts when the previous result arrives
                    BleRecorderManager.getInstance().deleteFile(selectedFiles[currentIndex])
                }
            }
        }

    }

    /**
     * Looks up the row's child views once so that binding can reuse them.
     */
    class FileViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        val nameView: TextView = itemView.findViewById(R.id.name)
        val flagView: ImageView = itemView.findViewById(R.id.flag)
        val stateView: TextView = itemView.findViewById(R.id.state)
        val selectButton: ImageButton = itemView.findViewById(R.id.select)
        private val iconView: ImageView = itemView.findViewById(R.id.icon)
    }

    inner class FileAdapter : RecyclerView.Adapter<FileViewHolder>() {

        override fun getItemCount(): Int = bleFiles.size

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
            val file = bleFiles[position]
            // createTime is scaled by 1000 here, just as in loadFiles.
            val time = FileNameFormatter.formatTime(file.createTime * 1000, false)
            val size = FileNameFormatter.formatSize(file.size)
            holder.nameView.text = "$time $size"

            // A synced row hides the flag and shows the state text; an unsynced or unknown row
            // does the reverse.
            if (syncedMap[file] == true) {
                holder.flagView.visibility = View.GONE
                holder.stateView.visibility = View.VISIBLE
            } else {
                holder.flagView.visibility = View.VISIBLE
                holder.stateView.visibility = View.GONE
            }
            // Recycled rows take their tick state from selectedFiles on every bind. The click
            // listener is also replaced on every bind, so it always acts on the file now at this
            // position.
            holder.selectButton.isSelected = selectedFiles.contains(file)
            holder.selectButton.setOnClickListener {
                holder.selectButton.isSelected = !holder.selectButton.isSelected
                if (holder.selectButton.isSelected) {
                    selectedFiles.add(file)
                } else {
                    selectedFiles.remove(file)
                }
                // Both actions are enabled only while at least one file is ticked.
                deleteBtn.isEnabled = selectedFiles.isNotEmpty()
                syncBtn.isEnabled = selectedFiles.isNotEmpty()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
            val view = layoutInflater.inflate(R.layout.row_recorder_file, parent, false)
            return FileViewHolder(view)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_sync)
        findViewById<View>(R.id.back).setOnClickListener {
            finish()
        }

        // List view
        val list = findViewById<RecyclerView>(R.id.list)
        val layoutManager = LinearLayoutManager(this)
        list.layoutManager = layoutManager
        adapter = FileAdapter()
        list.adapter = adapter
        list.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))

        // Delete
        deleteBtn = findViewById<Button>(R.id.delete).apply {
            isEnabled = false
            setOnClickListener {
                deleteSelectedFiles()
            }
        }

        // Sync
        syncBtn = findViewById<Button>(R.id.sync).apply {
            isEnabled = false
            setOnClickListener {
                startSync()
            }
        }

        // Storage info is requested once per creation of the screen. A null response is ignored
        // and leaves both texts unchanged, and a valid one is shown on the UI thread.
        BleRecorderManager.getInstance().bleManager.requestStorageInfo(StorageInfoCallback) { storageRsp ->
            if (storageRsp != null) {
                runOnUiThread {
                    showStorageInfo(storageRsp)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Both listeners are added before refreshFileList, so the list this request produces can
        // reach loadFiles.
        BleRecorderManager.getInstance().addFileListener(transferListener)
        BleRecorderManager.getInstance().addWifiListener(connectionListener)
        BleRecorderManager.getInstance().refreshFileList()
    }

    override fun onPause() {
        super.onPause()
        // While paused, this screen no longer hears list, delete or disconnect events.
        BleRecorderManager.getInstance().removeFileListener(transferListener)
        BleRecorderManager.getInstance().removeWifiListener(connectionListener)
    }

    private fun deleteSelectedFiles() {
        // Nothing happens when no file is ticked. Otherwise the dialog opens and only the first
        // delete is sent here; onFileDeleted sends the rest.
        if (selectedFiles.isNotEmpty()) {
            showDeletingDialog()
            currentIndex = 0
            BleRecorderManager.getInstance().deleteFile(selectedFiles[currentIndex])
        }
    }

    private fun loadFiles(list: ArrayList<BleFile>) {
        // Any selection is dropped whenever a new list arrives.
        selectedFiles.clear()
        bleFiles.clear()
        bleFiles.addAll(list)
        for (file in bleFiles) {
            val fileName = FileNameFormatter.formatFileName(file.createTime * 1000)
            // A file counts as synced when its formatted name is in nameList. createTime is scaled by
            // 1000 here and in onBindViewHolder, so the shown time and this lookup use the same
            // value (createTime = 5 gives 5000).
            syncedMap[file] = BleRecorderManager.getInstance().nameList.contains(fileName)
        }
        adapter.notifyDataSetChanged()
    }

    private fun showStorageInfo(hl: StorageRsp) {
        // The free-space and remaining-duration values are formatted and placed into their string
        // resources.
        findViewById<TextView>(R.id.memory).text = getString(
            R.string.triton_remain_memory,
            FileNameFormatter.formatSize(hl.getFree())
        )
        findViewById<TextView>(R.id.duration).text = getString(
            R.string.triton_remain_duration,
            FileNameFormatter.formatDuration(hl.getDuration())
        )
    }

    private fun showDeletingDialog() {
        // The dialog is created only once and shown again for later runs.
        if (deleteDialog == null) {
            deleteDialog = AlertDialog.Builder(this).run {
                setMessage(R.string.triton_deleting_file)
                setCancelable(false)
                create()
            }
        }
        deleteDialog?.show()
    }

    private fun showAlreadySyncedDialog() {
        AlertDialog.Builder(this).run {
            setMessage(R.string.triton_file_already_synced)
            setCancelable(false)
            // Acknowledging the message clears the ticks and redraws every row.
            setPositiveButton(R.string.triton_i_known, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    selectedFiles.clear()
                    adapter.notifyDataSetChanged()
                    dialog.dismiss()
                }

            })
            show()
        }
    }

    private fun startSync() {
        // Only files without a true synced flag are passed on. For example, ticking 3 files of
        // which 2 are synced sends just 1 file under the key "params", and ticking only synced
        // files shows the dialog instead.
        val files = ArrayList<BleFile>()
        for (file in selectedFiles) {
            if (syncedMap[file] != true) {
                files.add(file);
            }
        }
        if (files.isEmpty()) {
            showAlreadySyncedDialog()
        } else {
            val intent = Intent(this, FileTransportActivity::class.java)
            intent.putParcelableArrayListExtra("params", files)
            startActivity(intent)
        }
    }

}
