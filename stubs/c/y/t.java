package c.y;

import java.util.Comparator;

import kotlin.jvm.internal.StringCompanionObject;
import kotlin.text.StringsKt;

/**
 * Stand-in for Kotlin's String helpers (kotlin.text, the JVM ones), handing on to kotlin-stdlib.
 * The int and Object arguments are Kotlin's default-argument mask and marker: bit k (value 1 << k)
 * stands for the k-th parameter after the text, counted from 0; a set bit uses that parameter's
 * default (t(text, prefix, true, 2, null) is text.startsWith(prefix), case-sensitive). Kotlin's
 * own $default methods are synthetic, which javac does not see, so the defaults are filled in here.
 */
public class t {
    /** endsWith(suffix, ignoreCase = false) */
    public static boolean g(String text, String suffix, boolean flag, int mask, Object extra) {
        return StringsKt.endsWith(text, suffix, (mask & 2) == 0 && flag);
    }

    /** endsWith(suffix, ignoreCase) */
    public static boolean h(String text, String suffix, boolean flag) {
        return StringsKt.endsWith(text, suffix, flag);
    }

    /** String.CASE_INSENSITIVE_ORDER */
    public static Comparator<String> i(c.u.d.v receiver) {
        return StringsKt.getCASE_INSENSITIVE_ORDER(StringCompanionObject.INSTANCE);
    }

    /** repeat: the text count times; a negative count throws. */
    public static String l(CharSequence text, int count) {
        return StringsKt.repeat(text, count);
    }

    /** replace(oldChar, newChar, ignoreCase = false) */
    public static String o(String text, char oldChar, char newChar, boolean flag, int mask, Object extra) {
        return StringsKt.replace(text, oldChar, newChar, (mask & 4) == 0 && flag);
    }

    /** replace(oldValue, newValue, ignoreCase = false) */
    public static String p(String text, String str, String replacement, boolean flag, int mask, Object extra) {
        return StringsKt.replace(text, str, replacement, (mask & 4) == 0 && flag);
    }

    /** startsWith(prefix, startIndex, ignoreCase) */
    public static boolean q(String text, String other, int index, boolean flag) {
        return StringsKt.startsWith(text, other, index, flag);
    }

    /** startsWith(prefix, ignoreCase) */
    public static boolean r(String text, String prefix, boolean flag) {
        return StringsKt.startsWith(text, prefix, flag);
    }

    /** startsWith(prefix, startIndex, ignoreCase = false) */
    public static boolean s(String text, String str, int index, boolean flag, int mask, Object extra) {
        return StringsKt.startsWith(text, str, index, (mask & 4) == 0 && flag);
    }

    /** startsWith(prefix, ignoreCase = false) */
    public static boolean t(String text, String prefix, boolean flag, int mask, Object extra) {
        return StringsKt.startsWith(text, prefix, (mask & 2) == 0 && flag);
    }
}
