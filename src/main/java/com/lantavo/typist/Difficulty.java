/*
 * Shows a screen with three level buttons and marks the saved one by reading the key "difficulty"
 * from the "Typist" shared preferences in onCreate. A tap on a different level recolours the
 * buttons so only the new one is black, writes the new level back under the same key, and passes
 * it to the listener held by the Instance singleton. The field difficulty carries the level read
 * at start into onClick, where it decides whether the tap is a change. Every tap, changed or not,
 * closes the screen.
 */
package com.lantavo.typist;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

public class Difficulty extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set once in onCreate and never updated afterwards; onClick compares taps against this value,
     * not against the stored preference.
     */
    String difficulty = "";
    Button easy, hard, medium;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.difficulty);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        easy = findViewById(R.id.easy);
        hard = findViewById(R.id.hard);
        medium = findViewById(R.id.medium);

        easy.setOnClickListener(this);
        medium.setOnClickListener(this);
        hard.setOnClickListener(this);

        // When no level has been saved, the default "null" matches no case, so no button is marked
        // and any tap counts as a change.
        difficulty = getSharedPreferences("Typist", MODE_PRIVATE).getString("difficulty", "null");
        switch (difficulty){
            case "Easy":
                easy.setBackgroundColor(color(R.color.black));
                break;
            case "Medium":
                medium.setBackgroundColor(color(R.color.black));
                break;
            case "Hard":
                hard.setBackgroundColor(color(R.color.black));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Cleared for a tap on the level already saved or on any other view, the only cases where
        // s stays empty.
        boolean save = true;
        String s = "";
        switch (v.getId()){
            case R.id.easy:
                // For example, with "Medium" saved, tapping easy turns easy black and the other
                // two white, stores "Easy" and sets s to "Easy".
                if (!difficulty.equals("Easy")) {
                    medium.setBackgroundColor(color(R.color.white));
                    hard.setBackgroundColor(color(R.color.white));
                    easy.setBackgroundColor(color(R.color.black));
                    // apply() writes in the background, while the activity closes right after this
                    // switch.
                    getSharedPreferences("Typist", MODE_PRIVATE).edit().putString("difficulty", "Easy").apply();
                    s = "Easy";
                }
                else save = false;
                break;
            case R.id.medium:
                if (!difficulty.equals("Medium")) {
                    medium.setBackgroundColor(color(R.color.black));
                    hard.setBackgroundColor(color(R.color.white));
                    easy.setBackgroundColor(color(R.color.white));
                    getSharedPreferences("Typist", MODE_PRIVATE).edit().putString("difficulty", "Medium").apply();
                    s = "Medium";
                }
                else save = false;
                break;
            case R.id.hard:
                if (!difficulty.equals("Hard")) {
                    medium.setBackgroundColor(color(R.color.white));
                    hard.setBackgroundColor(color(R.color.black));
                    easy.setBackgroundColor(color(R.color.white));
                    getSharedPreferences("Typist", MODE_PRIVATE).edit().putString("difficulty", "Hard").apply();
                    s = "Hard";
                }
                else save = false;

                break;
            default:
                save = false;
                break;
        }
        // Only a real change notifies, and only a main screen that is listening; one started later
        // reads the saved level. Tapping the already saved level or an unknown view skips the call
        // but still closes the screen.
        if (save && Instance.getInstance().getListener() != null)
            Instance.getInstance().getListener().difficultyChanged(s);
        finish();
    }

    /**
     * Resolves a colour resource into an ARGB int through the application context.
     */
    private int color(int res){
        return ActivityCompat.getColor(getApplicationContext(), res);
    }
}
