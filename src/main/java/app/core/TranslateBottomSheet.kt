package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** The translate screen's menu sheet: history, offline and cancel rows (TranslateSheetClickListener). */
class TranslateBottomSheet(context: Context) : BottomSheetDialog(context) {

    val root: View = LayoutInflater.from(context).inflate(R.layout.translate_bottom_sheet, null)

    init {
        setContentView(root)
        TranslateSheetClickListener(this)
    }
}
