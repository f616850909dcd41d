package c.y;

import kotlin.text.StringsKt;

/**
 * Stand-in for Kotlin's indent helpers (kotlin.text), handing on to kotlin-stdlib. The int and
 * Object arguments are Kotlin's default-argument mask and marker
 * (Kotlin's own $default methods are synthetic, which javac does not see).
 */
public class m {
    /** trimMargin(marginPrefix = "|"): mask 1 uses the default prefix. */
    public static String d(String text, String delimiter, int mask, Object extra) {
        return StringsKt.trimMargin(text, (mask & 1) != 0 ? "|" : delimiter);
    }
}
