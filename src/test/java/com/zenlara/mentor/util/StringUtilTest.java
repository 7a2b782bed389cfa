/*
 * Checks the password-rule predicates and the e-mail check of the StringUtil singleton, using one
 * passing and one failing input for each.
 */
package com.zenlara.mentor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    /** The reset-password form ticks each rule the new password meets. */
    @Test
    public void passwordRules() {
        StringUtil util = StringUtil.INSTANCE;
        assertTrue(util.hasNumber("abc1"));
        assertFalse(util.hasNumber("abcd"));
        assertTrue(util.hasUppercase("abC"));
        // A digit does not count as an uppercase letter, and below it does not count as a
        // lowercase one.
        assertFalse(util.hasUppercase("abc1"));
        assertTrue(util.hasLowercase("ABc"));
        assertFalse(util.hasLowercase("ABC1"));
        assertTrue(util.hasSpecialCharacter("abc!"));
        // Neither the space nor the digit counts as a special character.
        assertFalse(util.hasSpecialCharacter("Abc 1"));
    }

    /** The account setup button is enabled only for well-formed e-mail addresses. */
    @Test
    public void emailValidation() {
        assertTrue(StringUtil.INSTANCE.isEmailValid("driver@example.com"));
        assertFalse(StringUtil.INSTANCE.isEmailValid("driver@"));
        // An empty string is rejected as well.
        assertFalse(StringUtil.INSTANCE.isEmailValid(""));
    }
}
