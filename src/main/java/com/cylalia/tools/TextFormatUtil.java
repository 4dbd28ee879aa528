/*
 * Static helpers that turn raw values into display text. They cover badge counts on a
 * BGABadgeImageView, masked phone numbers, spans that color or resize parts of a string,
 * distances, yuan and cent amounts, ten-thousand units and thousands separators. There are also
 * checks for digits and email, and a helper that opens a URL through UrlRouter or WebActivity. The
 * methods keep no state. The only calls between them are maskPhone using replaceCharAt and
 * formatMoneySpan using formatAmount. Several span helpers index into the given text at fixed
 * positions or at a marker, so text that is too short or lacks the marker makes setSpan throw.
 */
package com.cylalia.tools;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.cylalia.R;
import com.cylalia.bean.ProtocolUsetInfo;
import com.cylalia.utils.DensityUtils;
import com.cylalia.utils.StringUtils;
import com.cylalia.utils.UrlRouter;
import com.cylalia.view.activity.WebActivity;
import com.cylalia.view.base.BaseAppcompatActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据格式化工具类
 *
 */
public class TextFormatUtil {

    /**
     * 按照一定的规则，格式化显示消息图标右上角的数字
     *
     * @param context
     * @param icon
     * @param count
     */
    public static void setBadgeCount(Context context, BGABadgeImageView icon, String seller_status, int count) {
        // Only seller_status "1" shows a number; any other status shows a plain dot with 6dp
        // padding. Padding grows with the text width: 10dp for one digit, 11dp for two and 13dp
        // for "99+", so 150 shows "99+". A null seller_status throws.
        if (seller_status.equals("1")) {
            if (count > 99) {
                icon.setPadding(DensityUtils.dipFloatToPixels(context,13f),DensityUtils.dipFloatToPixels(context,13f),DensityUtils.dipFloatToPixels(context,13f),DensityUtils.dipFloatToPixels(context,13f));
                icon.showTextBadge("99+");
            } else if (count > 9) {
                icon.setPadding(DensityUtils.dipFloatToPixels(context,11f),DensityUtils.dipFloatToPixels(context,11f),DensityUtils.dipFloatToPixels(context,11f),DensityUtils.dipFloatToPixels(context,11f));
                icon.showTextBadge("" + count);
            } else if (count > 0) {
                icon.setPadding(DensityUtils.dipFloatToPixels(context,10f),DensityUtils.dipFloatToPixels(context,10f),DensityUtils.dipFloatToPixels(context,10f),DensityUtils.dipFloatToPixels(context,10f));
                icon.showTextBadge("" + count);
            } else {
                // A count of 0 or less clears the padding and hides the badge.
                icon.setPadding(DensityUtils.dipFloatToPixels(context,0f),DensityUtils.dipFloatToPixels(context,0f),DensityUtils.dipFloatToPixels(context,0f),DensityUtils.dipFloatToPixels(context,0f));
                icon.hiddenBadge();
            }
        } else {
            icon.setPadding(DensityUtils.dipFloatToPixels(context,6f),DensityUtils.dipFloatToPixels(context,6f),DensityUtils.dipFloatToPixels(context,6f),DensityUtils.dipFloatToPixels(context,6f));
            icon.showCirclePointBadge();
        }

    }

    /**
     * 按照一定的规则，格式化显示消息图标右上角的数字超过999显示999+
     *
     * @param context
     * @param icon
     * @param count
     */
    public static void setBadgeCountLarge(Context context, BGABadgeImageView icon, String seller_status, int count) {
        // Same rules as setBadgeCount with one extra step. Above 999 it shows "999+" with 15dp
        // left/right and 10dp top/bottom padding, so 1500 shows "999+" and 500 shows "99+".
        if (seller_status.equals("1")) {
            if (count > 999) {
                icon.setPadding(DensityUtils.dipFloatToPixels(context,15f),DensityUtils.dipFloatToPixels(context,10f),DensityUtils.dipFloatToPixels(context,15f),DensityUtils.dipFloatToPixels(context,10f));
                icon.showTextBadge("999+");
            } else if (count > 99) {
                icon.setPadding(DensityUtils.dipFloatToPixels(context,13f),DensityUtils.dipFloatToPixels(context,13f),DensityUtils.dipFloatToPixels(context,13f),DensityUtils.dipFloatToPixels(context,13f));
                icon.showTextBadge("99+");
            } else if (count > 9) {
                icon.setPadding(DensityUtils.dipFloatToPixels(context,11f),DensityUtils.dipFloatToPixels(context,11f),DensityUtils.dipFloatToPixels(context,11f),DensityUtils.dipFloatToPixels(context,11f));
                icon.showTextBadge("" + count);
            } else if (count > 0) {
                icon.setPadding(DensityUtils.dipFloatToPixels(context,10f),DensityUtils.dipFloatToPixels(context,10f),DensityUtils.dipFloatToPixels(context,10f),DensityUtils.dipFloatToPixels(context,10f));
                icon.showTextBadge("" + count);
            } else {
                icon.setPadding(DensityUtils.dipFloatToPixels(context,0f),DensityUtils.dipFloatToPixels(context,0f),DensityUtils.dipFloatToPixels(context,0f),DensityUtils.dipFloatToPixels(context,0f));
                icon.hiddenBadge();
            }
        } else {
            icon.setPadding(DensityUtils.dipFloatToPixels(context,6f),DensityUtils.dipFloatToPixels(context,6f),DensityUtils.dipFloatToPixels(context,6f),DensityUtils.dipFloatToPixels(context,6f));
            icon.showCirclePointBadge();
        }

    }

    /**
     * 手机号第4到第7位替换为*
     *
     * @param phone
     * @return
     */
    public static String maskPhone(String phone) {
        // Masks indices 3 to 6, so "13812345678" becomes "138****5678". Text shorter than 7
        // characters is returned as is, and empty input gives null.
        String mPhone = null;
        if (StringUtils.isEmpty(phone)) {
            mPhone = null;
        } else {
            mPhone = phone;
            int start = 3;
            int end = 4;
            if (mPhone != null && mPhone.length() >= 7) {
                int e = 0;
                int lengthNum = mPhone.length();
                for (int i = start; i < lengthNum && e < end; e++, i++) {
                    mPhone = replaceCharAt(i, mPhone, "*");
                }
            }
        }
        return mPhone;
    }

    /**
     * Replaces one character; index must be below res.length().
     */
    private static String replaceCharAt(int index, String res, String str) {
        return res.substring(0, index) + str + res.substring(index + 1);
    }

    /**
     * 前六个字符变色
     *
     * @param mContext
     * @param ss
     * @return
     */
    public static SpannableStringBuilder highlightPrefix(Context mContext, String ss) {
        SpannableStringBuilder WordtoSpan = new SpannableStringBuilder(ss);
        try {
            // Colors characters 0 to 5 with _D0B168. Text shorter than six characters makes
            // setSpan throw IndexOutOfBoundsException, which this catch does not handle.
            WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color._D0B168)), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return WordtoSpan;
    }

    /**
     * 变大
     *
     * @param mContext
     * @param str
     * @return
     */
    public static SpannableStringBuilder formatPrice(Context mContext, String str) {
        // Prefixes the R.string.doller text. Its first character gets 20dp and everything after it
        // 30dp, so with a one-character symbol the amount appears larger than the symbol.
        String ss = mContext.getResources().getString(R.string.doller)+ str;
        SpannableStringBuilder WordtoSpan = new SpannableStringBuilder(ss);
        try {
            WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dipFloatToPixels(mContext, 20f)),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dipFloatToPixels(mContext, 30f)),
                    1, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return WordtoSpan;
    }


    /**
     * 米换km，大于等于1000米时显示km
     *
     * @param str
     * @return
     */
    public static String formatDistance(String str) {

        // Parses with Double.valueOf, so non-numeric input throws. "1234" gives 1.234, rounded
        // down to "1.23km"; "999" keeps the input text as "999m".
        Double dprice = Double.valueOf(str);
        String s = "";
        if(dprice>=1000){
            DecimalFormat formater = new DecimalFormat("#0.00");
            formater.setRoundingMode(RoundingMode.FLOOR);
            dprice = dprice / 1000;
            s = formater.format(dprice) + "km";
        }else{
            s = str + "m";
        }
        return s;
    }

    /**
     * 货币符号变小
     *
     * @param ss
     * @param mContext
     * @return
     */
    public static Spannable formatMoneySpan(String ss, Context mContext) {
        // Parses the text and reformats it to two decimals through formatAmount, then shrinks the
        // first character, the symbol, to 13dp. "5" becomes the symbol plus "5.00".
        Spannable WordtoSpan = new SpannableString(mContext.getResources().getString(R.string.doller)+formatAmount(Double.parseDouble(ss)));
        WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dipFloatToPixels(mContext, 13f)),
                0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return WordtoSpan;
    }

    /**
     * 0.00格式化
     */
    public static String formatAmount(double amount) {
        String format = "##0.00";
        // At least one integer digit and exactly two decimals, with DecimalFormat's default
        // half-even rounding: 0.5 gives "0.50" and 1234.5 gives "1234.50".
        DecimalFormat df = new DecimalFormat(format);
        String cost = "";
        if (!StringUtils.isBlank(String.valueOf(amount))) {
            cost = df.format(amount);
        }
        return cost;
    }

    /**
     * 筛选出标签
     *
     * @param lists
     * @return
     */
    public static List<String> selectedTagNames(List<ProtocolUsetInfo.Data.Tag> lists) {
        List<String> individual_labels = new ArrayList<String>();
        // Keeps the names of tags whose state is "1", in list order. A null list throws.
        for (int i = 0; i < lists.size(); i++) {
            if ("1".equals(lists.get(i).getState())) {
                individual_labels.add(lists.get(i).getName());
            }
        }
        return individual_labels;
    }


    /**
     * 万单位格式化：1.大于等于1万 ,显示X.XX万  2.小于1万,直接显示数字
     *
     * @param sales
     * @return
     */
    public static String formatWan(int sales) {

        Double dprice = Double.valueOf(sales);
        String s = "";
        // Values from 10000 up are divided by 10000 and shown with two decimals, so 15000 gives
        // "1.50万". Below that the number is shown as is, so 9999 stays "9999".
        if(dprice>=10000){
            DecimalFormat formater = new DecimalFormat("#0.00");
            dprice = dprice / 10000;
            s = formater.format(dprice) + "万";
        }else{
            s = sales + "";
        }
        return s;
    }


    /**
     * 获取点赞和没点赞
     */
    public static String toggleGoodNum(String is_good_num) {
        // "1" flips to "2"; any other value, null included, gives "1".
        return "1".equals(is_good_num) ? "2" : "1";
    }


    /**
     * 第一部分gray
     *
     * @param str
     * @param mContext
     * @return
     */
    public static SpannableStringBuilder highlightAmpersand(Context mContext, String str) {
        SpannableStringBuilder WordtoSpan = new SpannableStringBuilder(str);
        // Text before the first '&' gets _777777 and 14dp, text after it 12dp, and everything from
        // the '&' on gets _E86363. The '&' is then deleted and the spans shift with it, so
        // "Price&99" displays as "Price99" in two styles. Text without '&' makes indexOf return -1
        // and setSpan throw.
        WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color._777777)), 0, str.indexOf("&"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dipFloatToPixels(mContext, 14f)), 0, str.indexOf("&"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dipFloatToPixels(mContext, 12f)), str.indexOf("&") + 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color._E86363)), str.indexOf("&"), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return WordtoSpan.replace(str.indexOf("&"), str.indexOf("&") + 1, "");
    }


    public static SpannableStringBuilder formatGiftCoinText(Context mContext,String str){
        String ss = "获赠"+ str + "金一币";
        SpannableStringBuilder WordtoSpan = new SpannableStringBuilder(ss);
        // The span starts after the two-character prefix "获赠" and covers exactly str, so for "50"
        // only "50" is colored _FFF458.
        WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color._FFF458)),2, str.length()+2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return WordtoSpan;
    }


    /**
     * Returns the same result as toggleGoodNum.
     */
    public static String toggleGoodNumCopy(String is_good_num) {
        return "1".equals(is_good_num) ? "2" : "1";

    }




    /**
     * 业务url跳转
     *
     * @param mContext
     * @param url
     */
    public static void openWebPage(Context mContext, String url, Map<String, Object> maps) {
        Bundle bundle = new Bundle();
        bundle.putString("home_url", url);
        // UrlRouter gets the first chance to handle the URL with maps. Only when it returns false
        // does WebActivity open, with the URL under "home_url".
        if (!UrlRouter.routeUrlWithParams(mContext, url, maps))
            BaseAppcompatActivity.launchActivity(mContext, WebActivity.class, bundle);
    }


    /**
     * 前三个字红色
     *
     * @param msg
     * @param mContext
     */
    public static SpannableStringBuilder colorRedPrefix(Context mContext, String msg) {

        SpannableStringBuilder WordtoSpan = new SpannableStringBuilder(msg);
        try {
            // Colors the first three characters. Text shorter than three makes setSpan throw,
            // which this catch does not handle.
            WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color._FF0015)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return WordtoSpan;
    }


    /**
     * 前三个字gray
     *
     * @param msg
     * @param mContext
     */
    public static SpannableStringBuilder colorGrayPrefix(Context mContext, String msg) {
        SpannableStringBuilder WordtoSpan = new SpannableStringBuilder(msg);
        try {
            // Same three-character rule as colorRedPrefix, with _333333.
            WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color._333333)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return WordtoSpan;
    }

    public static SpannableStringBuilder colorColonPrefix(Context mContext, String msg) {
        SpannableStringBuilder WordtoSpan = new SpannableStringBuilder(msg);
        try {
            // Colors up to and including the first ASCII ':'; a full-width colon is not matched.
            WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color._333333)), 0, msg.indexOf(":")+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return WordtoSpan;
    }

    /**
     * 标题和提示语样式
     *
     * @param mContext
     * @param title
     * @param hint
     * @return
     */
    public static SpannableStringBuilder styleTitleHint(Context mContext, String title, String hint) {
        SpannableStringBuilder WordtoSpan = new SpannableStringBuilder(title + hint);
        try {
            // Only the hint part, from title.length() to the end, is resized to 10dp and colored
            // _999999; the title keeps the view's default style.
            WordtoSpan.setSpan(new AbsoluteSizeSpan(DensityUtils.dipFloatToPixels(mContext, 10f)),
                    title.length(),
                    (title + hint).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


            WordtoSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color._999999)),
                    title.length(),
                    (title + hint).length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return WordtoSpan;
    }


    public static String joinNonEmpty(String str1, String str2) {
        // A "-" is added only after a non-empty str1, even when str2 is empty. ("A","B") gives
        // "A-B", and "A" with an empty str2 gives "A-". With str1 empty, the two are joined as
        // they are.
        if (StringUtils.isEmpty(str1)) {
            return StringUtils.isEmpty(str2) ? "" + str1 : str1 + str2;
        } else {
            return StringUtils.isEmpty(str2) ? str1 + "-" : str1 + "-" + str2;
        }
    }



    //分转换为元单位，保留两位小数Long类型
    public static String formatCentsLong(Long mmoney) {
        // Divides by 100 and formats with two decimals in the default locale, so 12345 gives
        // "123.45". A null Long becomes "null", and parseDouble throws.
        String money = String.valueOf(mmoney);
        double d;
        String s = "";
        if (TextUtils.isEmpty(money)) {
            s = "";
        } else {
            d = Double.parseDouble(money) / 100;
            s = String.format("%.2f", d);

        }
        return s;
    }

    //分转换为元单位，保留两位小数
    public static String formatCents(int mmoney) {
        String money = String.valueOf(mmoney);
        double d;
        String s = "";
        if (TextUtils.isEmpty(money)) {
            s = "";
        } else {
            // Same as formatCentsLong for an int: 5 gives "0.05" and 250 gives "2.50".
            d = Double.parseDouble(money) / 100;
            s = String.format("%.2f", d);

        }
        return s;
    }

    //保留两位小数
    public static String formatYuan(String mmoney) {
        double d;
        String s = "";
        if (TextUtils.isEmpty(mmoney)) {
            s = "";
        } else {
            // Rounds to two decimals half-up, so "3.456" gives "3.46". Empty input gives "", and
            // non-numeric text throws.
            d = Double.parseDouble(mmoney);
            s = String.format("%.2f", d);

        }
        return s;
    }

    //金额格式化成元，保留小数点两位
    public static String formatCentsString(String mmoney) {
        double d;
        String s = "";
        if (TextUtils.isEmpty(mmoney)) {
            s = "";
        } else {
            // Reads a cent amount given as text: "250" gives "2.50".
            d = Double.parseDouble(mmoney) / 100;
            s = String.format("%.2f", d);

        }
        return s;
    }

    //金额格式化成分
    public static String formatYuanToCents(String money) {
        String cents = "0";

        if (!TextUtils.isEmpty(money)) {
            // Multiplies by 100 and rounds to a whole number, so "12.34" gives "1234" even if the
            // product lands just below it. Empty input gives "0".
            double na = Double.parseDouble(money) * 100.0;
            cents = String.format("%.0f", na);
        }
        return cents;
    }

    public static boolean isDigits(String str) {
        // Matches only ASCII digits over the whole string. An empty string matches, so it returns
        // true.
        Pattern regex = Pattern.compile("[0-9]*");
        Matcher match = regex.matcher(str);
        return match.matches();
    }

    /**
     * 验证Email
     *
     * @param email email地址
     * @return 验证成功返回true，验证失败返回false
     */
    public static boolean isEmail(String email) {
        String str = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 将数字格式化成三个一组
     *
     * @param str 原始数字
     * @return 三个一组的数字
     */
    public static String formatThousands(String str) {
        String str1 = new StringBuilder(str).reverse().toString();
        // "0" is returned as is. Any other text is reversed, cut into groups of three from the
        // right and reversed back, so "1234567" becomes "1,234,567".
        if (str1.equals("0") == false) {
            String str2 = "";
            for (int i = 0; i < str1.length(); i++) {
                if (i * 3 + 3 > str1.length()) {
                    str2 += str1.substring(i * 3, str1.length());
                    break;
                }
                str2 += str1.substring(i * 3, i * 3 + 3) + ",";
            }
            // When the length is a multiple of three, as in "123", the last full group leaves a
            // trailing comma, which is removed here.
            if (str2.endsWith(",")) {
                str2 = str2.substring(0, str2.length() - 1);
            }
            String temp = new StringBuilder(str2).reverse().toString();
            // For a value with a decimal point the last comma is removed: "1,234,.56" becomes
            // "1,234.56". Whole numbers keep all separators.
            str1 = temp.contains(".") ? temp.substring(0, temp.lastIndexOf(",")) + temp.substring(temp.lastIndexOf(",") + 1, temp.length()) : temp;
        }
        return str1;
    }

}
