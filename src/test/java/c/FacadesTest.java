package c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import c.v.a_2;
import c.v.d_2;
import c.y.l;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.junit.Test;

public class FacadesTest {

    // issue 8: range helpers through c.v.d_2 (coerceIn/AtLeast/AtMost, downTo, until, step)
    @Test
    public void rangeFacadeAnswersLikeKotlin() {
        assertEquals(3, d_2.d(5, 0, 3));
        assertEquals(0, d_2.d(-1, 0, 3));
        assertThrows(IllegalArgumentException.class, () -> d_2.d(1, 3, 0));
        assertEquals(5, d_2.b(2, 5));
        assertEquals(5, d_2.c(7, 5));
        assertEquals(List.of(5, 4, 3, 2, 1), CollectionsKt.toList(d_2.e(5, 1)));
        assertEquals(List.of(0, 1, 2, 3), CollectionsKt.toList(d_2.g(0, 4)));
        assertTrue(d_2.g(3, 3).isEmpty());
        a_2 down = d_2.f(d_2.e(10, 1), 3);
        assertEquals(List.of(10, 7, 4, 1), CollectionsKt.toList(down));
        assertEquals(-3, down.getStep());
        assertEquals(List.of(0, 4, 8), CollectionsKt.toList(d_2.f(d_2.g(0, 10), 4)));
        assertThrows(IllegalArgumentException.class, () -> d_2.f(d_2.g(0, 10), 0));
    }

    // issue 8: text helpers through c.y.l (split, replace, indexOf, prefix/suffix, repeat, trim); masks as Kotlin's $default
    @Test
    public void textFacadeAnswersLikeKotlin() {
        assertEquals(List.of("a", "b", "", "c"), l.Y("a,b;;c", new char[] {',', ';'}, false, 0, 6, null));
        assertEquals(List.of("a", "b,c"), l.Y("a,b,c", new char[] {','}, false, 2, 2, null));
        assertEquals("bye bye", l.p("Hello hello", "hello", "bye", true, 0, null));
        assertEquals("Hello bye", l.p("Hello hello", "hello", "bye", true, 4, null));
        assertEquals("a+b+c", l.o("a-b-c", '-', '+', false, 4, null));
        assertEquals(3, l.H("Kotlin", "LIN", 0, true, 0, null));
        assertEquals(-1, l.H("Kotlin", "LIN", 0, true, 4, null));
        assertEquals(5, l.H("abcabc", "c", 3, false, 4, null));
        assertEquals(2, l.H("abcabc", "c", 3, false, 6, null));
        assertEquals(2, l.G("abc", 'C', 0, true, 2, null));
        assertEquals(4, l.L("abcabc", 'b', 0, false, 6, null));
        assertTrue(l.t("Kotlin", "kot", true, 0, null));
        assertFalse(l.t("Kotlin", "kot", true, 2, null));
        assertTrue(l.s("Kotlin", "tl", 2, false, 4, null));
        assertTrue(l.q("Kotlin", "TL", 2, true));
        assertTrue(l.g("file.PDF", ".pdf", true, 0, null));
        assertFalse(l.h("file.PDF", ".pdf", false));
        assertEquals("file", l.V("file.pdf", ".pdf"));
        assertEquals("ababab", l.l("ab", 3));
        assertThrows(IllegalArgumentException.class, () -> l.l("ab", -1));
        assertEquals("a b", l.g0(" \t a b \n").toString());
    }
}
