/*
 * Adds newer names for rules that StringUtils already keeps, such as the language choice, the
 * phone and password checks and the json builders. It also holds a few rules of its own: isBlank,
 * isImageContent and formatScore.
 */
package com.travel.koubei.utils;

import com.travel.koubei.bean.MapBean;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.constants.Constants;

import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Second name of {@link StringUtils}: isEmpty, isEmail, md5, checkPhone... are its own; the
 * names below are the ones the newer screens use for the same rules.
 */
public class StringUtils2 extends StringUtils {

    private static final Pattern IMAGE = Pattern.compile("(?i)^\\s*(https?://\\S+|\\S+)\\.(jpe?g|png|gif|webp|bmp)(\\?\\S*)?\\s*$");

    /**
     * The name in the app's language: Chinese first when the app is Chinese, else the other
     * name first; either falls back to the other when empty.
     */
    public static String chooseByLanguage(String cn, String en) {
        return Constants.IS_ZH ? getLanguageString(cn, en) : getLanguageString(en, cn);
    }

    /**
     * pickName and localize apply the same language rule under other names.
     */
    public static String pickName(String cn, String en) {
        return chooseByLanguage(cn, en);
    }

    public static String localize(String cn, String en) {
        return chooseByLanguage(cn, en);
    }

    /**
     * Same fallback as chooseByLanguage, but the order is fixed by the caller and not by the app
     * language.
     */
    public static String firstNotEmpty(String first, String second) {
        return getLanguageString(first, second);
    }

    public static boolean isBlank(String s) {
        // Unlike an emptiness check, text of spaces only also counts as blank.
        return s == null || s.trim().length() == 0;
    }

    /**
     * True when the text holds at least one Chinese character.
     */
    public static boolean isChinese(String s) {
        // Uses PinyinUtils' rule, so both classes agree on what counts as Chinese.
        return PinyinUtils.isChinese(s);
    }

    public static boolean isMobile(String phone) {
        return isMobileNO(phone);
    }

    public static boolean isMobileNumber(String phone) {
        return isMobileNO(phone);
    }

    public static boolean isValidPassword(String password) {
        return isPasswordCorrect(password);
    }

    /**
     * True when the article text is only the address of a picture.
     */
    public static boolean isImageContent(String content) {
        return content != null && IMAGE.matcher(content).matches();
    }

    /**
     * A score with one decimal, e.g. "8" gives "8.0" and "7.25" gives "7.3"; text that is no
     * number is returned as it is.
     */
    public static String formatScore(String score) {
        try {
            // HALF_UP rounds a tie away from zero, so "7.25" gives "7.3" and " 8 " gives "8.0";
            // toPlainString keeps a large score out of exponent form.
            return new BigDecimal(score.trim()).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (Exception e) {
            // Null and text that is not a number both end here and come back as given, so a null
            // score stays null.
            return score;
        }
    }

    public static String formatMonthDay(int month, int day, boolean isShortWordMonth) {
        return getDateString(month, day, isShortWordMonth);
    }

    public static <T extends MapBean> String toMarkersJson(List<T> list, int module, int page) {
        return objectToJsonString(list, module, page);
    }

    public static String toTripListJson(List<UserTripContentEntity> list, int lineCount, int day, Integer groupCount) {
        return mapTrip2JsonString(list, lineCount, day, groupCount);
    }
}
