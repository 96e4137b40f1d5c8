/*
 * Exercises a typing run in MainActivity: how each key is weighed and scored, how words advance,
 * how deletion and pasting are handled, and how the one-minute countdown starts, pauses, ends and
 * refreshes. Its static helpers, which MenuTest also uses, type one key at a time and advance the
 * main looper's clock. That clock only moves through idle, so a whole run passes in one finishRun
 * call. Results are read back as text from the result views, and keystrokes builds the expected
 * keystroke line.
 */
package com.lantavo.typist;

import static com.lantavo.typist.StartTest.beginsALine;
import static com.lantavo.typist.StartTest.showsTextOf;
import static com.lantavo.typist.StartTest.shownWords;
import static com.lantavo.typist.StartTest.start;
import static com.lantavo.typist.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RunTest {

    /** Types one character at a time, as a keyboard does. */
    static void type(MainActivity activity, String keys) {
        EditText ed = activity.findViewById(R.id.ed);
        // Each key is a separate edit, never one multi-character insert, which the paste test
        // shows can be removed.
        for (char key : keys.toCharArray())
            ed.append(String.valueOf(key));
        // Runs what the keys posted that is already due, without moving the clock.
        idle(Duration.ZERO);
    }

    static void idle(Duration duration) {
        // Advances the main looper's clock by duration and runs each task that comes due;
        // countdown ticks and animations move only here.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Lets the minute run out; the looper's frames make each tick a little late. */
    static void finishRun() {
        idle(Duration.ofSeconds(65));
    }

    static int background(MainActivity activity, int id) {
        // Gives the resource the background was created from, for comparison with R.drawable or
        // R.mipmap ids.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The keystroke result: correct weight, wrong weight and total, as "(c |w ) t". */
    static String keystrokes(int correct, int wrong) {
        // For example, keystrokes(12, 2) gives "(12 |2 ) 14".
        return "(" + correct + " |" + wrong + " ) " + (correct + wrong);
    }

    /** The text that the red span of the keystroke result covers: the wrong weight. */
    static String red(MainActivity activity) {
        Spanned k_s = (Spanned) ((TextView) activity.findViewById(R.id.k_s_value)).getText();
        // Takes the first foreground span and fails if there is none; the assert below checks that
        // it is red.
        ForegroundColorSpan span = k_s.getSpans(0, k_s.length(), ForegroundColorSpan.class)[0];
        assertEquals(activity.getColor(R.color.red), span.getForegroundColor());
        return k_s.subSequence(k_s.getSpanStart(span), k_s.getSpanEnd(span)).toString();
    }

    @Test
    public void typingScoresCorrectWrongAndSkippedWords() throws Exception {
        MainActivity activity = start();
        String[] words = shownWords(activity);
        type(activity, words[0] + " ");
        // ü in place of the second word's first letter weighs 1 wrong and gives the word's view
        // the error background.
        type(activity, "ü");
        assertEquals(R.drawable.error, background(activity, R.id.tv));
        // The rest of the word keeps the shown length and ends it; the next word gets the border
        // background, though this word still counts wrong.
        type(activity, words[1].substring(1) + " ");
        assertEquals(R.drawable.border, background(activity, R.id.tv));
        // Words too short to show the penalty are typed right.
        int next = 2, shortWeight = 0;
        // Stops at the first shown word of three or more letters; the shown words must hold one,
        // or the index runs past the array.
        for (; words[next].length() < 3; next++) {
            type(activity, words[next] + " ");
            shortWeight += words[next].length() + 1;
        }
        String skipped = words[next];
        // Typing only the first letter and then a space skips the word, shows the next one and
        // empties the field.
        type(activity, skipped.charAt(0) + " ");
        assertEquals(words[next + 1], text(activity, R.id.tv));
        assertEquals("", ((EditText) activity.findViewById(R.id.ed)).getText().toString());

        finishRun();
        // Word 0 plus its space, the letters of word 1 after ü plus its space, the short words
        // with their spaces, and the skipped word's first letter.
        int correct = words[0].length() + 1 + words[1].length() + shortWeight + 1;
        // ü, the early space, and the letters after it that were never typed
        int wrong = 1 + 1 + skipped.length() - 2;
        // With a skipped word of five letters, wrong is 1 + 1 + 5 - 2 = 5.
        assertEquals(keystrokes(correct, wrong), text(activity, R.id.k_s_value));
        // Word 0 and the short words 2..next-1 are right: 1 + (next - 2) = next - 1.
        assertEquals("" + (next - 1), text(activity, R.id.c_w_value));
        assertEquals("2", text(activity, R.id.w_w_value));
    }

    @Test
    public void deletionTakesBackTheDeletedWeight() throws Exception {
        MainActivity activity = start();
        String word = shownWords(activity)[0];
        EditText ed = activity.findViewById(R.id.ed);
        type(activity, "ü");
        // Deleting the only character takes its weight back out.
        ed.getText().delete(0, 1);
        type(activity, word.charAt(0) + "ü");
        assertEquals(R.drawable.error, background(activity, R.id.tv));
        // Deleting the ü clears the error background while the right first letter stays.
        ed.getText().delete(1, 2);
        assertEquals(R.drawable.border, background(activity, R.id.tv));
        type(activity, word.substring(1) + " ");

        finishRun();
        // Both deleted keys stay in the total; the first letter counts once.
        assertEquals(keystrokes(word.length() + 3, 0), text(activity, R.id.k_s_value));
        assertEquals("1", text(activity, R.id.c_w_value));
        assertEquals("0", text(activity, R.id.w_w_value));
    }

    @Test
    public void pasteIntoTheEmptiedFieldIsCutBack() throws Exception {
        MainActivity activity = start();
        type(activity, shownWords(activity)[0] + " ");
        EditText ed = activity.findViewById(R.id.ed);
        ed.append("pasted");
        // The whole multi-character insert into the field emptied by the finished word is removed.
        assertEquals("", ed.getText().toString());
    }

    @Test
    public void minuteRunsFromFirstKeyToResults() throws Exception {
        MainActivity activity = start();
        // Twelve characters of the shown text, spaces included, are all typed right, for a correct
        // weight of 12.
        String twelve = String.join(" ", shownWords(activity)).substring(0, 12);
        type(activity, twelve);
        // The first key starts the countdown, which shows 0:59 at once.
        assertEquals("0:59", text(activity, R.id.tv_counter));
        // Q is wrong and weighs 2, which gives "(12 |2 ) 14".
        type(activity, "Q");

        finishRun();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        // 12 of 14 is 85.714...%, rounded up
        assertEquals("85.72%", text(activity, R.id.accuracy_value));
        assertEquals("2 WPM", text(activity, R.id.wpm));
        assertEquals(keystrokes(12, 2), text(activity, R.id.k_s_value));
        assertEquals("2", red(activity));
        // Splitting with limit -1 keeps a trailing empty piece, so the number of pieces minus one
        // is the number of spaces, that is, the words finished.
        assertEquals("" + (twelve.split(" ", -1).length - 1), text(activity, R.id.c_w_value));
        assertEquals("0", text(activity, R.id.w_w_value));
        assertTrue(Long.parseLong(text(activity, R.id.date_time)) > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.date_time).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_layout).getVisibility());
        // The counter is back at 1:00 and the field stays disabled until a refresh.
        assertEquals("1:00", text(activity, R.id.tv_counter));
        assertFalse(activity.findViewById(R.id.ed).isEnabled());
    }

    @Test
    public void pauseStopsTheCountdownAndTypingResumesIt() throws Exception {
        MainActivity activity = start();
        String[] words = shownWords(activity);
        type(activity, words[0].substring(0, 1));
        activity.findViewById(R.id.pauseplay).performClick();
        assertEquals(R.mipmap.resume, background(activity, R.id.pauseplay));
        idle(Duration.ofSeconds(5));
        assertEquals("0:59", text(activity, R.id.tv_counter));

        // Typing resumes the run and moves the counter to 0:58 at once.
        type(activity, words[0].substring(1) + " ");
        assertEquals("0:58", text(activity, R.id.tv_counter));
        assertEquals(R.mipmap.pause, background(activity, R.id.pauseplay));

        // Leaving the activity pauses the run just as the button does.
        activity.onPause();
        assertEquals(R.mipmap.resume, background(activity, R.id.pauseplay));
        idle(Duration.ofSeconds(5));
        assertEquals("0:58", text(activity, R.id.tv_counter));

        // Typing again before the pending tick has run keeps one tick a second.
        type(activity, "ü");
        activity.findViewById(R.id.pauseplay).performClick();
        type(activity, "ü");
        // From 0:58, each of the two resumes by typing took a second at once, reaching 0:56; the
        // next 2.5 s take only two more.
        assertEquals("0:56", text(activity, R.id.tv_counter));
        idle(Duration.ofMillis(2500));
        assertEquals("0:54", text(activity, R.id.tv_counter));
    }

    @Test
    public void refreshTurnsOnceThenStartsANewRun() throws Exception {
        MainActivity activity = start();
        type(activity, "ü");
        finishRun();
        View refresh = activity.findViewById(R.id.refresh);
        // Refresh vibrates for 50 ms and starts a spin, and the old results stay up while it
        // turns.
        refresh.performClick();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(50, shadowOf(vibrator).getMilliseconds());
        idle(Duration.ofMillis(10));
        assertTrue(refresh.getRotation() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.date_time).getVisibility());

        // After a second, the spin is back at 0 and a new run is ready with easy text.
        idle(Duration.ofSeconds(1));
        assertEquals(0, refresh.getRotation(), 0);
        assertEquals("1:00", text(activity, R.id.tv_counter));
        assertTrue(activity.findViewById(R.id.ed).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.date_time).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_layout).getVisibility());
        assertTrue(showsTextOf(activity, "easy"));

        // Refreshed in the middle of a word, the new run starts from its first key.
        type(activity, "üüü");
        refresh.performClick();
        idle(Duration.ofSeconds(1));
        String first = shownWords(activity)[0];
        // A space typed at once skips the first word, so all of it counts wrong and the three ü
        // keys typed before the refresh count for nothing.
        type(activity, " ");
        finishRun();
        assertEquals(keystrokes(0, first.length()), text(activity, R.id.k_s_value));
    }

    @Test
    public void wordsKeepComingPastTheLoadedText() throws Exception {
        MainActivity activity = start();
        // Typing the current word 150 times goes past the loaded text, yet ten words stay shown
        // and all 150 count right.
        for (int i = 0; i < 150; i++)
            type(activity, text(activity, R.id.tv) + " ");
        assertEquals(10, shownWords(activity).length);
        finishRun();
        assertEquals("150", text(activity, R.id.c_w_value));
        assertEquals("0", text(activity, R.id.w_w_value));
    }

    @Test
    public void keysWeighOneTwoOrThree() throws Exception {
        MainActivity activity = start();
        // The other tests weigh ü at 1 and Q at 2, so € weighs 3: 1 + 2 + 3 = 6 wrong.
        type(activity, "üQ€");
        finishRun();
        assertEquals(keystrokes(0, 6), text(activity, R.id.k_s_value));
    }

    @Test
    public void roundUpKeepsTwoDecimalsRoundingUp() throws Exception {
        MainActivity activity = start();
        // Rounds up at the second decimal rather than to the nearest, so 85.711 becomes 85.72, and
        // 75.0 loses its decimals.
        assertEquals("66.67", activity.roundUp("66.6666"));
        assertEquals("85.72", activity.roundUp("85.711"));
        assertEquals("75", activity.roundUp("75.0"));
    }

    @Test
    public void textLoaderGivesAtLeast500CharactersOfTheLevel() throws Exception {
        String words = new TextLoader(RuntimeEnvironment.getApplication()).getWords("hard");
        assertTrue(words.length() >= 500);
        assertFalse(words.contains("  "));
        // The loaded text must begin at the start of a line of the hard asset.
        assertTrue(beginsALine(RuntimeEnvironment.getApplication(), "hard", words));
    }
}
