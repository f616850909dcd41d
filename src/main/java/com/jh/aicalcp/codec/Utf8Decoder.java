package com.jh.aicalcp.codec;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CoderResult;

/**
 * UTF-8解码工具类
 */
public class Utf8Decoder extends CharsetDecoder {

    private static final Charset utf8 = Charset.forName("UTF-8");

    /**
     * Average and maximum are both 1.0 chars per byte: no sequence yields more chars than bytes,
     * and a 4-byte sequence yields two.
     */
    public Utf8Decoder() {
        super(utf8, 1.0f, 1.0f);
    }

    /**
     * 解码UTF-8数据 (both buffers array-backed; decodeLoop sees to that)
     * @param in 输入字节缓冲区
     * @param out 输出字符缓冲区
     * @return 编码结果
     */
    private CoderResult decodeUtf8(ByteBuffer in, CharBuffer out)
    {
        // both buffers are accessed through their backing arrays
        final byte[] input = in.array();
        // Buffer positions become backing-array indexes here and are turned back by setPositions,
        // so both buffers must be array-backed.
        int ip = in.arrayOffset() + in.position();
        final int input_end = in.arrayOffset() + in.limit();

        final char[] output = out.array();
        int op = out.arrayOffset() + out.position();
        final int op_end = out.arrayOffset() + out.limit();

        // copy the leading ASCII run as far as both buffers allow
        final int ascii_end = Math.min(input_end - ip, op_end - op) + op;
        // Bounding by both remaining spaces lets this loop skip per-buffer checks; a byte read as
        // non-negative is 0x00 to 0x7F.
        while (op < ascii_end && input[ip] >= 0) {
            output[op++] = (char) input[ip++];
        }

        while(ip < input_end) {
            // Shifts of the signed byte sign-extend, so b1 >> 5 == -2 matches 110xxxxx, b1 >> 4 ==
            // -2 matches 1110xxxx and b1 >> 3 == -2 matches 11110xxx.
            byte b1 = input[ip];
            if(b1 >= 0) {
                if(op >= op_end) {
                    return flushResult(in, ip, input_end, out, op, 1);
                }
                output[op++] = (char) b1;
                ip++;
            }
            else if(b1 >> 5 == -2)
            {
                // 2-byte encoding
                if(input_end - ip < 2 || op >= op_end) {
                    // A truncated sequence gives UNDERFLOW and a full output gives OVERFLOW;
                    // either way the position stays on the lead byte, so the whole sequence is
                    // read again on the next call.
                    return flushResult(in, ip, input_end, out, op, 2);
                }

                byte b2 = input[ip + 1];

                if(isInvalidTwoByte(b1, b2)) {
                    return malformedResult(in, ip, out, op, 2);
                }

                // The XOR with 0xf80 clears the marker bits and the sign extension: C3 A9 gives
                // 0xF69 ^ 0xF80 = 0xE9.
                output[op++] = (char) (b1 << 6 ^ b2 ^ 0xf80);
                ip += 2;
            }
            else if(b1 >> 4 == -2)
            {
                // 3-byte encoding
                if(input_end - ip < 3 || op >= op_end) {
                    return flushResult(in, ip, input_end, out, op, 3);
                }

                byte b2 = input[ip + 1];
                byte b3 = input[ip + 2];

                if(isInvalidThreeByte(b1, b2, b3)) {
                    return malformedResult(in, ip, out, op, 3);
                }

                // For E4 B8 AD the XORs give 0xFFFE4E2D, and the char cast keeps the low 16 bits,
                // 0x4E2D.
                output[op++] = (char) (b1 << 12 ^ b2 << 6 ^ b3 ^ 0x1f80);
                ip += 3;
            }
            else if(b1 >> 3 == -2)
            {
                // 4-byte encoding, written out as a surrogate pair
                if(input_end - ip < 4 || op_end - op < 2) {
                    return flushResult(in, ip, input_end, out, op, 4);
                }

                byte b2 = input[ip + 1];
                byte b3 = input[ip + 2];
                byte b4 = input[ip + 3];
                // F0 9F 98 80 assembles to 0x1F600.
                int uc = (b1 & 0x07) << 18 | (b2 & 0x3f) << 12 | (b3 & 0x3f) << 6 | (b4 & 0x3f);

                // The range check rejects overlong forms below 0x10000 and values above 0x10FFFF.
                if(isInvalidFourByte(b2, b3, b4) ||
                        !SurrogatePairs.isSupplementary(uc)) {
                    return malformedResult(in, ip, out, op, 4);
                }

                output[op++] = SurrogatePairs.highSurrogate(uc);
                output[op++] = SurrogatePairs.lowSurrogate(uc);
                ip += 4;
            }
            else {
                // invalid (1111 1xxx) value found
                return malformedResult(in, ip, out, op, 1);
            }
        }

        return flushResult(in, ip, input_end, out, op, 0);
    }

    /**
     * Reads the bc - 1 bytes after the lead; a non-continuation at step i reports only the lead
     * and the i - 1 continuations before it.
     */
    private static CoderResult checkMalformed(ByteBuffer in, int bc) {
        for(int i = 1; i < bc; i++) {
            if(isNotContinuation(in.get())) {
                return CoderResult.malformedForLength(i);
            }
        }

        return CoderResult.malformedForLength(bc);
    }

    /**
     * 返回一个错误结果
     * @param in The input byte buffer
     * @param ip Index of the current position
     * @param op Index of the output buffer
     * @param error_length Length of the byte sequence being examined (1 to 4)
     * @return the result of {@link #malformedLength(ByteBuffer, int)}
     */
    private static CoderResult malformedResult(ByteBuffer in, int ip, CharBuffer out, int op, int error_length) {
        // rewind on error
        ((Buffer) in).position(ip - in.arrayOffset());
        // malformedLength moves the buffer position while inspecting; setPositions then puts it
        // back on the lead byte, where the reported malformed length starts.
        final CoderResult result = malformedLength(in, error_length);
        setPositions(in, ip, out, op);
        return result;
    }

    /**
     * 分析错误的字节类型
     * @param in The Input ByteBuffer, positioned at the first byte of the sequence
     * @param length The length is the possible length of error bytes
     * @return CoderResult.UNDERFLOW or CoderResult.malformedForLength
     */
    public static CoderResult malformedLength(ByteBuffer in, int length) {
        // Lengths count from the lead byte; UNDERFLOW means too few bytes remain to judge an
        // obsolete 5- or 6-byte form.
        byte b1, b2;

        switch(length) {
            case 1:
                b1 = in.get();
                // lead bytes of the obsolete 5- and 6-byte forms
                if(b1 >> 2 == -2) {
                    if (in.remaining() < 4)
                        return CoderResult.UNDERFLOW;
                    return checkMalformed(in, 5);
                } else if(b1 >> 1 == -2) {
                    if (in.remaining() < 5)
                        return CoderResult.UNDERFLOW;
                    return checkMalformed(in, 6);
                } else {
                    return CoderResult.malformedForLength(1);
                }
            case 2:
                // Only the lead is reported, so the byte after it is decoded afresh.
                return CoderResult.malformedForLength(1);

            case 3:
                b1 = in.get();
                b2 = in.get();
                // E0 followed by 80 to 9F is overlong and ED followed by A0 to BF a surrogate, so
                // only the lead is reported; otherwise the third byte is the bad one and two bytes
                // are reported.
                if(b1 == (byte)0xE0 && (b2 & 0xE0) == 0x80 ||
                        b1 == (byte)0xED && (b2 & 0xE0) == 0xA0 ||
                        isNotContinuation(b2)) {
                    return CoderResult.malformedForLength(1);
                }

                return CoderResult.malformedForLength(2);

            case 4:
                int b1val = in.get() & 0xff;
                int b2val = in.get() & 0xff;
                // Leads above F4, F0 with a second byte below 90 (overlong) and F4 with one above
                // 8F (beyond U+10FFFF) report the lead alone.
                if((b1val > 0xF4) ||
                        (b1val == 0xF0 && (b2val < 0x90 || b2val > 0xBF)) ||
                        (b1val == 0xF4 && (b2val & 0xF0) != 0x80) ||
                        isNotContinuation(b2val)) {
                    return CoderResult.malformedForLength(1);
                }
                if(isNotContinuation(in.get()))
                    return CoderResult.malformedForLength(2);

                return CoderResult.malformedForLength(3);
            default:
                throw new IllegalStateException();
        }
    }

    // ip and op are indexes into the backing arrays
    static final void setPositions(Buffer in, int ip, Buffer out, int op) {
        in.position(ip - in.arrayOffset());
        out.position(op - out.arrayOffset());
    }

    /**
     * possible_bytes is the length of the sequence that stopped decoding, 0 at end of input;
     * OVERFLOW only when that many bytes remain, so output space was the limit.
     */
    private static CoderResult flushResult(Buffer in, int ip, int input_end, Buffer out, int op, int possible_bytes)
    {
        setPositions(in, ip, out, op);
        return possible_bytes != 0 && input_end - ip >= possible_bytes ?
                CoderResult.OVERFLOW :
                CoderResult.UNDERFLOW;
    }

    @Override
    protected CoderResult decodeLoop(ByteBuffer in, CharBuffer out) {
        if (in.hasArray() && out.hasArray()) {
            return decodeUtf8(in, out);
        }
        // A direct or read-only buffer has no accessible array: decode through array-backed
        // copies and move both positions on by what was read and written.
        ByteBuffer inCopy = ByteBuffer.allocate(in.remaining());
        ((Buffer) inCopy.put(in.duplicate())).flip();
        CharBuffer outCopy = CharBuffer.allocate(out.remaining());
        CoderResult result = decodeUtf8(inCopy, outCopy);
        ((Buffer) in).position(in.position() + inCopy.position());
        out.put((CharBuffer) ((Buffer) outCopy).flip());
        return result;
    }

    /**
     * 两字节序列：首字节为0xC0或0xC1（过长编码），或第二个字节不是10xxxxxx时无效
     * @param b1 First byte
     * @param b2 Second byte
     * @return True when b1 and b2 cannot represent an actual UTF-8 character
     */
    private static final boolean isInvalidTwoByte(int b1, int b2) {
        return (b1 & 0x1e) == 0 || (b2 & 0xC0) != 0x80;
    }

    // overlong 0xE0 sequences, surrogates (0xED A0 to BF) and missing continuation bytes are invalid
    private static boolean isInvalidThreeByte(int b1, int b2, int b3) {
        return (((b1 == (byte)0xE0) && ((b2 & 0xE0) == 0x80)) ||
                ((b1 == (byte)0xED) && ((b2 & 0xE0) == 0xA0)) ||
                ((b2 & 0xC0) != 0x80) ||
                ((b3 & 0xC0) != 0x80));
    }

    /**
     * Called with the three continuation bytes, not the lead.
     */
    private static final boolean isInvalidFourByte(int b1, int b2, int b3) {
        return ((b1 & 0xC0) != 0x80 || (b2 & 0xC0) != 0x80 || (b3 & 0xC0) != 0x80);
    }

    private static boolean isNotContinuation(int b) {
        return (b & 0xc0) != 0x80;
    }

    private static class SurrogatePairs {
      /**
       * Returns the high surrogate of a surrogate pair
       */
        public static char highSurrogate(int codePoint) {
            // For 0x1F600: 0xF600 >> 10 = 0x3D, giving 0xD83D.
            return (char) ((codePoint - 0x10000) >> 10 & 0x3ff | 0xd800);
        }

        /**
         * Returns the low surrogate of a surrogate pair
         */
        public static char lowSurrogate(int codePoint) {
            // For 0x1F600: 0xF600 & 0x3FF = 0x200, giving 0xDE00.
            return (char) ((codePoint - 0x10000) & 0x3ff | 0xdc00);
        }

        /**
         * Returns whether a code point is a supplementary
         */
        public static boolean isSupplementary(int codePoint) {
            return codePoint >= 0x10000 && codePoint <= 0x10FFFF;
        }
    }
}
