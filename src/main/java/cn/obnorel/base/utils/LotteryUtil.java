/*
 * Formats lottery number strings for display. Bet strings hold comma-separated red numbers and a
 * blue part, separated by "~". Draw strings hold digits at fixed positions, and their red part is
 * split into two-digit pairs.
 */
package cn.obnorel.base.utils;

import android.text.TextUtils;

/**
 * 号码格式处理
 */
public class LotteryUtil {

    /**
     * 红色号码
     *
     * @param bet_num
     * @return
     */
    public static String getBetRedNum(String bet_num) {
        StringBuffer strbuf = new StringBuffer();
        // The red part is everything before the first "~". Each entry must parse as an integer, or
        // Integer.valueOf throws NumberFormatException. For example, "3,15~07," gives "3 15 ".
        String[] redNumAll = bet_num.split("~")[0].split(",");
        for (int i = 0; i < redNumAll.length; i++) {
            if (Integer.valueOf(redNumAll[i]) > 9) {
                strbuf.append(redNumAll[i] + " ");
            } else {
                strbuf.append(redNumAll[i] + " ");
            }
        }
        return strbuf.toString();
    }

    /**
     * 蓝色号码
     *
     * @param bet_num
     * @return
     */
    public static String getBetBlueNum(String bet_num) {
        // A "~" is required. The text after it loses its last character, so "3,15~07," gives "07";
        // an empty blue part makes substring throw.
        String blueNum = bet_num.split("~")[1];
        blueNum = blueNum.substring(0, blueNum.length() - 1);
        return blueNum;
    }


    public static String getWinRedNum(String win_num) {
        // This placeholder is returned for empty strings and for strings shorter than 15
        // characters.
        String redNumAll = " -   -   -   -   -   - ";
        if (!TextUtils.isEmpty(win_num) && win_num.length() >= 15) {
            StringBuffer strbuf = new StringBuffer();
            // Only the first 12 characters are used, as six two-digit pairs: "010203040506+07"
            // gives "01 02 03 04 05 06 ".
            redNumAll = strbuf.append(win_num.substring(0, 2) + " ").append(win_num.substring(2, 4) + " ")
                    .append(win_num.substring(4, 6) + " ").append(win_num.substring(6, 8) + " ")
                    .append(win_num.substring(8, 10) + " ").append(win_num.substring(10, 12) + " ").toString();
        }
        return redNumAll;
    }

    /**
     * 蓝色号码
     *
     * @param win_num
     * @return
     */
    public static String getWinBlueNum(String win_num) {
        // Skips index 12 and returns index 13 to the end, so "010203040506+07" gives "07".
        return (!TextUtils.isEmpty(win_num) && win_num.length() >= 15) ?
                win_num.subSequence(13, win_num.length()).toString() : " - ";
    }
}
