/*
 * Joins the given strings into one text and colors each piece with the matching entry of colors
 * before showing the result in the TextView.
 */
package com.dorvolin.sdk.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class ColorTextUtil
{

    // 为每段文本设置不同的颜色
    public static void setColorfulText(TextView tv, int[] colors, String[] strings)
    {
        String string = "";
        for (String s : strings)
        {
            string += s;
        }
        Spannable spannable = new SpannableString(string);// 拼接后的完整文本
        int startIndex = 0;
        int endIndex = 0;
        // The loop follows colors, so colors must not be longer than strings, and with fewer
        // colors the trailing pieces keep the default color. Example: strings {"ab","cde"} get
        // spans [0,2) and [2,5).
        for (int i = 0; i < colors.length; i++)
        {
            Object object = new ForegroundColorSpan(colors[i]);// 对某段文本设置前景色
            endIndex = startIndex + strings[i].length();// 获取需要设定的文字段
            spannable.setSpan(object, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 将前景色应用于该段文字
            startIndex = startIndex + strings[i].length();
        }
        tv.setText(spannable);
    }
}
