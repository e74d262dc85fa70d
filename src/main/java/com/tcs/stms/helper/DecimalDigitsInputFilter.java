package com.tcs.stms.helper;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave more than the given number of digits after the decimal point.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int digitsAfterPoint;

    public DecimalDigitsInputFilter(int digitsAfterPoint) {
        this.digitsAfterPoint = digitsAfterPoint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (point >= 0 && result.length() - point - 1 > digitsAfterPoint) {
            return "";
        }
        return null;
    }
}
