package c.y;

import java.util.List;

import kotlin.text.StringsKt;

/**
 * Stand-in for Kotlin's CharSequence helpers (kotlin.text), handing on to kotlin-stdlib. The int
 * and Object arguments are Kotlin's default-argument mask and marker: bit k (value 1 << k)
 * stands for the k-th parameter after the text, counted from 0; a set bit uses that parameter's
 * default (G(text, ch, 5, true, 6, null) is text.indexOf(ch): from index 0, case-sensitive).
 * Kotlin's own $default methods are synthetic, which javac does not see, so the defaults are
 * filled in here.
 */
public class u {
    /** indexOf(char, startIndex = 0, ignoreCase = false) */
    public static int G(CharSequence text, char ch, int index, boolean flag, int mask, Object extra) {
        return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : index, (mask & 4) == 0 && flag);
    }

    /** indexOf(String, startIndex = 0, ignoreCase = false) */
    public static int H(CharSequence text, String str, int index, boolean flag, int mask, Object extra) {
        return StringsKt.indexOf(text, str, (mask & 2) != 0 ? 0 : index, (mask & 4) == 0 && flag);
    }

    /** lastIndexOf(char, startIndex = lastIndex, ignoreCase = false) */
    public static int L(CharSequence text, char ch, int index, boolean flag, int mask, Object extra) {
        return StringsKt.lastIndexOf(text, ch, (mask & 2) != 0 ? text.length() - 1 : index, (mask & 4) == 0 && flag);
    }

    /** removeSuffix */
    public static String V(String text, CharSequence suffix) {
        return StringsKt.removeSuffix(text, suffix);
    }

    /** split(vararg delimiters: Char, ignoreCase = false, limit = 0) */
    public static List<String> Y(CharSequence text, char[] chars, boolean flag, int limit, int mask, Object extra) {
        return StringsKt.split(text, chars, (mask & 2) == 0 && flag, (mask & 4) != 0 ? 0 : limit);
    }

    /** contains(char, ignoreCase = false) */
    public static boolean x(CharSequence text, char ch, boolean flag, int mask, Object extra) {
        return StringsKt.contains(text, ch, (mask & 2) == 0 && flag);
    }

    /** contains(other: CharSequence, ignoreCase = false) */
    public static boolean y(CharSequence text, CharSequence other, boolean flag, int mask, Object extra) {
        return StringsKt.contains(text, other, (mask & 2) == 0 && flag);
    }

    /** trim: without leading and trailing whitespace. */
    public static CharSequence g0(CharSequence text) {
        return StringsKt.trim(text);
    }
}
