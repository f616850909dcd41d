/*
 * Checks Utf8Decoder on text with sequences of every length and on bad input, where
 * MalformedInputException.getInputLength tells how many bytes were rejected. It also checks that a
 * direct buffer without an accessible array decodes the same as an array-backed one.
 */
package com.jh.aicalcp.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.MalformedInputException;

import org.junit.Test;

public class Utf8DecoderTest {

    // ASCII, 2-, 3- and 4-byte sequences; a malformed and a truncated sequence
    @Test
    public void decodesUtf8AndRejectsBadSequences() throws CharacterCodingException {
        // Two ASCII bytes, then a 2-, a 3- and a 4-byte sequence, then one ASCII byte; the 4-byte
        // sequence becomes two chars, a surrogate pair.
        byte[] text = {'A', 'b', (byte) 0xC3, (byte) 0xA9, (byte) 0xE4, (byte) 0xB8, (byte) 0xAD,
                (byte) 0xF0, (byte) 0x9F, (byte) 0x98, (byte) 0x80, '!'};
        assertEquals("Abé中\uD83D\uDE00!", new Utf8Decoder().decode(ByteBuffer.wrap(text)).toString());

        // E4 B8 opens a 3-byte sequence but 'b' follows. Both bytes read are reported (length 2),
        // and with REPLACE they become one U+FFFD before 'b'.
        byte[] malformed = {'a', (byte) 0xE4, (byte) 0xB8, 'b', 'c'};
        MalformedInputException e = assertThrows(MalformedInputException.class,
                () -> new Utf8Decoder().decode(ByteBuffer.wrap(malformed)));
        assertEquals(2, e.getInputLength());
        assertEquals("a\uFFFDbc", new Utf8Decoder().onMalformedInput(CodingErrorAction.REPLACE)
                .decode(ByteBuffer.wrap(malformed)).toString());

        // The input ends after three of four bytes, and all three are reported.
        byte[] truncated = {'a', (byte) 0xF0, (byte) 0x9F, (byte) 0x98};
        assertEquals(3, assertThrows(MalformedInputException.class,
                () -> new Utf8Decoder().decode(ByteBuffer.wrap(truncated))).getInputLength());

        // an encoded surrogate (ED A0 80) is malformed, its lead reported alone
        byte[] surrogate = {'a', (byte) 0xED, (byte) 0xA0, (byte) 0x80};
        // The default action is REPORT, so decoding stops at the lead byte ED.
        assertEquals(1, assertThrows(MalformedInputException.class,
                () -> new Utf8Decoder().decode(ByteBuffer.wrap(surrogate))).getInputLength());
    }

    // a buffer without an accessible array (here a direct one) decodes like an array-backed one
    @Test
    public void decodesBuffersWithoutAnAccessibleArray() throws CharacterCodingException {
        byte[] text = {'A', (byte) 0xC3, (byte) 0xA9, (byte) 0xE4, (byte) 0xB8, (byte) 0xAD};
        ByteBuffer direct = ByteBuffer.allocateDirect(text.length).put(text);
        // put leaves the position at the end; flip sets the limit to the bytes written and the
        // position to 0 so decode reads them all.
        direct.flip();
        assertEquals("Aé中", new Utf8Decoder().decode(direct).toString());
    }
}
