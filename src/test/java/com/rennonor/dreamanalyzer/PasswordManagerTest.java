/*
 * Walks through the password set-up reached from MainActivity's lock button. Each submit types
 * into the one input and returns the new prompt, so the test follows the steps of password,
 * retype, question, answer and retype answer. A mismatch keeps the current step, clears the input
 * and shows the same toast for both the password and the answer. Only the confirmed answer writes
 * the user row.
 */
package com.rennonor.dreamanalyzer;

import static com.rennonor.dreamanalyzer.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Job 12: setting up the password from the lock button. */
@RunWith(RobolectricTestRunner.class)
public class PasswordManagerTest {
    private static PasswordManager openFromLockButton() throws ClassNotFoundException {
        hintsSeen();
        MainActivity main = launch();
        main.findViewById(R.id.handlePasswordButton).performClick();
        return follow(main, PasswordManager.class);
    }

    /** Types the text and submits it; returns the prompt shown afterwards. */
    private static String submit(PasswordManager screen, String text) {
        EditText input = screen.findViewById(R.id.input);
        input.setText(text);
        screen.findViewById(R.id.submit).performClick();
        return ((TextView) screen.findViewById(R.id.explanation)).getText().toString();
    }

    private static void assertRefused(PasswordManager screen, String text, String prompt) {
        assertEquals(prompt, submit(screen, text));
        assertEquals("", ((EditText) screen.findViewById(R.id.input)).getText().toString());
        assertEquals("Password is not correct!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockButtonSetsUpPasswordAndSecurityQuestion() throws Exception {
        PasswordManager screen = openFromLockButton();
        assertEquals("Retype the password", submit(screen, "secret"));
        // A trailing space makes the retype differ, so the input is compared as typed, without
        // trimming.
        assertRefused(screen, "secret ", "Retype the password");
        // Once the retype matches, the next text submitted is taken as the security question,
        // which the following prompt quotes.
        submit(screen, "secret");
        assertEquals("Type in the answer to the following question: First pet?", submit(screen, "First pet?"));
        assertEquals("Retype the answer", submit(screen, "Rex"));
        assertRefused(screen, "Max", "Retype the answer");
        // No user row exists until the answer has been retyped correctly.
        assertEquals(0, longOf("SELECT COUNT(*) FROM user"));

        submit(screen, "Rex");
        // The expected value takes rows() to give each row as its columns joined with |, and
        // exactly one row must be stored.
        assertEquals(Collections.singletonList("secret|First pet?|Rex"),
                rows("SELECT password, security_question, security_answer FROM user"));
        follow(screen, MainActivity.class);
    }

    @Test
    public void backLeavesTheSetUpScreen() throws Exception {
        PasswordManager screen = openFromLockButton();
        // Unlike the hint panels, this screen lets back close it.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
