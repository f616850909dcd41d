package c.v;

import kotlin.ranges.IntProgression;

/**
 * Stand-in for Kotlin's IntProgression as the range helpers (g, d_2) return and take it: it is
 * one, so it iterates and has getFirst, getLast and getStep.
 */
public class a_2 extends IntProgression {
    public a_2(int first, int last, int step) {
        super(first, last, step);
    }
}
