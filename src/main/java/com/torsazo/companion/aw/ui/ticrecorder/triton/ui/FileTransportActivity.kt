/*
 * Downloads a list of recorder files one after another over the manager's WiFi transport, writing
 * each to storage and showing progress and estimated time left. onCreate reads the BleFile list
 * from the "params" extra, sums the sizes into totalBytes and starts with index 0. For each file,
 * the start callback opens the shared RecordWriter at a path named from the file's createTime, and
 * the content callback appends each chunk, updates progress on the UI thread and, on the last
 * chunk, closes the writer, records the name and advances to the next file. The writer must see
 * open, writes and close for one file before the next begins. Once the index passes the end, the
 * activity finishes with a toast.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui

import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.torsazo.companion.aw.R
import com.torsatec.penblesdk.entity.BleFile
import java.io.File
import kotlin.math.max
import androidx.appcompat.app.AppCompatActivity
import app.core.BleRecorderManager
import app.core.FileNameFormatter
import app.core.Logger
import app.core.RecordWriter
import app.core.WifiResponseCallback
import app.core.FileContentResponse
import app.core.RecorderPacket
import app.core.FileStatusResponse

/**
 * File transport activity.
 */
class FileTransportActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "FileTransportActivity"
    }

    private lateinit var leftTimeTv: TextView
    private lateinit var progressBar: ProgressBar
    private var bleFiles: ArrayList<BleFile>? = null
    /**
     * Position in bleFiles of the file currently being transferred.
     */
    private var transportIndex = 0
    /**
     * Sum of all file sizes; the denominator for both the percentage and the time estimate.
     */
    private var totalBytes: Long = 0
    private var transportedBytes: Long = 0
    /**
     * Stays -1 until the first chunk arrives, then holds the time of that chunk.
     */
    private var startTime: Long = -1

    /**
     * Handles the reply to the start request; only result code 0 opens the writer for this file.
     */
    class TransportStartCallback<R : RecorderPacket>(private val bleFile: BleFile) :
        WifiResponseCallback<FileStatusResponse> {
        override fun onResult(result: FileStatusResponse?) {
            Logger.d(TAG, "wifi transport start $result")
            if (result != null && result.getCode() == 0) {
                val btOperator = BleRecorderManager.getInstance()
                val targetDir = btOperator.getStoragePath()
                // createTime is multiplied by 1000 before formatting, producing the same name that
                // startTransport later adds to the name list.
                val fileDate =
                    FileNameFormatter.formatFileName(bleFile.createTime * 1000L)
                val targetFile = File(targetDir, fileDate)
                RecordWriter.getInstance().open(targetFile.path)
            }
        }
    }

    /**
     * Sum of the sizes of all files; 0 when no list was passed.
     */
    private fun computeTotalSize(): Long {
        val files = bleFiles
        var totalSize: Long = 0
        if (files != null) {
            for (f in files) {
                totalSize += f.size
            }
        }
        return totalSize
    }

    private fun onTransportComplete() {
        Logger.d(TAG, "transportComplete")
        finish()
        Toast.makeText(this, R.string.triton_finish_wifi_transport, Toast.LENGTH_SHORT).show()
    }

    private fun transportNextFile() {
        transportIndex += 1
        // A null list counts as size 0, so it ends the transfer.
        if (transportIndex >= bleFiles?.size ?: 0) {
            onTransportComplete()
            return
        }
        startTransport(bleFiles!![transportIndex])
    }

    private fun startTransport(bleFile: BleFile) {
        Logger.d(TAG, "wifi transport index = $transportIndex")
        val btOperator = BleRecorderManager.getInstance()
        btOperator.getFileTransport().startWifiTransport(
            bleFile.createTime, bleFile.channel, 0, 0,
            TransportStartCallback<RecorderPacket>(bleFile),
            object : WifiResponseCallback<FileContentResponse> {
                override fun onResult(result: FileContentResponse?) {
                    // A null content reply is ignored; no bytes are counted and the file does not
                    // advance.
                    if (result == null) return
                    val data = result.getData()
                    RecordWriter.getInstance().write(data)
                    runOnUiThread {
                        // Counters are touched only inside runOnUiThread, so all updates to them
                        // happen on the main thread.
                        transportedBytes += data.size
                        // The first chunk only starts the clock; with no elapsed time there is
                        // nothing to estimate from.
                        if (startTime < 0) {
                            startTime = System.currentTimeMillis()
                        } else {
                            val deltaTime = System.currentTimeMillis() - startTime
                            val expectLeftTime =
                                max(totalBytes * deltaTime / transportedBytes - deltaTime, 0L)
                            val minutes = expectLeftTime / 60000
                            val seconds = expectLeftTime % 60000 / 1000
                            leftTimeTv.text =
                                getString(R.string.triton_transport_left_time, minutes.toInt(), seconds.toInt())
                            // Percentage of all files together: 250,000 of 1,000,000 gives 25.
                            progressBar.progress = (transportedBytes * 100 / totalBytes).toInt()
                        }
                    }
                    // A file is complete when this chunk ends exactly at its size. The writer
                    // is then closed, the name recorded and the next file started.
                    if ((result.getOffset() + result.getData().size).toLong() == bleFile.size) {
                        Logger.d(TAG, "wifi transport end $result")
                        RecordWriter.getInstance().close()
                        // Recording the name and starting the next file run on the main thread,
                        // after the progress update posted above.
                        runOnUiThread {
                            val btOperator = BleRecorderManager.getInstance()
                            btOperator.getNameList().add(
                                FileNameFormatter.formatFileName(bleFile.createTime * 1000L)
                            )
                            transportNextFile()
                        }
                    }
                }
            }
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_transport)
        leftTimeTv = findViewById(R.id.left_time)
        progressBar = findViewById(R.id.progress)
        val files = intent.getParcelableArrayListExtra<BleFile>("params")
        bleFiles = files
        totalBytes = computeTotalSize()
        // With a missing or empty list no transfer starts and the activity stays open.
        if (files != null && !files.isEmpty()) {
            transportIndex = 0
            startTransport(bleFiles!![transportIndex])
        }
    }
}
