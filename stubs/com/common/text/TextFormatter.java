/*
 * Stand-in for com.common.text.TextFormatter, a text helper library no registry serves:
 * format(String) tidies a title for use as a song name (no line breaks, single spaces, trimmed).
 */
package com.common.text;

public class TextFormatter {

    /** The text on one line with runs of white space made one space and the ends trimmed; null gives "". */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replaceAll("\\s+", " ").trim();
    }
}
