/*
 * Checks that the c.v.RangesKt and c.y.StringsKt facades, called from Java, answer like Kotlin's
 * range and string functions. Results are turned into lists with Kotlin's CollectionsKt.toList so
 * they can be compared with List.of.
 */
package c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import c.v.RangesKt;
import c.y.StringsKt;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntProgression;

import org.junit.Test;

public class FacadesTest {

    // range helpers (coerceIn/AtLeast/AtMost, downTo, until, step)
    @Test
    public void rangeFacadeAnswersLikeKotlin() {
        assertEquals(3, RangesKt.coerceIn(5, 0, 3));
        assertEquals(0, RangesKt.coerceIn(-1, 0, 3));
        // Reversed bounds (minimum 3, maximum 0) throw instead of picking either bound.
        assertThrows(IllegalArgumentException.class, () -> RangesKt.coerceIn(1, 3, 0));
        assertEquals(5, RangesKt.coerceAtLeast(2, 5));
        assertEquals(5, RangesKt.coerceAtMost(7, 5));
        assertEquals(List.of(5, 4, 3, 2, 1), CollectionsKt.toList(RangesKt.downTo(5, 1)));
        assertEquals(List.of(0, 1, 2, 3), CollectionsKt.toList(RangesKt.until(0, 4)));
        assertTrue(RangesKt.until(3, 3).isEmpty());
        // Stepping a descending progression keeps its direction: the step 3 is stored as -3,
        // giving 10, 7, 4, 1.
        IntProgression down = RangesKt.step(RangesKt.downTo(10, 1), 3);
        assertEquals(List.of(10, 7, 4, 1), CollectionsKt.toList(down));
        assertEquals(-3, down.getStep());
        // until leaves out 10, so steps of 4 from 0 stop at 8.
        assertEquals(List.of(0, 4, 8), CollectionsKt.toList(RangesKt.step(RangesKt.until(0, 10), 4)));
        assertThrows(IllegalArgumentException.class, () -> RangesKt.step(RangesKt.until(0, 10), 0));
    }

    // text helpers (split, replace, indexOf, prefix/suffix, repeat, trim); masks as Kotlin's $default
    @Test
    public void textFacadeAnswersLikeKotlin() {
        // The int before the trailing null is the defaults mask. Bit 0 stands for the first
        // argument after the receiver, and a set bit swaps the passed value for the default. Here
        // 6 defaults ignoreCase and limit, so the empty piece between the semicolons is kept.
        assertEquals(List.of("a", "b", "", "c"), StringsKt.split("a,b;;c", new char[] {',', ';'}, false, 0, 6, null));
        // Mask 2 defaults only ignoreCase, so limit 2 holds and "b,c" stays one piece.
        assertEquals(List.of("a", "b,c"), StringsKt.split("a,b,c", new char[] {','}, false, 2, 2, null));
        assertEquals("bye bye", StringsKt.replace("Hello hello", "hello", "bye", true, 0, null));
        // Mask 4 swaps the passed true for the default false, so only the lowercase "hello" is
        // replaced.
        assertEquals("Hello bye", StringsKt.replace("Hello hello", "hello", "bye", true, 4, null));
        assertEquals("a+b+c", StringsKt.replace("a-b-c", '-', '+', false, 4, null));
        assertEquals(3, StringsKt.indexOf("Kotlin", "LIN", 0, true, 0, null));
        // The same mask makes the search case-sensitive, so "LIN" is not found.
        assertEquals(-1, StringsKt.indexOf("Kotlin", "LIN", 0, true, 4, null));
        assertEquals(5, StringsKt.indexOf("abcabc", "c", 3, false, 4, null));
        // Mask 6 also resets startIndex 3 to 0, so the 'c' at 2 is found instead of the one at 5.
        assertEquals(2, StringsKt.indexOf("abcabc", "c", 3, false, 6, null));
        assertEquals(2, StringsKt.indexOf("abc", 'C', 0, true, 2, null));
        assertEquals(4, StringsKt.lastIndexOf("abcabc", 'b', 0, false, 6, null));
        assertTrue(StringsKt.startsWith("Kotlin", "kot", true, 0, null));
        assertFalse(StringsKt.startsWith("Kotlin", "kot", true, 2, null));
        // startIndex 2 survives mask 4, so "tl" is matched at index 2.
        assertTrue(StringsKt.startsWith("Kotlin", "tl", 2, false, 4, null));
        // The overload without a mask takes every argument as passed.
        assertTrue(StringsKt.startsWith("Kotlin", "TL", 2, true));
        assertTrue(StringsKt.endsWith("file.PDF", ".pdf", true, 0, null));
        assertFalse(StringsKt.endsWith("file.PDF", ".pdf", false));
        assertEquals("file", StringsKt.removeSuffix("file.pdf", ".pdf"));
        assertEquals("ababab", StringsKt.repeat("ab", 3));
        assertThrows(IllegalArgumentException.class, () -> StringsKt.repeat("ab", -1));
        assertEquals("a b", StringsKt.trim(" \t a b \n").toString());
    }
}
