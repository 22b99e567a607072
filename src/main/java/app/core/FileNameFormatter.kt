package app.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Names and texts of recordings. A recording is known by its creation time on the recorder
 * (seconds): that number is its file id in the cloud, its local copy is named from the time
 * ("yyyyMMdd_HHmmss.opus", local time) and its cloud name is the readable time. The two names of a
 * formatter are the two spellings callers use.
 */
object FileNameFormatter {
    private const val LOCAL_PATTERN = "yyyyMMdd_HHmmss"
    private const val EXTENSION = ".opus"

    fun toFileId(createTimeSeconds: Long): String = createTimeSeconds.toString()

    fun formatFileId(createTimeSeconds: Long): String = toFileId(createTimeSeconds)

    fun toLocalFileName(timeMillis: Long): String =
        SimpleDateFormat(LOCAL_PATTERN, Locale.US).format(Date(timeMillis)) + EXTENSION

    fun formatRecordFileName(timeMillis: Long): String = toLocalFileName(timeMillis)

    fun formatFileName(timeMillis: Long): String = toLocalFileName(timeMillis)

    /**
     * The file id of a local copy from its name; the name itself when it is not one of ours.
     */
    fun fileIdFromName(name: String): String {
        val stem = name.removeSuffix(EXTENSION)
        return try {
            val date = SimpleDateFormat(LOCAL_PATTERN, Locale.US).apply { isLenient = false }.parse(stem)
            if (date == null) name else toFileId(date.time / 1000L)
        } catch (e: java.text.ParseException) {
            name
        }
    }

    fun toDisplayName(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeMillis))

    fun formatDisplayName(timeMillis: Long): String = toDisplayName(timeMillis)

    fun formatTime(timeMillis: Long, withSeconds: Boolean): String =
        SimpleDateFormat(if (withSeconds) "yyyy-MM-dd HH:mm:ss" else "yyyy-MM-dd HH:mm", Locale.getDefault())
            .format(Date(timeMillis))

    fun formatSize(bytes: Long): String = when {
        bytes >= 1L shl 30 -> String.format(Locale.US, "%.1fGB", bytes / (1L shl 30).toDouble())
        bytes >= 1L shl 20 -> String.format(Locale.US, "%.1fMB", bytes / (1L shl 20).toDouble())
        bytes >= 1L shl 10 -> String.format(Locale.US, "%.1fKB", bytes / (1L shl 10).toDouble())
        else -> "${bytes}B"
    }

    /**
     * Seconds as h:mm:ss.
     */
    fun formatDuration(seconds: Long): String {
        val s = if (seconds < 0) 0 else seconds
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    }
}
