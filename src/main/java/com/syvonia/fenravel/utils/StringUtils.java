package com.syvonia.fenravel.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字缩写与汉字转拼音
 */
public class StringUtils {
    private static Transliterator hanToLatin;

    /**
     * 以万为单位保留一位小数，如 12345 → "1.2"（调用方加 "w"）
     */
    public static String formatTenThousand(int count) {
        return String.format("%.1f", count / 10000.0);
    }

    /**
     * 每个字前加一个空格再接它的拼音（非汉字原样），如 "张三" → " zhang san"；下标 1 为首字母
     */
    public static String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : syllables(text)) {
            sb.append(' ').append(syllable);
        }
        return sb.toString();
    }

    /**
     * 每个字拼音的首字母，如 "张三" → "zs"
     */
    public static String toPinyinInitials(String text) {
        StringBuilder sb = new StringBuilder();
        for (String syllable : syllables(text)) {
            sb.append(syllable.charAt(0));
        }
        return sb.toString();
    }

    /**
     * 第一个字拼音的首字母（大写），空串时为 ""
     */
    public static String toFirstLetterPinyin(String text) {
        String initials = toPinyinInitials(text);
        return initials.isEmpty() ? "" : initials.substring(0, 1).toUpperCase();
    }

    private static List<String> syllables(String text) {
        List<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                String py = latin().transliterate(String.valueOf(c)).trim();
                list.add(py.isEmpty() ? String.valueOf(c) : py);
            } else {
                list.add(String.valueOf(Character.toLowerCase(c)));
            }
        }
        return list;
    }

    private static synchronized Transliterator latin() {
        if (hanToLatin == null) {
            hanToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return hanToLatin;
    }
}
