/*
 * Checks the SMS code view's sixty-second countdown after startTimer: while it runs the code
 * counts as available and the send button stays disabled with a countdown label, and once it ends
 * both reverse.
 */
package com.melvitix.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SMSAuthCodeTest {
    @Test
    public void codeIsValidOnlyWhileTheSixtySecondCountdownRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SMSAuthCode code = new SMSAuthCode(activity);
        // The button is looked up by its resource name at run time rather than through a generated
        // id.
        Button send = (Button) code.findViewById(activity.getResources()
                .getIdentifier("btn_mes", "id", activity.getPackageName()));
        assertFalse(code.isAvailable());

        code.startTimer();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(code.isAvailable());
        assertFalse(send.isEnabled());
        // Two seconds in, the label shows a remaining count in the fifties. After 62 seconds in
        // all, the button is enabled again and shows its plain label.
        assertTrue(send.getText().toString().startsWith("重新获取(5"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertFalse(code.isAvailable());
        assertTrue(send.isEnabled());
        assertEquals("重新获取", send.getText().toString());
    }
}
