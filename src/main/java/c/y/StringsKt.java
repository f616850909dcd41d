/*
 * Gives Java callers Kotlin's string search, split, replace and trim helpers, including forms that
 * take Kotlin's default-argument mask so a caller can leave parameters at their defaults. Each
 * masked method turns the set bits into the default values itself and then calls the plain
 * kotlin-stdlib overload, so no state is kept between calls.
 */
package c.y;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.StringCompanionObject;

/**
 * Static facade that forwards the text helpers to {@link kotlin.text.StringsKt}.
 */
public final class StringsKt {
    /**
     * Every method here forwards its arguments to the same-named static in kotlin.text.StringsKt.
     * Results, exceptions and null handling are those of kotlin-stdlib.
     */
    public static <T> void appendElement(Appendable appendable, T value, Function1<? super T, ? extends CharSequence> mapper) throws IOException {
        kotlin.text.StringsKt.appendElement(appendable, value, mapper);
    }

    /**
     * The trailing int and Object arguments are Kotlin's default-argument mask and marker, as its
     * $default methods take them (which javac does not see): bit k (value 1 << k) stands for the
     * k-th parameter after the text, counted from 0, and a set bit uses that parameter's default
     * (indexOf(text, ch, 5, true, 6, null) is text.indexOf(ch): from index 0, case-sensitive).
     * The marker is never read.
     */
    public static int indexOf(CharSequence text, char ch, int index, boolean flag, int mask, Object extra) {
        // indexOf("aXa", 'x', 2, true, 2, null) searches from 0 ignoring case and returns 1; with
        // mask 0 it would search from 2 and return -1.
        return kotlin.text.StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : index, (mask & 4) == 0 && flag);
    }

    public static int indexOf(CharSequence text, String str, int index, boolean flag, int mask, Object extra) {
        return kotlin.text.StringsKt.indexOf(text, str, (mask & 2) != 0 ? 0 : index, (mask & 4) == 0 && flag);
    }

    public static int lastIndexOf(CharSequence text, char ch, int index, boolean flag, int mask, Object extra) {
        // Bit 2 stands for the start index, whose default is the last index, so
        // lastIndexOf("abca", 'a', 0, false, 2, null) starts at 3 and returns 3; bit 4 makes the
        // search case-sensitive.
        return kotlin.text.StringsKt.lastIndexOf(text, ch, (mask & 2) != 0 ? text.length() - 1 : index, (mask & 4) == 0 && flag);
    }

    public static String removeSuffix(String text, CharSequence suffix) {
        return kotlin.text.StringsKt.removeSuffix(text, suffix);
    }

    public static List<String> split(CharSequence text, char[] chars, boolean flag, int limit, int mask, Object extra) {
        // Here the flag is bit 1 and the limit bit 2, as chars take bit 0; a defaulted limit of 0
        // means no limit, so split("a,b,c", a char array of ',', false, 1, 4, null) gives a, b and
        // c.
        return kotlin.text.StringsKt.split(text, chars, (mask & 2) == 0 && flag, (mask & 4) != 0 ? 0 : limit);
    }

    public static String trimMargin(String text, String delimiter, int mask, Object extra) {
        // Mask 1 replaces delimiter with "|", so each line loses its leading blanks up to and
        // including "|".
        return kotlin.text.StringsKt.trimMargin(text, (mask & 1) != 0 ? "|" : delimiter);
    }

    public static Comparator<String> getCASE_INSENSITIVE_ORDER(StringCompanionObject receiver) {
        return kotlin.text.StringsKt.getCASE_INSENSITIVE_ORDER(receiver);
    }

    public static boolean contains(CharSequence text, char ch, boolean flag, int mask, Object extra) {
        // One parameter comes between the text and the flag, so the flag is bit 1 (value 2).
        return kotlin.text.StringsKt.contains(text, ch, (mask & 2) == 0 && flag);
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean flag, int mask, Object extra) {
        return kotlin.text.StringsKt.contains(text, other, (mask & 2) == 0 && flag);
    }

    public static boolean startsWith(String text, String str, int index, boolean flag, int mask, Object extra) {
        // Only the flag bit is read; index is passed as given whatever bit 2 holds.
        return kotlin.text.StringsKt.startsWith(text, str, index, (mask & 4) == 0 && flag);
    }

    public static boolean endsWith(String text, String suffix, boolean flag) {
        return kotlin.text.StringsKt.endsWith(text, suffix, flag);
    }

    public static boolean endsWith(String text, String suffix, boolean flag, int mask, Object extra) {
        return kotlin.text.StringsKt.endsWith(text, suffix, (mask & 2) == 0 && flag);
    }

    public static boolean startsWith(String text, String other, int index, boolean flag) {
        return kotlin.text.StringsKt.startsWith(text, other, index, flag);
    }

    public static String replace(String text, char oldChar, char newChar, boolean flag, int mask, Object extra) {
        // oldChar and newChar take bits 0 and 1, so the flag is bit 2 (value 4); a set bit gives a
        // case-sensitive replace.
        return kotlin.text.StringsKt.replace(text, oldChar, newChar, (mask & 4) == 0 && flag);
    }

    public static String replace(String text, String str, String replacement, boolean flag, int mask, Object extra) {
        return kotlin.text.StringsKt.replace(text, str, replacement, (mask & 4) == 0 && flag);
    }

    public static boolean startsWith(String text, String prefix, boolean flag, int mask, Object extra) {
        return kotlin.text.StringsKt.startsWith(text, prefix, (mask & 2) == 0 && flag);
    }

    public static boolean startsWith(String text, String prefix, boolean flag) {
        return kotlin.text.StringsKt.startsWith(text, prefix, flag);
    }

    public static String repeat(CharSequence text, int count) {
        // A negative count makes kotlin-stdlib throw IllegalArgumentException; 0 gives an empty
        // string.
        return kotlin.text.StringsKt.repeat(text, count);
    }

    public static CharSequence trim(CharSequence text) {
        return kotlin.text.StringsKt.trim(text);
    }
}
