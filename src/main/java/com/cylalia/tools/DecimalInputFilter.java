/*
 * Restricts an input field to non-negative decimal text. Each insertion must be digits and dots. A
 * second dot is refused, and so is a digit after a lone "0". A dot typed into an empty field
 * becomes "0.". At most two decimals are allowed when typing after the dot, and the value may not
 * exceed 2147483647.
 */
package com.cylalia.tools;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//过滤输入框中的非数值输入
public class DecimalInputFilter implements InputFilter {
    /**
     * Matches any run of digits and dots, including an empty string and "..", so the dot count is
     * checked separately below.
     */
    Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }
        //验证输入合法性
        Matcher matcher = numberPattern.matcher(source);
        if (destText.contains(".")) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (".".equals(source.toString())) {
                    return "";
                }
                //验证小数位数
                int index = destText.indexOf(".");
                // Distance from the dot to the end of the edit. For "1.2" with the cursor at the
                // end it is 3 - 1 = 2, so a digit is accepted. For "1.23" it is 4 - 1 = 3, so a
                // third decimal is refused.
                int intLength = dend - index;
                if (intLength > 2) {
                    // Returning the replaced range keeps the field as it was, which refuses the
                    // edit.
                    return dest.subSequence(dstart,dend);
                }
            }

        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if (".".equals(source.toString()) && TextUtils.isEmpty(destText)) {
                    return "0.";
                } else if (!".".equals(source.toString()) && "0".equals(destText)) {
                    return "";
                }
            }
        }

        double sumText;
        try {
            // Joins the current and new text to test the value. Text that does not parse, such as
            // "1..2", is refused.
            sumText = Double.parseDouble(destText + sourceText);
        } catch (NumberFormatException e) {
            return dest.subSequence(dstart,dend);
        }
        if (sumText > 2147483647) {
            return dest.subSequence(dstart,dend);
        }
        return dest.subSequence(dstart,dend) + sourceText;
    }
}
