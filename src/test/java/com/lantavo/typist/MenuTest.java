/*
 * Checks what MainActivity's options menu opens and how back presses behave: the about panel, the
 * username dialog, the Difficulty screen and the exit prompt. Each test launches through
 * StartTest.start, moves the main looper's clock with RunTest.idle, and reads the "Typist" shared
 * preferences to see what was saved.
 */
package com.lantavo.typist;

import static com.lantavo.typist.RunTest.finishRun;
import static com.lantavo.typist.RunTest.idle;
import static com.lantavo.typist.RunTest.type;
import static com.lantavo.typist.StartTest.showsTextOf;
import static com.lantavo.typist.StartTest.shownWords;
import static com.lantavo.typist.StartTest.start;
import static com.lantavo.typist.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void aboutSlidesUpAndBackClosesIt() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.about);
        // Two seconds of looper time let the slide-in finish, so translationY is already zero for
        // the asserts below.
        idle(Duration.ofSeconds(2));
        View about = activity.findViewById(R.id.about_layout);
        assertEquals(View.VISIBLE, about.getVisibility());
        assertEquals(0, about.getTranslationY(), 0);
        for (int id : new int[] {R.id.main_layout, R.id.relativeLayout, R.id.toolbar})
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());

        // Back with the panel open closes it and brings the main views back instead of leaving the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, about.getVisibility());
        for (int id : new int[] {R.id.main_layout, R.id.relativeLayout, R.id.toolbar})
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        // Once closed, the panel rests at the R.dimen.translate offset, ready to slide in again.
        assertEquals(activity.getResources().getDimension(R.dimen.translate), about.getTranslationY(), 0);
        assertFalse(activity.isFinishing());
    }

    /** Opens the username dialog from the menu, types name into it and dismisses it. */
    private static void rename(MainActivity activity, String name, String shown) {
        shadowOf(activity).clickMenuItem(R.id.usernameMenu);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.usernameId);
        assertEquals(shown, field.getText().toString());
        field.setText(name);
        dialog.dismiss();
        // Runs the work that the dismissal posted, so the label and preferences are settled before
        // the caller asserts.
        idle(Duration.ZERO);
    }

    @Test
    public void usernameDialogSavesOnlyANewName() throws Exception {
        MainActivity activity = start();
        SharedPreferences preferences = activity.getSharedPreferences("Typist", 0);
        rename(activity, "Ana", "User");
        assertEquals("Ana", text(activity, R.id.username));
        assertEquals("Ana", preferences.getString("Username", null));

        // An empty name changes nothing, either on screen or in preferences.
        rename(activity, "", "Ana");
        assertEquals("Ana", text(activity, R.id.username));
        assertEquals("Ana", preferences.getString("Username", null));

        // With the key gone but "Ana" still shown, giving "Ana" again writes nothing, so a save
        // happens only when the name differs from the shown one.
        preferences.edit().clear().commit();
        rename(activity, "Ana", "Ana");
        assertFalse(preferences.contains("Username"));
    }

    private static Difficulty openDifficulty(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.difficulty);
        // The click only records the Intent, and Robolectric does not start the next activity, so
        // the screen is built from that Intent here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(Difficulty.class, intent).setup().get();
    }

    private static int color(Difficulty difficulty, int id) {
        return ((ColorDrawable) difficulty.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void difficultyChangesTheLevelAndKeepsTheSavedOne() throws Exception {
        // Restored first in a new process, the screen has no main screen to tell.
        Instance.getInstance().setListener(null);
        // Built with no Intent and no listener, the pick must still be stored, because the next
        // start shows medium text.
        Difficulty restored = Robolectric.buildActivity(Difficulty.class).setup().get();
        restored.findViewById(R.id.medium).performClick();
        assertTrue(restored.isFinishing());
        MainActivity activity = start();
        assertTrue(showsTextOf(activity, "medium"));

        // A finished run with one wrong key leaves results on screen for the level change to
        // clear.
        type(activity, "ü");
        finishRun();
        Difficulty difficulty = openDifficulty(activity);
        difficulty.findViewById(R.id.hard).performClick();
        assertTrue(difficulty.isFinishing());
        assertEquals("Hard", activity.getSharedPreferences("Typist", 0).getString("difficulty", null));
        ImageView level = activity.findViewById(R.id.level);
        assertEquals(R.drawable.hard, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertTrue(showsTextOf(activity, "hard"));
        assertEquals("", text(activity, R.id.k_s_value));
        assertEquals("", text(activity, R.id.accuracy_value));
        assertEquals("0 WPM", text(activity, R.id.wpm));

        // A right first letter starts the countdown before the screen opens again.
        type(activity, shownWords(activity)[0].substring(0, 1));
        difficulty = openDifficulty(activity);
        // The current level's button is black and the others are white.
        assertEquals(Color.BLACK, color(difficulty, R.id.hard));
        assertEquals(Color.WHITE, color(difficulty, R.id.easy));
        // Picking the level that is already set closes the screen without restarting, so the
        // counter stays at 0:59 rather than going back to 1:00.
        difficulty.findViewById(R.id.hard).performClick();
        assertTrue(difficulty.isFinishing());
        assertEquals("0:59", text(activity, R.id.tv_counter));
    }

    @Test
    public void secondBackWithinASecondExits() throws Exception {
        MainActivity activity = start();
        activity.onBackPressed();
        assertEquals("Press back again to exit.", ShadowToast.getTextOfLatestToast());
        // 1100 ms is past the one-second window, so this press counts as a first press again: a
        // second toast appears and the activity does not exit.
        idle(Duration.ofMillis(1100));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // 500 ms after that toast, the press falls inside the window and finishes the activity.
        idle(Duration.ofMillis(500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
