/*
 * Drives the secure entry field through Robolectric. Each test builds an activity of fields, taps
 * one field to open its keyboard popup, and clicks keys by view id. The fields helper stores the
 * activity that tap needs in order to find the popup, so fields must run first. The digit keys are
 * shuffled, so type and typed learn what a key entered by reading the unmasked last character, and
 * delete that character again when it was the wrong one. The tests cover masking, deleting,
 * reshuffling on each show, shift states, filters, encryption, comparing entries, popup placement
 * and changing the keyboard type.
 */
package com.lorvatix.mobile.sipedit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.lorvatix.mobile.log.CodeException;
import com.lorvatix.mobile.sipkeyboard.SipResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SipEditTextTest {

    /**
     * Set by fields and read by tap, which reaches the application's shadow through it to get the
     * latest popup window.
     */
    private Activity activity;

    /** An activity showing the given number of fields, each set up as the payment screens do. */
    private SipEditText[] fields(int count, int keyboardType) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        SipEditText[] fields = new SipEditText[count];
        for (int i = 0; i < count; i++) {
            fields[i] = new SipEditText(activity);
            fields[i].setSipKeyBoardType(keyboardType);
            fields[i].setPasswordMinLength(0);
            fields[i].setOutputValueType(2);
            fields[i].setNumDisorder(true);
            fields[i].setLastCharacterShown(true);
            fields[i].setOutSideDisappear(false);
            layout.addView(fields[i]);
        }
        activity.setContentView(layout);
        // Taking the activity through start, resume and visible puts the fields in a showing
        // window before any test taps them.
        controller.start().resume().visible();
        return fields;
    }

    private PopupWindow tap(View view) {
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap. The assertion below stops the
        // test at once if the latest popup window is not showing.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window;
    }

    private static void press(PopupWindow window, int... keyIds) {
        for (int id : keyIds) {
            window.getContentView().findViewById(id).performClick();
        }
    }

    /** What the key typed, read from the field, which shows the last character for a moment. */
    private static char typed(SipEditText field, PopupWindow window, int keyId) {
        press(window, keyId);
        // The field is read just after the key press. If the key was refused, this returns
        // whatever character was last before it, and on an empty field charAt(-1) throws.
        return field.getText().charAt(field.length() - 1);
    }

    private void type(SipEditText field, String digits) {
        PopupWindow window = tap(field);
        for (char want : digits.toCharArray()) {
            // Keys are tried in order until one types the wanted digit, and each wrong digit is
            // deleted with key 100. For example, if 1 is wanted and key 991 types 7, the 7 is
            // removed and key 992 is tried. If no key types the digit, nothing is entered for it.
            for (int id = 991; id <= 1000; id++) {
                if (typed(field, window, id) == want) {
                    break;
                }
                press(window, 100);
            }
        }
    }

    @Test
    public void numberKeyboardTypesShuffledDigitsMasksDeletesAndCloses() {
        SipEditText field = fields(1, 1)[0];
        PopupWindow window = tap(field);
        assertNull("number pad has no letters", window.getContentView().findViewById(1001));
        // setOutSideDisappear(false) in fields is what keeps this popup open.
        assertFalse("stays open on touches outside", window.isOutsideTouchable());
        StringBuilder digits = new StringBuilder();
        for (int id = 991; id <= 1000; id++) {
            digits.append(typed(field, window, id));
        }
        // The ten sorted characters match all ten digits, so each digit key entered a different
        // digit, whatever the shuffle.
        char[] sorted = digits.toString().toCharArray();
        Arrays.sort(sorted);
        assertEquals("0123456789", new String(sorted));
        // Only the newest character stays readable. The two-second idle lets the main looper run
        // the delayed masking of that character too.
        assertEquals("*********" + digits.charAt(9), field.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("**********", field.getText().toString());
        press(window, 100);
        assertEquals(9, field.getInputLength());
        assertEquals("*********", field.getText().toString());

        // Each show reshuffles: the first key does not always type the same digit.
        Set<Character> firstKey = new HashSet<>();
        // Each round closes the popup with cancel key 102, reopens it and records the digit key
        // 991 types. Finding more than one distinct digit in twenty rounds shows that the order
        // changes between shows. Each round adds a digit to the field, and nothing after this
        // depends on that.
        for (int i = 0; i < 20; i++) {
            press(window, 102);
            assertFalse("cancel closes", window.isShowing());
            window = tap(field);
            firstKey.add(typed(field, window, 991));
        }
        assertTrue(firstKey.size() > 1);
        press(window, 101);
        assertFalse("done without a delegator closes", window.isShowing());
    }

    @Test
    public void fullKeyboardShiftsToUpperCaseAndSymbolsAndFiltersByRegex() {
        SipEditText field = fields(1, 0)[0];
        PopupWindow window = tap(field);
        View symbol = window.getContentView().findViewById(1027);
        View letter = window.getContentView().findViewById(1001);
        // Keyboard type 0 opens in lower-case letters, with the symbol keys hidden.
        assertEquals(View.INVISIBLE, symbol.getVisibility());
        assertEquals('q', typed(field, window, 1001));
        // Key 106 steps through lower case, upper case, symbols and back to lower case, as the
        // entries q, W, ! and e show.
        press(window, 106);
        assertEquals('W', typed(field, window, 1002));
        press(window, 106);
        assertEquals(View.VISIBLE, symbol.getVisibility());
        assertEquals(View.INVISIBLE, letter.getVisibility());
        assertEquals('!', typed(field, window, 1027));
        press(window, 106);
        assertEquals('e', typed(field, window, 1003));
        assertEquals(4, field.getInputLength());

        // The regex and the maximum length apply only to keys pressed afterwards. The ! already
        // entered stays, so the four earlier characters plus r make five, and only r is unmasked.
        field.setInputRegex("[A-Za-z0-9]");
        field.setPasswordMaxLength(5);
        // Two shifts reach the symbols for key 1028. One more shift returns to lower case for keys
        // 1004 and 1005.
        press(window, 106, 106, 1028, 106, 1004, 1005);
        assertEquals("'@' refused by the regex, 't' by the max length", 5, field.getInputLength());
        assertEquals("****r", field.getText().toString());
    }

    @Test
    public void encryptsForTheServerRandomAndComparesEntries() throws CodeException {
        SipEditText[] f = fields(2, 1);
        type(f[0], "123456");
        try {
            f[0].getEncryptData();
            fail("no server random yet");
        } catch (CodeException expected) {
        }
        f[0].setServerRandom("MTIzNDU2Nzg5MDEyMzQ1Ng==");
        SipResult result = f[0].getEncryptData();
        // The encrypted input comes back as 64 lower-case hex characters, which is 32 bytes.
        assertTrue(result.getEncryptInput().matches("[0-9a-f]{64}"));
        assertNotNull(result.getEncryptRandomNum());
        // A minimum of eight makes the six digits too short, so the same call now throws.
        f[0].setPasswordMinLength(8);
        try {
            f[0].getEncryptData();
            fail("shorter than the minimum length");
        } catch (CodeException expected) {
        }

        final List<String> events = new ArrayList<>();
        // The delegator records its callbacks in order. Its done handler must hide the keyboard
        // itself, and a show is recorded as true only for a positive height.
        f[1].setSipDelegator(new SipEditTextDelegator() {
            public void afterClickDown(SipEditText e) { events.add("done"); e.hideSecurityKeyBoard(); }
            public void afterKeyboardHidden(SipEditText e, int h) { events.add("hidden"); }
            public void beforeKeyboardShow(SipEditText e, int h) { events.add("show " + (h > 0)); }
        });
        type(f[1], "123456");
        // Both fields were filled by type, which finds the digits on each pad separately, and
        // their entries compare equal. One extra digit breaks the match and deleting it restores
        // the match, checked from either side.
        assertTrue(f[0].inputEqualsWith(f[1]));
        PopupWindow window = tap(f[1]);
        typed(f[1], window, 991);
        assertFalse(f[0].inputEqualsWith(f[1]));
        press(window, 100);
        assertTrue(f[1].inputEqualsWith(f[0]));
        press(window, 101);
        assertFalse(window.isShowing());
        // The first three events have no show event between show and done, so the second tap on
        // the already open field added none.
        assertEquals(Arrays.asList("show true", "done", "hidden"), events.subList(0, 3));
    }

    @Test
    public void keyboardSitsAtTheBottomOfAWindowThatEndsAboveTheScreenBottom() {
        SipEditText field = fields(1, 1)[0];
        // A 300-pixel window ends above the screen bottom. Idling applies the new layout before
        // the tap.
        activity.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 300);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = tap(field);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getContentView().getRootView().getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        int screen = activity.getWindowManager().getDefaultDisplay().getHeight();
        // The y offset is the screen height minus the window height, so an 800-pixel screen would
        // give y = 500.
        assertEquals("raised from the screen bottom to the window's bottom", screen - 300, params.y);
    }

    @Test
    public void changingTheKeyboardTypeWhileShowingClosesTheOldKeyboard() {
        SipEditText field = fields(1, 0)[0];
        PopupWindow full = tap(field);
        // Changing the type while the full keyboard shows closes that popup, and the next tap
        // builds a new popup with the number pad.
        field.setSipKeyBoardType(1);
        assertFalse(full.isShowing());
        PopupWindow number = tap(field);
        assertNotSame(full, number);
        assertNull("number pad has no letters", number.getContentView().findViewById(1001));
    }
}
