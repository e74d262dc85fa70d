/*
 * Keeps an EditText's numeric value within bounds by rebuilding the text an edit would produce and
 * letting the edit through only when that text parses into the range.
 */
package com.tcs.stms.helper;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave a value outside [min, max].
 */
public class InputFilterMinMax implements InputFilter {

    private final double min, max;

    public InputFilterMinMax(String min, String max) {
        // Both bounds are parsed once here; a non-numeric bound makes the constructor throw
        // NumberFormatException.
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            // Example: with text "9" and max "10", typing "5" builds "95", which is refused by
            // returning "". Text that does not parse, such as "" or ".", is refused too.
            double input = Double.parseDouble(dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length()));
            if (input >= min && input <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
        }
        return "";
    }
}
