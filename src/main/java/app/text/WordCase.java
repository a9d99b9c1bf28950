package app.text;

import org.apache.commons.lang3.StringUtils;

/**
 * Word capitalization helpers.
 */
public class WordCase {



    /**
     * Converts the first character of each word to title case and leaves the other
     * characters unchanged. A {@code null} delimiter array means words are separated
     * by whitespace; an empty one returns the input unchanged.
     *
     * @param str
     *            text to capitalize
     * @param delimiters
     *            characters that separate words
     * @return the capitalized text, or the input if it is empty
     */
    public static String capitalizeWords(final String str, final char... delimiters) {

        // Both guards return the input as it is. A null delimiter array does not return here; it
        // falls through and means whitespace.
        if (StringUtils.isEmpty(str) || (delimiters == null ? -1 : delimiters.length) == 0) {
            // nothing to capitalize, or an empty delimiter array
            return str;
        }

        // Characters are changed only in this copy. Only word-initial characters change, so "hello
        // wORLD" becomes "Hello WORLD".
        final char[] buffer = str.toCharArray();

        boolean capitalizeNext = true;

        for (int i = 0; i < buffer.length; i++) {
            final char ch = buffer[i];

            // Consecutive delimiters keep the flag set, so the next non-delimiter is still
            // capitalized.
            if (isDelimiter(ch, delimiters)) {
                capitalizeNext = true;
            } else if (capitalizeNext) {
                // Title case rather than upper case matters for characters whose title form
                // differs from their upper form.
                buffer[i] = Character.toTitleCase(ch);
                capitalizeNext = false;
            }
        }

        return new String(buffer);

    }
    /**
     * A null array makes isDelimiter treat whitespace as the separator.
     */
    public static String capitalizeFullyDefault(final String str) {

        return capitalizeFully(str, (char[]) null);

    }

    /**
     * Lowercases the text and then capitalizes the first character of each word.
     */
    public static String capitalizeFully(final String str, final char... delimiters) {

        if (StringUtils.isEmpty(str) || (delimiters == null ? -1 : delimiters.length) == 0) {
            // nothing to capitalize, or an empty delimiter array
            return str;
        }

        // Lowercasing first turns "hELLO" into "Hello". The guard above is repeated so an empty
        // delimiter array also skips lowercasing.
        return capitalizeWords(str.toLowerCase(), delimiters);

    }

    private static boolean isDelimiter(final char ch, final char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        } else {
            for (final char delimiter : delimiters) {
                if (ch == delimiter) {
                    return true;
                }
            }
            return false;
        }
    }



}
