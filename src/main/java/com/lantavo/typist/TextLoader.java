/*
 * Builds a passage of text from three asset files of lines, one per level. The constructor reads
 * and splits each file once. getWords then starts at a random line and joins the lines after it
 * until the text reaches 500 characters, then collapses doubled whitespace.
 */
package com.lantavo.typist;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

class TextLoader {
    private Random ran = new Random();
    private Context c;
    /**
     * Holds the array picked by the last getWords call; an unknown level keeps that previous
     * choice, or null on the first call.
     */
    private String[] lines;
    private String[] easy;
    private String[] medium;
    private String[] hard;
    TextLoader(Context c) {
        this.c = c;
        easy = readFromAssets("easy").split("\\n");
        medium = readFromAssets("medium").split("\\n");
        hard = readFromAssets("hard").split("\\n");
    }

    private String readFromAssets(String file) {
        StringBuilder buf = new StringBuilder();
        InputStream stream;
        InputStreamReader is = null;
        BufferedReader reader = null;
        try {
            stream = c.getAssets().open(file);
            is = new InputStreamReader(stream);
            reader = new BufferedReader(is);
            String str;
            while ((str = reader.readLine()) != null) {
                // readLine drops line terminators, so a newline is added back to keep line
                // boundaries for the later split.
                buf.append(str).append('\n');
            }
        } catch (IOException exp) {
        }
        try {
            is.close();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buf.toString();
    }

    String getWords(String level) {
        switch (level) {
            case "easy":
                lines = easy;
                break;
            case "medium":
                lines = medium;
                break;
            case "hard":
                lines = hard;
                break;
        }
        StringBuilder buf;
        int line = ran.nextInt(lines.length);
        buf = new StringBuilder(lines[line]);
        // Takes the lines after the random start in order; once past the last line, every further
        // line is picked at random.
        while (buf.length() < 500) {
            int next = line + 1;
            if (next < lines.length) {
                buf.append(" ").append(lines[next]);
            } else {
                buf.append(" ").append(lines[ran.nextInt(lines.length)]);
            }
            line = next;
        }
        return strip(buf.toString());
    }

    private String strip(String st) {
        // Each pass turns a pair of whitespace characters into one space, so four spaces become
        // two, then one.
        while (st.contains("  ")) {
            st = st.replaceAll("\\s\\s", " ");
        }
        return st;
    }
}
