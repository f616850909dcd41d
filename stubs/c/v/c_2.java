package c.v;

/**
 * Stand-in for Kotlin's IntRange as g.g / d_2.g return it: a progression with step 1.
 */
public class c_2 extends a_2 {
    public c_2(int start, int endInclusive) {
        super(start, endInclusive, 1);
    }
}
