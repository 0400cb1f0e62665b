package com.Renvolin.TwistSpaceTechnology.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class TSTTextLayoutTest {

    @Test
    void textThatDoesNotFitIsCutWithDotsAndCodesStayWhole() {
        String text = "ab\u00a7cdef";
        assertSame(text, TSTTextLayout.ellipsize(text, 7, String::length));
        assertEquals("abc\u00a7c...", TSTTextLayout.ellipsize("abc\u00a7cdefgh", 8, String::length));
        // "ab\u00a7..." would fit 6 but splits the code.
        assertEquals("ab...", TSTTextLayout.ellipsize(text, 6, String::length));
        assertEquals("", TSTTextLayout.ellipsize(text, 2, String::length));
    }
}
