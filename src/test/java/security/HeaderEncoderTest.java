package security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HeaderEncoderTest {

    @Test
    public void requestRoundTripKeyPairsAndMetaHeader() {
        String q = "service=ExceptionMob&subService=ExceptionalTrains&excpType=EC#1&excpDateType=TM";
        String sent = HeaderEncoder.encrypt(q);
        assertNotEquals(q, sent);
        assertEquals(q, HeaderEncoder.decrypt(HeaderEncoder.REQUEST_KEY, HeaderEncoder.REQUEST_IV, sent));
        assertNotEquals(sent, HeaderEncoder.encrypt("YOUR_AES_KEY", "YOUR_AES_IV", q));
        assertEquals(q, HeaderEncoder.decrypt("YOUR_AES_KEY", "YOUR_AES_IV", HeaderEncoder.encrypt("YOUR_AES_KEY", "YOUR_AES_IV", q)));
        assertEquals(HeaderEncoder.encrypt("AES_KEY_PLACEHOL", "AES_IV_PLACEHOLD", q),
                HeaderEncoder.encrypt("AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER", q));
        byte[] bytes = {0, -1, 127, -128, 16};
        assertEquals("00ff7f8010", HeaderEncoder.toHex(bytes));
        assertArrayEquals(bytes, HeaderEncoder.hexToString(HeaderEncoder.toHex(bytes)));
        String nonce = HeaderEncoder.getNonce();
        assertTrue(nonce, nonce.matches("[0-9a-f]{16}"));
        assertNotEquals(nonce, HeaderEncoder.getNonce());
        String meta = HeaderEncoder.buildMetaValue(nonce);
        assertEquals(nonce, new String(HeaderEncoder.decodeBase64(meta), StandardCharsets.UTF_8));
    }
}
