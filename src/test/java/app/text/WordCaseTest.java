package app.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class WordCaseTest {

    @Test
    public void capitalizeWordsChangesOnlyWordInitials() {
        // null delimiters: whitespace separates words, runs of it included; the rest stays as it is
        assertEquals("Hello  WORLD\tX", WordCase.capitalizeWords("hello  wORLD\tx", (char[]) null));
        // title case, not upper case: U+01C6 becomes U+01C5, not U+01C4
        assertEquals("\u01C5emal", WordCase.capitalizeWords("\u01C6emal", (char[]) null));
        // given delimiters replace whitespace
        assertEquals("New-Delhi jn", WordCase.capitalizeWords("new-delhi jn", '-'));
    }

    @Test
    public void capitalizeFullyLowercasesTheRest() {
        assertEquals("Mumbai Central", WordCase.capitalizeFullyDefault("mUMBAI CENTRAL"));
        assertEquals("Kota jn-Rtm", WordCase.capitalizeFully("KOTA JN-RTM", '-'));
    }

    @Test
    public void emptyInputOrEmptyDelimitersReturnTheInputUnchanged() {
        assertEquals("", WordCase.capitalizeWords("", (char[]) null));
        assertNull(WordCase.capitalizeFully(null, (char[]) null));
        assertEquals("hELLO wORLD", WordCase.capitalizeWords("hELLO wORLD"));
        assertEquals("hELLO wORLD", WordCase.capitalizeFully("hELLO wORLD", new char[0]));
    }
}
