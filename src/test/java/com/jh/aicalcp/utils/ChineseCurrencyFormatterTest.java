package com.jh.aicalcp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseCurrencyFormatterTest {

    // amounts in capitals: commas, 零 between digits, leading zeros, sign, empty 万 group, fraction only, too long
    @Test
    public void formatsAmountsInCapitals() {
        assertEquals("壹仟陆佰零壹元肆角", ChineseCurrencyFormatter.format("1,601.40"));
        assertEquals("负壹仟陆佰零壹元肆角", ChineseCurrencyFormatter.format("-1,601.40"));
        assertEquals("壹亿元整", ChineseCurrencyFormatter.format("100000000"));
        assertEquals("陆万零贰佰零陆元陆角", ChineseCurrencyFormatter.format("0060206.60"));
        assertEquals("伍角伍厘", ChineseCurrencyFormatter.format("0.505"));
        assertEquals("12345678901234567", ChineseCurrencyFormatter.format("12,345,678,901,234,567"));
    }
}
