/*
 * Two standalone helpers. measureBidiSkew reads a TextView's layout and returns the largest gap
 * between primary and secondary cursor positions at line boundaries, or null when there is no
 * layout or no text. dipToPx converts dp to pixels using the display density.
 */
package app.core;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.TextView;

public class ViewMeasureUtils {
	
	public static Float measureBidiSkew(TextView tv) {

        // if no layout, or the text is empty, return null
        Layout layout = tv.getLayout();
        if (layout == null || TextUtils.isEmpty(tv.getText())) return null;

        float skew;

        // case 1: multi-line text
        if (layout.getLineCount() > 1) {
            int eol = tv.getText().length();
            float rightCursor = layout.getSecondaryHorizontal(eol);
            float leftCursor = layout.getPrimaryHorizontal(eol);
            int lineNum = layout.getLineForOffset(eol);
            while (eol > 0 && layout.getLineForOffset(eol - 1) >= lineNum) --eol;
            float rightEOL = layout.getSecondaryHorizontal(eol);
            float leftEOL = layout.getPrimaryHorizontal(eol);
            // The pairs cross: the secondary position at the text end is set against the primary
            // position at the start of the last line, and the secondary position at that start
            // against the primary position at the text end.
            float last = Math.abs(rightCursor - leftEOL);
            float second2Last = Math.abs(rightEOL - leftCursor);
            skew = Math.max(last, second2Last);

            // case 2: one line text
        } else {
            int end = tv.getText().length();
            float rightStartCursor = layout.getSecondaryHorizontal(end);
            float leftStartCursor = layout.getPrimaryHorizontal(0);
            float rightEndCursor = layout.getSecondaryHorizontal(0);
            float leftEndCursor = layout.getPrimaryHorizontal(end);
            float startSkew = Math.abs(rightStartCursor - leftStartCursor);
            float endSkew = Math.abs(rightEndCursor - leftEndCursor);
            skew = Math.max(startSkew, endSkew);
        }
        return skew;
    }
	
	/**
	 * 根据屏幕密度将dp转换为px
	 */
	public static int dipToPx(final Context context, final float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The cast truncates toward zero, so adding plus or minus 0.5 rounds half away from zero:
        // at density 2, 1.3 dp gives 3 px and -1.3 dp gives -3 px.
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }
}
