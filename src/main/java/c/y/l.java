package c.y;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

/**
 * Static facade that forwards the text helpers to the classes of this package.
 */
public final class l extends w {
    /**
     * Every method here forwards its arguments unchanged to the same-named static in q, u, m or t.
     * Results, exceptions and null handling are those of the target.
     */
    public static <T> void e(Appendable appendable, T value, c.u.c.b_2<? super T, ? extends CharSequence> mapper) throws IOException {
        q.e(appendable, value, mapper);
    }

    /**
     * The trailing int and Object arguments are handed on as given. This facade never fills them
     * in or checks them.
     */
    public static int G(CharSequence text, char ch, int index, boolean flag, int mask, Object extra) {
        return u.G(text, ch, index, flag, mask, extra);
    }

    public static int H(CharSequence text, String str, int index, boolean flag, int mask, Object extra) {
        return u.H(text, str, index, flag, mask, extra);
    }

    public static int L(CharSequence text, char ch, int index, boolean flag, int mask, Object extra) {
        return u.L(text, ch, index, flag, mask, extra);
    }

    public static String V(String text, CharSequence suffix) {
        return u.V(text, suffix);
    }

    public static List Y(CharSequence text, char[] chars, boolean flag, int limit, int mask, Object extra) {
        return u.Y(text, chars, flag, limit, mask, extra);
    }

    public static String d(String text, String delimiter, int mask, Object extra) {
        return m.d(text, delimiter, mask, extra);
    }

    public static Comparator<String> i(c.u.d.v receiver) {
        return t.i(receiver);
    }

    public static boolean x(CharSequence text, char ch, boolean flag, int mask, Object extra) {
        return u.x(text, ch, flag, mask, extra);
    }

    public static boolean y(CharSequence text, CharSequence other, boolean flag, int mask, Object extra) {
        return u.y(text, other, flag, mask, extra);
    }

    public static boolean s(String text, String str, int index, boolean flag, int mask, Object extra) {
        return t.s(text, str, index, flag, mask, extra);
    }

    public static boolean h(String text, String suffix, boolean flag) {
        return t.h(text, suffix, flag);
    }

    public static boolean g(String text, String suffix, boolean flag, int mask, Object extra) {
        return t.g(text, suffix, flag, mask, extra);
    }

    public static boolean q(String text, String other, int index, boolean flag) {
        return t.q(text, other, index, flag);
    }

    public static String o(String text, char oldChar, char newChar, boolean flag, int mask, Object extra) {
        return t.o(text, oldChar, newChar, flag, mask, extra);
    }

    public static String p(String text, String str, String replacement, boolean flag, int mask, Object extra) {
        return t.p(text, str, replacement, flag, mask, extra);
    }

    public static boolean t(String text, String prefix, boolean flag, int mask, Object extra) {
        // Here t names the class t of this package. A simple name used as a qualifier is read as a
        // variable or a type, never as the method t declared in this class.
        return t.t(text, prefix, flag, mask, extra);
    }

    public static boolean r(String text, String prefix, boolean flag) {
        return t.r(text, prefix, flag);
    }

    /**
     * This method may share the class name l because it declares a return type, so it is an
     * ordinary static method, not a constructor.
     */
    public static String l(CharSequence text, int count) {
        return t.l(text, count);
    }

    public static CharSequence g0(CharSequence text) {
        return u.g0(text);
    }
}
