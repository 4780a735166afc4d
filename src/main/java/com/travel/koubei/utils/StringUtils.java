/*
 * Static helpers that test, reshape and serialise strings for the rest of the app. The validators
 * all go through one private regex check, which rejects null or blank input before matching the
 * whole string. The name helpers fall back from a Chinese name to a foreign one through
 * getLanguageString. Several converters turn lists of place, trip or track entries into JSON array
 * text; most skip entries whose latitude is the exact string "0", escape quotes in names with
 * replaceHtml, and return "" when a JSON error is caught. The class also holds mutable static
 * fields with plain getters and setters, so any value set there is seen by any later reader in the
 * same process.
 */
package com.travel.koubei.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.blueware.agent.android.instrumentation.JSONArrayInstrumentation;
import com.travel.koubei.R;
import com.travel.koubei.activity.MtaTravelApplication;
import com.travel.koubei.bean.ItemInfoBean;
import com.travel.koubei.bean.MapBean;
import com.travel.koubei.bean.TrackEntity;
import com.travel.koubei.bean.entity.UserTripContentEntity;
import com.travel.koubei.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtils {
    public static boolean isEmpty(String s) {
        // Treats the literal word "null" the same as null or blank text, so a field holding that
        // word counts as empty; isNone makes no such exception.
        return null == s || s.trim().length() == 0 || s.equals("null");
    }

    public static boolean isNumeric(String str) {
        // The pattern itself allows an empty match, but isRegular rejects null and blank input
        // first. So "" and " " give false, while "0123" gives true.
        String rule = "^[0-9]*$";
        return isRegular(str, rule);
    }

    // 将分割出来的字符串放入一个string[]中
    public static String[] stringAnalytical(String string, String divisionChar) {
        // StringTokenizer treats each character of divisionChar as its own delimiter and skips
        // runs of them, so no empty tokens appear: "a,,b;c" with ",;" yields ["a","b","c"].
        // countTokens() is read before any nextToken() call, so the array size equals the number
        // of tokens the loop fills.
        StringTokenizer st = new StringTokenizer(string, divisionChar);
        int i = 0;
        String[] str = new String[st.countTokens()];
        while (st.hasMoreTokens()) {
            str[i] = st.nextToken();
            i++;
        }
        return str;
    }

    public static List<String> stringAnalyList(String string, String divisionChar) {
        // Arrays.asList gives a fixed-size view of the array, so add or remove on the result
        // throws UnsupportedOperationException; copy it into an ArrayList before growing it.
        return Arrays.asList(stringAnalytical(string, divisionChar));
    }

    public static boolean isZero(String s) {
        // Same as isEmpty with "0" added. The "0" comparison is made on the untrimmed string, so "
        // 0 " counts as non-zero.
        return null == s || s.trim().length() == 0 || s.equals("null") || s.equals("0");
    }

    public static String nl2br(String s) {
        // The two-character "\r\n" is replaced first; replacing "\r" or "\n" first would turn one
        // CRLF break into two <br /> tags.
        return s.replace("\r\n", "<br />").replace("\r", "<br />").replace("\n", "<br />");
    }

    public static String br2nl(String s) {
        // The reluctant .*? stops at the first '>', so <br>, <br/> and <br /> each become one CRLF
        // without swallowing text up to a later tag.
        return s.replaceAll("<br.*?>", "\r\n");
    }

    public static String cleanHtml(String s) {
        // After line breaks are restored, numeric character references of 2 to 5 digits are
        // deleted outright, not decoded, with or without a closing semicolon: "Tom&#39;s" becomes
        // "Toms".
        return br2nl(s).replaceAll("&#[0-9]{2,5};?", "");
    }

    /**
     * 正则判断email ^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$
     */
    public static boolean isEmail(String email) {
        // The local part is runs of letters and digits, each optionally followed by one '-', '|'
        // or '.', and it must end in a letter or digit before '@'. The domain needs at least one
        // dot and a final label of two or more letters.
        String rule = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        return isRegular(email, rule);
    }

    /**
     * 验证护照号
     */
    public static boolean isPassportNO(String passportNO) {
        // matches() tests the whole string, so only an upper-case P with exactly 7 digits, or G
        // with exactly 8 digits, passes; "p1234567" and "P12345678" fail.
        String rule = "(P\\d{7})|(G\\d{8})";
        return isRegular(passportNO, rule);
    }

    /**
     * 正则
     */
    private static boolean isRegular(String str, String rule) {
        // Guard shared by every validator: null, "" and whitespace-only input return false before
        // any pattern is compiled.
        if (str == null || "".equals(str.trim())) {
            return false;
        } else {
            // The pattern is compiled on every call. matches() checks the entire input, so rules
            // written without ^ and $ still act as full-string checks.
            Pattern p = Pattern.compile(rule);
            Matcher m = p.matcher(str);
            return m.matches();
        }
    }

    /**
     * 验证身份证
     */
    public static boolean isCDNO(String cdNo) {
        // Accepts 15 or 18 characters: 14 or 17 digits followed by a digit or x/X. Lengths of 16
        // or 17 fail.
        String rule = "(\\d{14}[0-9xX])|(\\d{17}[0-9xX])";
        return isRegular(cdNo, rule);
    }

    /**
     * 验证手机号码
     */
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits in all: a three-digit prefix from the listed groups plus 8 more. In
        // 15[^4,\D] the class excludes '4', a comma and any non-digit, so 150–153 and 155–159
        // pass. "15412345678" fails; "13812345678" passes.
        String rule = "^((13[0-9])|(14[57])|(15[^4,\\D])|(17[0678])|(18[0-9]))\\d{8}$";
        return isRegular(mobiles, rule);
    }

    /**
     * 是否全中文字符
     */
    public static boolean isAllChinese(String str) {
        // U+4E00 to U+9FA5 is the common CJK ideograph block. Digits, spaces, Latin letters or
        // Chinese punctuation anywhere in the string make the result false.
        String rule = "[\\u4e00-\\u9fa5]+";
        return isRegular(str, rule);
    }

    /**
     * 验证拼音，没有声调
     */
    public static boolean isPinyin(String str) {
        // Exactly two groups of 2–15 letters separated by whitespace, because the first group has
        // no repeat: "zhang san" passes, while "li" alone and "zhang san feng" fail.
        String rule = "([a-zA-Z]{2,15}\\s+)[a-zA-Z]{2,15}";
        return isRegular(str, rule);
    }

    /**
     * 验证密码[0-9a-zA-Z_]{6,}
     */
    public static boolean isPasswordCorrect(String pwd) {
        // Six or more letters, digits or underscores, with no upper bound; any other character, a
        // space included, fails.
        String rule = "[0-9a-zA-Z_]{6,}";
        return isRegular(pwd, rule);
    }

    /**
     * 将list<T>转化成json字符串
     */
    public static <T extends MapBean> String objectToJsonString(List<T> entityList, int module, int page) {
        JSONArray jsonArray = new JSONArray();
        // A null list returns null rather than "", unlike the other converters here.
        if (null == entityList) {
            return null;
        }
        String jsonString = "";
        try {
            JSONObject jObject;
            for (T entity : entityList) {
                // Null entities and entries whose latitude is exactly "0" are skipped; a null
                // latitude passes this check.
                if (null != entity && !"0".equals(entity.getLat())) {
                    String name = "";
                    String name_cn = getLanguageString(entity.getName_cn(), entity.getName());
                    String nameEn = getLanguageString(entity.getName(), "");
                    // Example: name_cn "故宫" and name "Palace Museum" give "故宫(Palace Museum)".
                    // With no foreign name, the Chinese name is used alone.
                    if (!TextUtils.isEmpty(name_cn) && !TextUtils.isEmpty(nameEn)) {
                        name = name_cn + "(" + nameEn + ")";
                    } else if (!TextUtils.isEmpty(name_cn)) {
                        name = name_cn;
                    } else if (!TextUtils.isEmpty(nameEn)) {
                        name = nameEn;
                    }
                    jObject = new JSONObject();
                    // Concatenating with "" stores the id as a JSON string, whatever type getId
                    // returns.
                    jObject.put("id", "" + entity.getId());
                    jObject.put("name", replaceHtml(name));
                    // replaceHtml maps null to "", so nameCn is always present. With Android's
                    // org.json, putting a null value removes the key, so the raw fields below can
                    // be missing from an object.
                    jObject.put("nameCn", replaceHtml(entity.getName_cn()));
                    jObject.put("lat", entity.getLat());
                    jObject.put("lng", entity.getLng());
                    jObject.put("score", entity.getScore());
                    jObject.put("cover", entity.getCover());
                    jObject.put("reviewCount", entity.getReviewCount());
                    jObject.put("module", module);
                    jObject.put("page", page);
                    jsonArray.put(jObject);
                }
            }
            // A JSONException from any put leaves jsonString at "", discarding entries already
            // built.
            jsonString = JSONArrayInstrumentation.toString(jsonArray);
        } catch (JSONException e) {
        }
        return jsonString;
    }

    /**
     * 将按天分组的行程列表转换成Json字符串
     */
    public static String objectArray2String(List<List<UserTripContentEntity>> planLists) {
        JSONArray jsonArray = new JSONArray();
        String lat = "";
        try {
            for (List<UserTripContentEntity> entityList : planLists) {
                JSONArray jsonArray2 = new JSONArray();
                // A null day list still adds an empty inner array, so the outer index stays
                // aligned with the day position. Days [a], null, [b] give [[a],[],[b]].
                if (null != entityList) {
                    for (UserTripContentEntity entity : entityList) {
                        if (null != entity && !"0".equals(entity.getLat())) {
                            JSONObject jObject = new JSONObject();
                            jObject.put("id", "" + entity.getRecordId());
                            jObject.put("lat", entity.getLat());
                            jObject.put("lng", entity.getLng());
                            jObject.put("pic", entity.getPic());
                            jObject.put("moduleType", entity.getModuleType());
                            jObject.put("module", entity.getModule());
                            jObject.put("day", entity.getDay());
                            jObject.put("icon", entity.getIcon());
                            // The name falls back from Chinese to foreign and is then
                            // quote-escaped.
                            jObject.put("name", replaceHtml(getLanguageString(entity.getName_cn(), entity.getName())));
                            jObject.put("num", entity.getNum());
                            jObject.put("cover", entity.getCover());
                            jObject.put("score", entity.getScore());
                            jObject.put("reviewCount", entity.getReviewCount());
                            jObject.put("type", "" + entity.getType());
                            jsonArray2.put(jObject);
                        }
                    }
                }
                jsonArray.put(jsonArray2);
            }
            lat = JSONArrayInstrumentation.toString(jsonArray);
        } catch (JSONException e) {
        }
        return lat;
    }

    /**
     * 将UserTripContentEntity列表转换成Json字符串
     */
    public static String objectArray2JsonString(List<UserTripContentEntity> entityList) {
        JSONArray jsonArray = new JSONArray();
        String lat = "";
        try {
            // entityList must be non-null. Only JSONException is caught, so a null list throws
            // NullPointerException out of the method.
            for (UserTripContentEntity entity : entityList) {
                if (null != entity && !"0".equals(entity.getLat())) {
                    JSONObject jObject = new JSONObject();
                    jObject.put("id", "" + entity.getRecordId());
                    jObject.put("lat", entity.getLat());
                    jObject.put("lng", entity.getLng());
                    jObject.put("pic", entity.getPic());
                    jObject.put("moduleType", entity.getModuleType());
                    jObject.put("module", entity.getModule());
                    jObject.put("day", entity.getDay());
                    jObject.put("icon", entity.getIcon());
                    // Escapes quotes inline with the same replacements as replaceHtml.
                    // getLanguageString never returns null, so no null guard is needed here.
                    jObject.put("name", getLanguageString(entity.getName_cn(), entity.getName()).replace("'", "&#39;").replace("\"", "&#34;"));
                    jObject.put("num", entity.getNum());
                    jObject.put("cover", entity.getCover());
                    jObject.put("score", entity.getScore());
                    jObject.put("reviewCount", entity.getReviewCount());
                    jObject.put("type", "" + entity.getType());
                    jsonArray.put(jObject);
                }
            }
            lat = JSONArrayInstrumentation.toString(jsonArray);
        } catch (JSONException e) {
        }
        return lat;
    }

    public static String mapTrip2JsonString(List<UserTripContentEntity> entityLists, int lineCount, int day, Integer groupCount) {
        // A null groupCount defaults to 50. This is the stride between lines in the num numbering
        // below.
        if (null == groupCount) {
            groupCount = 50;
        }
        JSONArray jsonArray = new JSONArray();
        String lat = "";
        try {
            for (int i = 0; i < entityLists.size(); i++) {
                UserTripContentEntity entity = entityLists.get(i);
                // getLat() is called directly, so a null latitude raises NullPointerException. The
                // broad catch below turns that into a "" result.
                if (null != entity && !entity.getLat().equals("0")) {
                    JSONObject jObject = new JSONObject();
                    jObject.put("id", "" + entity.getId());
                    jObject.put("lat", entity.getLat());
                    jObject.put("lng", entity.getLng());
                    jObject.put("score", entity.getScore());
                    jObject.put("reviewCount", entity.getReviewCount());
                    jObject.put("moduleType", entity.getModuleType());
                    jObject.put("module", entity.getModuleType());
                    jObject.put("name", replaceHtml(getLanguageString(entity.getName_cn(), entity.getName())));
                    // i counts every list position, skipped ones included, so the numbers can have
                    // gaps. Example: groupCount 50, lineCount 2 and i 3 give 50 * 2 + 3 = 103.
                    jObject.put("num", groupCount * lineCount + i);
                    // tag is the day argument, the same for every object in this call.
                    jObject.put("tag", day);
                    jsonArray.put(jObject);
                }
            }
            lat = JSONArrayInstrumentation.toString(jsonArray);
        } catch (Exception e) {
        }
        return lat;
    }

    public static String replaceHtml(String String) {
        // Null becomes "", so callers can escape possibly missing names without checking first.
        if (null == String) {
            return "";
        }
        // Quotes become numeric character references, so the text holds no raw quote characters.
        // Tom's becomes Tom&#39;s, and "A" becomes &#34;A&#34;.
        return String.replace("'", "&#39;").replace("\"", "&#34;");
    }

    /**
     * 将list<TrackEntit>转化成json字符串
     */
    public static String objectTrackJsonString(List<TrackEntity> entityList) {
        JSONArray jsonArray = new JSONArray();
        String lat = "";
        try {
            for (TrackEntity entity : entityList) {
                // There is no null check on the entity or its latitude, and only JSONException is
                // caught. Entries must therefore be non-null, with non-null getLat() and
                // getContent().
                if (!entity.getLat().equals("0")) {
                    JSONObject jObject = new JSONObject();
                    jObject.put("id", "" + entity.getRecordId());
                    jObject.put("lat", entity.getLat());
                    jObject.put("lng", entity.getLng());
                    jObject.put("cover", entity.getCover());
                    jObject.put("module", entity.getModuleType());
                    jObject.put("name", replaceHtml(entity.getName()));
                    jObject.put("score", entity.getScore());
                    jObject.put("day", entity.getDay());
                    jObject.put("parent", entity.getParent());
                    // replaceAll takes a regex, and \n there matches a newline, so multi-line
                    // content becomes one line. Carriage returns are kept.
                    jObject.put("content", entity.getContent().replaceAll("\\n", " "));
                    jsonArray.put(jObject);
                }
            }
            lat = JSONArrayInstrumentation.toString(jsonArray);
        } catch (JSONException e) {
        }
        return lat;
    }

    public static String objectUserTrackJsonString(ArrayList<String> latList, ArrayList<String> lngList) {
        JSONArray jsonArray = new JSONArray();
        String lat = "";
        try {
            // latList drives the loop and indexes lngList at the same position, so lngList must be
            // at least as long. Pairs where either side is exactly "0" are skipped.
            for (int i = 0; i < latList.size(); i++) {
                if (!latList.get(i).equals("0") && !lngList.get(i).equals("0")) {
                    JSONObject jObject = new JSONObject();
                    jObject.put("lat", latList.get(i));
                    jObject.put("lng", lngList.get(i));
                    jsonArray.put(jObject);
                }
            }
            lat = JSONArrayInstrumentation.toString(jsonArray);
        } catch (JSONException e) {
        }
        return lat;
    }

    public static <T extends ItemInfoBean.ItemEntity> String getName(T entity) {
        String name;
        // TextUtils.isEmpty checks only null and zero length, so a blank Chinese name counts as
        // present. With a Chinese name, the two names are joined with no separator: "故宫" and
        // "Palace Museum" give "故宫Palace Museum".
        if (TextUtils.isEmpty(entity.getName_cn())) {
            name = entity.getName();
        } else {
            name = entity.getName_cn() + entity.getName();
        }
        return name;
    }

    public static String initScore(String originScore) {
        // "8" becomes "8.0". "7.5", "9.0", "10" and "0" are returned unchanged. A null argument
        // throws NullPointerException.
        if (!originScore.contains(".") && !originScore.equals("10") && !originScore.equals("0")) {
            originScore += ".0";
        }
        return originScore;
    }

    /**
     * 获取显示的名称
     *
     * @param cn 中文
     * @param un 英文
     * @return 中文为空，显示英文
     */
    public static String getLanguageString(String cn, String un) {
        String name;
        // isEmpty treats null, blank text and the word "null" as missing, so the result is never
        // null: cn wins, then un, then "".
        if (isEmpty(cn)) {
            if (isEmpty(un)) {
                name = "";
            } else {
                name = un;
            }
        } else {
            name = cn;
        }
        return name;
    }

    public static float getStarScore(String scoreString) {
        double lastScore = 0;
        try {
            // Trace for "7.5": 7.5 / 2 = 3.75, the whole part is 3, and the fraction 0.75 times
            // 0.72 is 0.54, giving 3.54. Only the fraction is scaled. Null or unparsable input is
            // caught and returns 0.
            double score = Double.valueOf(scoreString);
            int befScore = (int) (score / 2);
            double aftScore = 0.72 * (score / 2 - befScore);
            lastScore = befScore + aftScore;
        } catch (Exception e) {
        }
        return (float) lastScore;
    }

    public static String md5(String url) {
        try {
            MessageDigest md5;
            // The MD5 digest of the UTF-8 bytes, written as 32 lower-case hex digits.
            md5 = MessageDigest.getInstance("MD5");
            md5.update(url.getBytes("UTF-8"));
            byte[] messageDigest = md5.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // 0xFF & widens the signed byte to 0–255, so a byte of -1 prints as "ff" and not
                // "ffffffff".
                String t = Integer.toHexString(0xFF & aMessageDigest);
                // 如果是单个字符的话，高位设置为零
                if (t.length() == 1) {
                    hexString.append("0").append(t);
                } else {
                    hexString.append(t);
                }
            }
            // If any step throws, url is never reassigned, so the input itself is returned instead
            // of a hash.
            url = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * 验证手机号是否合格
     */
    public static boolean checkPhone(Context context, EditText phoneET, String phone) {
        boolean isCheckPhoneSuccess = false;
        // A null phone throws here. Empty input and a number that fails isMobileNO pass different
        // string resources to T.showShort; both return focus to the field and make the method
        // return false.
        if (phone.length() == 0) {
            T.showShort(context, R.string.confirm_tip_phone);
            phoneET.requestFocus();
        } else if (!isMobileNO(phone)) {
            T.showShort(context, R.string.confirm_tip_phone_error);
            phoneET.requestFocus();
        } else {
            isCheckPhoneSuccess = true;
        }
        return isCheckPhoneSuccess;
    }

    /**
     * 将按天分组的行程列表转换成Json字符串，day从0开始
     */
    public static String object2String(ArrayList<ArrayList<UserTripContentEntity>> planLists) {
        JSONArray jsonArray = new JSONArray();
        String lat = "";
        try {
            for (ArrayList<UserTripContentEntity> entityList : planLists) {
                JSONArray jsonArray2 = new JSONArray();
                if (null != entityList) {
                    for (UserTripContentEntity entity : entityList) {
                        if (null != entity && !"0".equals(entity.getLat())) {
                            JSONObject jObject = new JSONObject();
                            jObject.put("id", "" + entity.getRecordId());
                            jObject.put("lat", entity.getLat());
                            jObject.put("lng", entity.getLng());
                            jObject.put("pic", entity.getPic());
                            jObject.put("moduleType", entity.getModuleType());
                            jObject.put("module", entity.getModule());
                            // The stored day is shifted down by one, so day 1 is written as 0. The
                            // name here uses only getName(), with no Chinese fallback.
                            jObject.put("day", entity.getDay() - 1);
                            jObject.put("icon", entity.getIcon());
                            jObject.put("name", replaceHtml(entity.getName()));
                            jObject.put("num", entity.getNum());
                            jObject.put("cover", entity.getCover());
                            jObject.put("score", entity.getScore());
                            jObject.put("reviewCount", entity.getReviewCount());
                            jObject.put("type", "" + entity.getType());
                            jsonArray2.put(jObject);
                        }
                    }
                }
                jsonArray.put(jsonArray2);
            }
            lat = JSONArrayInstrumentation.toString(jsonArray);
        } catch (JSONException e) {
        }
        return lat;
    }

    /**
     * 将UserTripContentEntity列表转换成Json字符串
     */
    public static String object2JsonString(ArrayList<UserTripContentEntity> entityList) {
        JSONArray jsonArray = new JSONArray();
        String lat = "";
        try {
            for (UserTripContentEntity entity : entityList) {
                if (null != entity && !"0".equals(entity.getLat())) {
                    JSONObject jObject = new JSONObject();
                    jObject.put("id", "" + entity.getRecordId());
                    jObject.put("lat", entity.getLat());
                    jObject.put("lng", entity.getLng());
                    jObject.put("pic", entity.getPic());
                    jObject.put("moduleType", entity.getModuleType());
                    jObject.put("module", entity.getModule());
                    jObject.put("day", entity.getDay());
                    jObject.put("icon", entity.getIcon());
                    // Same fields as objectArray2JsonString, but the name is escaped through
                    // replaceHtml.
                    jObject.put("name", replaceHtml(getLanguageString(entity.getName_cn(), entity.getName())));
                    jObject.put("num", entity.getNum());
                    jObject.put("cover", entity.getCover());
                    jObject.put("score", entity.getScore());
                    jObject.put("reviewCount", entity.getReviewCount());
                    jObject.put("type", "" + entity.getType());
                    jsonArray.put(jObject);
                }
            }
            lat = JSONArrayInstrumentation.toString(jsonArray);
        } catch (JSONException e) {
        }
        return lat;
    }

    /**
     * 将路线列表转换成Json字符串
     */
    public static String routeList2String(List<UserTripContentEntity> entityList, List<Boolean> findList) {
        JSONArray jsonArray = new JSONArray();
        String lat = "";
        try {
            // Every non-null entity is written, including those with latitude "0". findList is
            // read at the same index, so it must be at least as long as entityList; a null entity
            // still uses up its index.
            for (int i = 0; i < entityList.size(); i++) {
                UserTripContentEntity entity = entityList.get(i);
                if (null != entity) {
                    JSONObject jObject = new JSONObject();
                    jObject.put("id", "" + entity.getRecordId());
                    jObject.put("lat", entity.getLat());
                    jObject.put("lng", entity.getLng());
                    jObject.put("find", findList.get(i));
                    jsonArray.put(jObject);
                }
            }
            lat = JSONArrayInstrumentation.toString(jsonArray);
        } catch (JSONException e) {
        }
        return lat;
    }

    /**
     * 获取日期的显示字符串
     */
    public static String getDateString(int month, int day, boolean isShortWordMonth) {
        String dateString;
        if (Constants.IS_ZH) {
            // The Chinese form needs no suffix: month 3, day 5 gives 3月5日.
            dateString = month + "月" + day + "日";
        } else {
            String[] briefEnMonths = {"Jan.", "Feb.", "Mar", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sept.", "Oct.", "Nov.", "Dec."};
            String[] fullEnMonths = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
            String monthEn;
            if (isShortWordMonth) {
                // month must be 1–12 because month - 1 indexes the arrays; 0 or 13 throws
                // ArrayIndexOutOfBoundsException.
                monthEn = briefEnMonths[month - 1];
            } else {
                monthEn = fullEnMonths[month - 1];
            }
            String dayPostFix;
            // 11~13用th，21、22、23、31按个位数取后缀
            switch (day > 20 ? day % 10 : day) {
                // Worked cases: 1→1st, 12→12th, 22→22nd, 23→23rd, 24→24th, 31→31st. 30 maps to 0
                // and falls to th.
                case 1:
                    dayPostFix = "st";
                    break;
                case 2:
                    dayPostFix = "nd";
                    break;
                case 3:
                    dayPostFix = "rd";
                    break;
                default:
                    dayPostFix = "th";
            }
            // Example with the short form: month 8, day 22 gives "Aug. 22nd".
            dateString = monthEn + " " + day + dayPostFix;
        }
        return dateString;
    }

    /**
     * 获取wifi租赁日期
     */
    @SuppressLint("SimpleDateFormat")
    public static String getWifiPeriod(int period, String startTime) {
        try {
            // The input must be yyyy-MM-dd; the output uses yyyy/MM/dd.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(startTime));
            String zh_wifiPeriodStartDate = sdf2.format(calendar.getTime());
            calendar.add(Calendar.DATE, period - 1);// 整数往后推,负数往前移动
            // Both ends are counted, so a period of 3 ends two days after the start date.
            String zh_wifiPeriodEndDate = sdf2.format(calendar.getTime());
            // The count and both dates fill the three format arguments of R.string.wifi_period.
            return MtaTravelApplication.getInstance().getString(R.string.wifi_period, String.valueOf(period), zh_wifiPeriodStartDate, zh_wifiPeriodEndDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A start date that fails to parse prints a stack trace and returns null.
        return null;
    }

    /**
     * 获取链接后的String
     *
     * @param itemList 数据源list
     * @param itemName 哪个TypeField的名字
     * @param LINKCHAR 链接字符
     */
    public static String getLinkedString(List itemList, String itemName, String LINKCHAR) {
        if (null != itemList && 0 != itemList.size()) {
            StringBuilder sb = new StringBuilder();
            Object entity = itemList.get(0);
            Field field = null;
            // getDeclaredFields() covers only fields declared on the first item's own class, not
            // inherited ones. Every item is read with that one Field, so all items must share that
            // class.
            Field[] fields = entity.getClass().getDeclaredFields();
            for (Field innerField : fields) {
                // Takes the first field whose name equals itemName exactly; setAccessible lets
                // private fields be read.
                if (itemName.equals(innerField.getName())) {
                    field = innerField;
                    field.setAccessible(true);
                    break;
                }
            }
            try {
                for (Object anItemList : itemList) {
                    // If no field matched, field is null and this throws NullPointerException,
                    // which is not caught. Each value is cast to String, and a null value is
                    // appended as the text "null".
                    sb.append((String) field.get(anItemList)).append(LINKCHAR);
                }
                int len = sb.length();
                // The list is non-empty, so at least one separator was appended, and removing
                // LINKCHAR.length() characters drops exactly the trailing one. ["a","b"] with ", "
                // gives "a, b".
                sb.delete(len - LINKCHAR.length(), len);
                return sb.toString();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    public static String getLinkedString(List itemList, String itemName) {
        return getLinkedString(itemList, itemName, ",");
    }


    /**
     * 获取链接后的String，每项取中文名，中文为空时取英文名
     */
    public static String getLinkedLanguangeString(List itemList, String chineselName, String uniteName, String LINKCHAR) {
        if (null != itemList && 0 != itemList.size()) {
            StringBuilder sb = new StringBuilder();
            Object entity = itemList.get(0);
            Field fieldCn = null;
            Field fieldUn = null;
            Field[] fields = entity.getClass().getDeclaredFields();
            for (Field innerField : fields) {
                if (chineselName.equals(innerField.getName())) {
                    fieldCn = innerField;
                    fieldCn.setAccessible(true);
                }
                if (uniteName.equals(innerField.getName())) {
                    fieldUn = innerField;
                    fieldUn.setAccessible(true);
                }
                // Scanning stops once both fields are found; both names may refer to the same
                // field.
                if (null != fieldCn && null != fieldUn) {
                    break;
                }
            }
            try {
                for (Object anItemList : itemList) {
                    // Each item falls back from the Chinese field to the other through
                    // getLanguageString, so an item with neither adds "" between separators.
                    sb.append(getLanguageString((String) fieldCn.get(anItemList), (String) fieldUn.get(anItemList))).append(LINKCHAR);
                }
                int len = sb.length();
                sb.delete(len - LINKCHAR.length(), len);
                return sb.toString();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * 链接数组，如list[0]+list[1]+list[2]
     *
     * @param stringList 源list
     * @param linkChar   链接字符，eg ";"
     */
    public static String joinString(List<String> stringList, String linkChar) {
        StringBuilder sb = new StringBuilder();
        for (String string : stringList) {
            sb.append(string).append(linkChar);
        }
        int len = sb.length();
        // The len check stops an empty list from deleting at a negative index, so an empty list
        // returns "". ["a","b"] with ";" gives "a;b".
        if (len > 0) {
            sb.delete(len - linkChar.length(), len);
        }
        return sb.toString();
    }

    /**
     * 获得模块的中文
     */
    public static String moduleText(String module) {
        String moduleString;
        // A switch on a String throws NullPointerException for null. Unmatched values, including
        // ones that differ only in letter case, give "".
        switch (module) {
            case "all":
                moduleString = "全品类";
                break;
            case "attraction":
                moduleString = "景点门票";
                break;
            case "hotel":
                moduleString = "酒店";
                break;
            case "restaurant":
                moduleString = "美食";
                break;
            case "shopping":
                moduleString = "购物";
                break;
            case "visa":
                moduleString = "签证";
                break;
            case "wifi":
                moduleString = "WIFI";
                break;
            case "tour":
                moduleString = "一日游";
                break;
            case "activity":
                moduleString = "娱乐活动";
                break;
            case "pickup":
                moduleString = "海外用车";
                break;
            case "insur":
                moduleString = "保险";
                break;
            default:
                moduleString = "";
                break;
        }
        return moduleString;
    }

    /**
     * 安装包签入的渠道名（清单里的 UMENG_CHANNEL），旧版活动列表按它取活动
     */
    public static String getSignature(Context context) {
        return ApkUtils.getChannelName(context);
    }

    /**
     * 旧版列表、详情的名称：中文名，没有时为外文名
     */
    public static String getDisplayName(com.travel.koubei.service.entity.BaseMapEntity entity) {
        return getLanguageString(entity.getNameCn(), entity.getName());
    }

    /**
     * 旧版地图的标记：每个地点一项（id、坐标、名称、封面、评分、点评数、模块与序号），没有坐标的略去；
     * page 从 0 起，序号接着前面各页
     */
    public static <T extends com.travel.koubei.service.entity.BaseMapEntity> String object2JsonString(ArrayList<T> entityList, int module, int page) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < entityList.size(); i++) {
                T entity = entityList.get(i);
                // isEmpty also skips null, blank and the word "null" as latitude, which the other
                // converters let through.
                if (entity == null || isEmpty(entity.getLat()) || "0".equals(entity.getLat())) {
                    continue;
                }
                JSONObject jObject = new JSONObject();
                jObject.put("id", "" + entity.getId());
                jObject.put("lat", entity.getLat());
                jObject.put("lng", entity.getLng());
                jObject.put("name", replaceHtml(getDisplayName(entity)));
                jObject.put("cover", entity.getCover());
                jObject.put("score", entity.getScore());
                jObject.put("reviewCount", entity.getReviewCount());
                jObject.put("module", module);
                // i counts skipped entries too. Example: page 1 and i 4 give 1 * 20 + 4 + 1 = 25,
                // and the first slot of page 0 is 1.
                jObject.put("num", page * 20 + i + 1);
                jsonArray.put(jObject);
            }
        } catch (JSONException e) {
        }
        // A JSONException leaves the array as built so far, and that partial array is still
        // returned.
        return JSONArrayInstrumentation.toString(jsonArray);
    }

    /**
     * 标签文字放不下一行时为 true：50dp 加文字宽度超过屏幕宽度
     */
    public static boolean calculeTextLengh(android.widget.TextView textView, Context context, String text, int windowWidth) {
        android.graphics.Rect bounds = new android.graphics.Rect();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        // getTextBounds measures in pixels, so 50dp is converted to pixels first; windowWidth must
        // be in pixels too.
        return DensityUtil.dip2px(context, 50) + bounds.width() > windowWidth;
    }

    /**
     * 毫秒时间转为 "MM-dd HH:mm:ss"
     */
    public static String convertSecondsToMMDDHHMMSSString(long time) {
        // Formats in the device's default time zone and locale, with a new formatter made on each
        // call.
        return new SimpleDateFormat("MM-dd HH:mm:ss").format(new java.util.Date(time));
    }

    /**
     * The text (UTF-8) of a response stream of the older service/net connectors, read to its end
     * and closed. No stream (every try failed) or a broken read gives what was read so far, "" at
     * first, which the parsers then reject as unparsable.
     */
    public static String converStreamToString(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return "";
        }
        try {
            byte[] buffer = new byte[4096];
            // Bytes are gathered first and decoded once at the end, so a multi-byte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * 空字符串、只有空白或 null 都算没有填写
     */
    public static boolean isNone(String s) {
        // Unlike isEmpty, the text "null" counts as filled in.
        return s == null || s.trim().length() == 0;
    }

    /**
     * 地图回传的坐标文字 "(lat, lng)" 转为请求用的 "lat,lng"
     */
    public static String converLatlngToString(String latlng) {
        // Every space is removed, and null gives "".
        return latlng == null ? "" : latlng.replace("(", "").replace(")", "").replace(" ", "");
    }

    /**
     * 毫秒时间转为 "yyyy-MM-dd"
     */
    public static String convertSecondsToYYMMDDString(long time) {
        // Uses the default time zone, so the same instant can give a different date in another
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }

    /*
     * 旧版行程添加页交给行程内容页的结果（回到行程内容页时读取一次，再复位）：
     * position 添加到第几天（-1 没有结果，0 只更新城市和国家），list 选中的地点，
     * dayCount 酒店住几晚，deleteHotel 为 1 时删掉这一天的酒店，以及行程途经的城市和国家；
     * optimizeList 是路线优化页选中的路线，recommendList 是路线推荐的结果。
     */
    private static int position = -1;
    private static int dayCount = 1;
    private static int deleteHotel = -1;
    private static ArrayList<UserTripContentEntity> list = new ArrayList<UserTripContentEntity>();
    private static ArrayList<String> cityIdList = new ArrayList<String>();
    private static ArrayList<String> cityNameList = new ArrayList<String>();
    private static ArrayList<String> countryIdList = new ArrayList<String>();
    private static ArrayList<String> countryNameList = new ArrayList<String>();
    private static ArrayList<ArrayList<UserTripContentEntity>> optimizeList = new ArrayList<ArrayList<UserTripContentEntity>>();
    private static ArrayList<ArrayList<UserTripContentEntity>> recommendList = new ArrayList<ArrayList<UserTripContentEntity>>();

    /**
     * These are plain static fields shared by every reader and writer in the process; only the
     * setters change them.
     */
    public static int getPosition() {
        return position;
    }

    public static void setPosition(int position) {
        StringUtils.position = position;
    }

    public static int getDayCount() {
        return dayCount;
    }

    public static void setDayCount(int dayCount) {
        StringUtils.dayCount = dayCount;
    }

    public static int getDeleteHotel() {
        return deleteHotel;
    }

    public static void setDeleteHotel(int deleteHotel) {
        StringUtils.deleteHotel = deleteHotel;
    }

    /**
     * Returns the stored list itself, so adding to it changes what later callers see.
     */
    public static ArrayList<UserTripContentEntity> getList() {
        return list;
    }

    public static void setList(ArrayList<UserTripContentEntity> list) {
        // Stores the caller's list itself, not a copy, so later changes through either reference
        // show up in getList.
        StringUtils.list = list;
    }

    public static ArrayList<String> getCityIdList() {
        return cityIdList;
    }

    public static void setCityIdList(ArrayList<String> cityIdList) {
        StringUtils.cityIdList = cityIdList;
    }

    public static ArrayList<String> getCityNameList() {
        return cityNameList;
    }

    public static void setCityNameList(ArrayList<String> cityNameList) {
        StringUtils.cityNameList = cityNameList;
    }

    public static ArrayList<String> getCountryIdList() {
        return countryIdList;
    }

    public static void setCountryIdList(ArrayList<String> countryIdList) {
        StringUtils.countryIdList = countryIdList;
    }

    public static ArrayList<String> getCountryNameList() {
        return countryNameList;
    }

    public static void setCountryNameList(ArrayList<String> countryNameList) {
        StringUtils.countryNameList = countryNameList;
    }

    public static ArrayList<ArrayList<UserTripContentEntity>> getOptimizeList() {
        return optimizeList;
    }

    public static void setOptimizeList(ArrayList<ArrayList<UserTripContentEntity>> optimizeList) {
        // Stores the reference as given, so a null argument makes getOptimizeList return null.
        StringUtils.optimizeList = optimizeList;
    }

    public static ArrayList<ArrayList<UserTripContentEntity>> getRecommendList() {
        return recommendList;
    }

    public static void setRecommendList(ArrayList<ArrayList<UserTripContentEntity>> recommendList) {
        // Like the other setters, this replaces the reference; the previous list is not cleared or
        // merged.
        StringUtils.recommendList = recommendList;
    }
}
