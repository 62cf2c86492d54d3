/*
 * Stand-in for the text codec library (com.text.codec) the app applies to titles from the server, which
 * no registry serves: turns HTML character references in the text back into characters.
 */
package com.text.codec;

import org.apache.commons.lang3.StringEscapeUtils;

public class TextConverter {

    public static String convert(String text) {
        return StringEscapeUtils.unescapeHtml4(text);
    }
}
