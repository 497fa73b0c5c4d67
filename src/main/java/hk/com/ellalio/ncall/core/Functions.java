/*
 * Static helpers that format byte sizes and second counts for display, and shrink a TextView's
 * font until its text fits.
 */
package hk.com.ellalio.ncall.core;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class Functions {
	
	/**
	 * Formats a byte count with decimal (base 1000) units.
	 */
	public static String getHumanReadableSize(long sizeInBytes) {
		String pattern = "#.##";
		String[] sizeList = { "Bytes", "KB", "MB", "GB", "TB" };
		int base = 1000;
		if (sizeInBytes == 0) {
			return "0 Byte";
		}
		// floor(log base 1000) picks the unit. For example, 1500000 gives a log ratio of about
		// 2.06, so 2, then 1500000 / 1000^2 = 1.5 is printed as "1.5 MB".
		int digitGroups = (int) Math.floor(Math.log(sizeInBytes)
				/ Math.log(base));
		return new DecimalFormat(pattern).format(sizeInBytes
				/ Math.pow(base, digitGroups))
				+ " " + sizeList[digitGroups];
	}
	
	public static String getFormattedTime(long timeInSec) {
		long hr = TimeUnit.SECONDS.toHours(timeInSec);
		// Minutes are the total minutes minus whole hours. For 3725 s: hr 1, min 62 - 60 = 2, sec
		// 3725 - 3720 = 5, which gives "01:02:05". Hours are only padded to two digits, not
		// wrapped.
		long min = TimeUnit.SECONDS.toMinutes(timeInSec) - TimeUnit.SECONDS.toHours(timeInSec) * 60;
		long sec = timeInSec - TimeUnit.SECONDS.toMinutes(timeInSec) * 60;
		return String.format("%02d:%02d:%02d", hr, min, sec);
	}
	
	/**
	 * Shrinks the text size step by step until the text fits the view width.
	 */
	public static void setFitFontSize(Context context, TextView txtView) {
		if (txtView != null) {
			final float oneSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, context.getResources().getDisplayMetrics());
			final Paint paint = new Paint();
			paint.setTypeface(txtView.getTypeface());
			float oriFontSize = txtView.getTextSize();
			float currentFontSize = oriFontSize;
			String text = txtView.getText().toString();
			paint.setTextSize(currentFontSize);
			float textWidth = paint.measureText(text);
			// Shrinking starts only if the text is wider than the view. The fit target inside the
			// loop is the width minus 4 sp, and the size drops 1 sp per step. With a 200 px view
			// and 1 sp = 3 px, sizes fall by 3 px until the text measures at most 188 px. If no
			// size above zero fits, the text size is left unchanged.
			if (!(textWidth <= txtView.getWidth())) {
				do {
					paint.setTextSize(currentFontSize);
					textWidth = paint.measureText(text);
					if (textWidth <= txtView.getWidth() - 4 * oneSp) {
						txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentFontSize);
						txtView.invalidate();
						txtView.requestLayout();
						break;
					}
					currentFontSize -= oneSp;
				} while (currentFontSize > 0);
			}
		}
	}
}
