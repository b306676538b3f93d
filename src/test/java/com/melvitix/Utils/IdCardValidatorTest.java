/*
 * Checks the identity-number validator: valid 18-character numbers end in an upper- or lower-case
 * X and a valid 15-character number passes, while a wrong check code, a bad month, a 16-character
 * number, empty text and null all fail.
 */
package com.melvitix.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardValidatorTest {
    @Test
    public void checksDigitsDateAndCheckCode() {
        assertTrue(IdCardValidator.isValidIdCard("11010519491231002X"));
        assertTrue(IdCardValidator.isValidIdCard("11010519491231002x"));
        assertTrue(IdCardValidator.isValidIdCard("110105491231002"));
        assertFalse(IdCardValidator.isValidIdCard("110105194912310021")); // wrong check code
        assertFalse(IdCardValidator.isValidIdCard("110105194913310026")); // month 13
        assertFalse(IdCardValidator.isValidIdCard("1101051949123100"));
        assertFalse(IdCardValidator.isValidIdCard(""));
        assertFalse(IdCardValidator.isValidIdCard(null));
    }
}
