/*
 * A TextView that builds its text from alternating pairs of text piece and colour string, and
 * colours each piece with its own foreground span.
 */
package cn.rentafen.kuaixiyiShop.customview;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.rentafen.kuaixiyiShop.utils.LogUtil;

public class MultiTextView extends TextView {
	public MultiTextView(Context context) {
		super(context);
	}

	public MultiTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MultiTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Even indices are text and odd indices are colours for Color.parseColor, after trimming. For
	 * {"Total ", "#000000", "12", "#ff0000"} the spans cover 0–6 and 6–8. A trailing text with no
	 * colour is dropped, and a colour that cannot be parsed throws IllegalArgumentException.
	 */
	public void setTextStyle(String args[]) {
		int nStart = 0;
		SpannableStringBuilder style = new SpannableStringBuilder();
		for (int i = 1; i < args.length; i += 2) {
			int nEnd = nStart + args[i - 1].length();
			style.append(args[i - 1]);
			LogUtil.myLog("ffei",args[i]);
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor(args[i].trim())),
					nStart, nEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			nStart += args[i - 1].length();
		}
		setText(style);
	}
}
