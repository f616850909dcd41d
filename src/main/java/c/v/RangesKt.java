/*
 * Lets Java code reach Kotlin's int range helpers through plain static calls, for clamping values
 * and building counted loops.
 */
package c.v;

import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

/**
 * Static facade that forwards every range helper to {@link kotlin.ranges.RangesKt}.
 */
public final class RangesKt {
    /**
     * Each method only forwards its arguments unchanged to the same-named static in kotlin.ranges.RangesKt,
     * so results and exceptions are those of kotlin-stdlib.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        // coerceIn(12, 0, 10) gives 10 and coerceIn(-3, 0, 10) gives 0; a minimum above the
        // maximum makes kotlin-stdlib throw IllegalArgumentException.
        return kotlin.ranges.RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static IntProgression downTo(int from, int to) {
        return kotlin.ranges.RangesKt.downTo(from, to);
    }

    public static IntRange until(int base, int width) {
        // The second argument is the excluded end, not a count: until(2, 5) covers 2, 3 and 4.
        return kotlin.ranges.RangesKt.until(base, width);
    }

    public static int coerceAtLeast(int a, int b) {
        return kotlin.ranges.RangesKt.coerceAtLeast(a, b);
    }

    public static int coerceAtMost(int a, int b) {
        return kotlin.ranges.RangesKt.coerceAtMost(a, b);
    }

    public static IntProgression step(IntProgression range, int step) {
        // A step of zero or less makes kotlin-stdlib throw IllegalArgumentException.
        return kotlin.ranges.RangesKt.step(range, step);
    }
}
