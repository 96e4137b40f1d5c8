/*
 * Launch and inspection helpers shared by all three test classes, plus a check of the first
 * screen. start opens MainActivity with the launcher Intent and waits until the loaded words
 * appear. text, shownWords and showsTextOf read the views back, and beginsALine compares the shown
 * text with the level's asset, read line by line.
 */
package com.lantavo.typist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts MainActivity as the launcher does and waits for TextLoader's thread. */
    static MainActivity start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        TextView tv = activity.findViewById(R.id.tv);
        // Polls up to 500 times with 10 ms of real sleep each, about five seconds, so the loader's
        // thread can run and idle delivers its posted result; it returns even if no text arrives.
        for (int i = 0; i < 500 && tv.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when the text begins a line of the level's asset, or a line begins the text. */
    static boolean beginsALine(Context context, String level, String text) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(level)));
        for (String line; (line = reader.readLine()) != null; ) {
            // The prefix test runs both ways: text shorter than the line must begin it, and text
            // longer than the line must begin with the whole line.
            if (line.startsWith(text) || text.startsWith(line))
                return true;
        }
        return false;
    }

    /** The current word and the nine after it. */
    static String[] shownWords(MainActivity activity) {
        // tv holds the current word and tv1 the rest, so joining them with a space and splitting
        // gives each word once.
        return (text(activity, R.id.tv) + " " + text(activity, R.id.tv1)).split(" ");
    }

    /** True when the ten words shown begin a line of the level's asset. */
    static boolean showsTextOf(MainActivity activity, String level) throws Exception {
        String[] shown = shownWords(activity);
        assertEquals(10, shown.length);
        return beginsALine(activity, level, String.join(" ", shown));
    }

    @Test
    public void startShowsDefaultsAndTenWordsOfEasyText() throws Exception {
        MainActivity activity = start();
        // A first start shows the default name, a full minute, zero WPM and the easy level.
        assertEquals("User", text(activity, R.id.username));
        assertEquals("1:00", text(activity, R.id.tv_counter));
        assertEquals("0 WPM", text(activity, R.id.wpm));
        ImageView level = activity.findViewById(R.id.level);
        assertEquals(R.drawable.easy, shadowOf(level.getDrawable()).getCreatedFromResId());
        assertTrue(showsTextOf(activity, "easy"));
    }
}
