/*
 * Turns counts into short display strings, using a "w" suffix or "万" for large values, and finds
 * the index of a value in an int array.
 */
package com.syvonia.fenravel.utils;

public class NumberFormatUtils {
	/**
	 * Counts of 10000 or more are passed to StringUtils.formatTenThousand with "w" appended;
	 * smaller counts, including negatives, print as plain integers.
	 */
	public static String formatCount(int count) {
		if (count >= 10000) {
            return StringUtils.formatTenThousand(count) + "w";
		} else {
			return String.valueOf(count);
		}
	}

    /**
     * Zero returns defaultStr, and negative counts are printed as numbers.
     */
    public static String formatCountOrDefault(int count, String defaultStr) {
        String rs = defaultStr;
        if (count >= 10000) {
            rs = StringUtils.formatTenThousand(count) + "w";
        } else if (count != 0) {
            rs = String.valueOf(count);
        }
        return rs;
    }

	/**
	 * The threshold here is 100000, not 10000. Example: 123456 becomes "12.3万". String.format uses
	 * the default locale, so the decimal separator can differ.
	 */
	public static String formatWan(int source) {
		if (source < 100000) {
			return String.valueOf(source);
		}
		return String.format("%.1f", source / 10000.0) + "万";
	}

	/**
	 * Returns the first matching index, or -1 when the value is absent.
	 */
	public static int indexOf(int[] array, int valueToFind) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == valueToFind) {
				return i;
			}
		}
		return -1;
	}
}
