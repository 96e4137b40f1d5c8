/*
 * Runs a one-minute typing test. A background thread builds the text loader, and refresh then
 * fills a word list and a character list for the chosen level and shows ten words. The text
 * watcher weighs each keystroke, scores it against the character list and moves on to the next
 * word at each space. The first keystroke starts a countdown runnable that ends the test and shows
 * accuracy, words per minute and counts. Pausing, resuming, refreshing and changing the level or
 * username all go through the shared counters and flags held in the fields.
 */
package com.lantavo.typist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements Listener, View.OnClickListener {

    private TextLoader tl;
    private ImageView iv;
    private TextView dateTime,usernameText,tv,tv1,tv_acc,tv_k_s,tv_c_w,tv_w_w,tv_counter,tv_wpm;
    private Vibrator v;
    private String username,level;
    private RelativeLayout textLayout,about,main;
    private EditText ed,ed2;
    private Handler handle = new Handler(Looper.getMainLooper());
    private boolean backPressed = false,cheat = false;
    /**
     * One-character strings of the remaining text, spaces included; index 0 is always the first
     * character of the current word, so a typed position indexes it directly.
     */
    private List<String> chars = new ArrayList<>();
    /**
     * Remaining words of the loaded text; index 0 is the current word and indexes 1 to 9 are the
     * ones shown after it.
     */
    private List<String> words = new ArrayList<>();
    private ShowDialog sh;
    private Toolbar toolbar;
    private String current_word="", others="";
    /**
     * Keystroke counters add up weights from increment, not key counts; last_action is 1 when the
     * last key matched and 0 when it did not, and lastWeight keeps that key's weight so a deletion
     * can subtract it.
     */
    private int total_k_s=0, correct_k_s=0, wrong_k_s=0,correct_word=0,wrong_word=0,last_action=0,lastWeight=0,wordsPerMinute=0,total=0;
    private double accu=0;
    private boolean firstChar = true;
    /**
     * Counts down from 59: the first tick shows "0:59" and the tick that shows "0:0" leaves sec at
     * -1, which ends the test, so sixty ticks run one second apart.
     */
    private int sec = 59;
    private Handler timer = new Handler();
    private RelativeLayout rl;
    private int lastSize=0;
    private boolean failed=false,paused=false;
    private boolean fromKeyBoard=false,fromMenu=false;
    private int cur_size=0;

    private Runnable time = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                // Stops the tick chain; typing again posts the runnable anew from the watcher.
                timer.removeCallbacks(this);
            }
            else {
                String counter = "0:"+ sec--;
                tv_counter.setText(counter);
                if (sec == -1) {
                    v.vibrate(500);
                    // Accuracy is correct weight over total weight, e.g. 180 of 200 gives 90.0,
                    // and words per minute counts five weight units as a word, so 183 gives 36 by
                    // integer division.
                    accu = ((double) correct_k_s / total_k_s) * 100;
                    wordsPerMinute = correct_k_s / 5;
                    String c_wValue = ""+correct_word;
                    String wpmValue = getString(R.string.wpm,wordsPerMinute);
                    String accValue = ""+roundUp(""+accu)+"%";
                    total = total_k_s-wrong_k_s;
                    String w_wValue = ""+wrong_word;
                    String k_sValue = getString(R.string.k_s,total,wrong_k_s,total_k_s);
                    usernameText = findViewById(R.id.username);
                    SpannableString s = new SpannableString(k_sValue);
                    // The red span starts after the first '|' and ends one character before the
                    // first ')', so it relies on the k_s string holding both characters in that
                    // order.
                    int startIndexOf = k_sValue.indexOf("|")+1;
                    int endIndexOf = k_sValue.indexOf(")")-1;
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(MainActivity.this,R.color.red)),startIndexOf,endIndexOf,0 );
                    tv_acc.setText(accValue);
                    tv_wpm.setText(wpmValue);
                    tv_c_w.setText(c_wValue);
                    tv_k_s.setText(s);
                    tv_w_w.setText(w_wValue);
                    String dateTimeValue = ""+System.currentTimeMillis();
                    dateTime.setText(dateTimeValue);
                    dateTime.setVisibility(View.VISIBLE);
                    textLayout.setVisibility(View.GONE);
                    tv_counter.setText(R.string._1_00);
                    ed.setText("");
                    ed.setEnabled(false);
                    pause.setBackgroundResource(R.mipmap.resume);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Uses the focused view's window token, or null when nothing has focus.
                    imm.hideSoftInputFromWindow((getCurrentFocus() == null)? null : getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                }
                else
                    timer.postDelayed(this, 1000);

            }
        }
    };
    private Button pause;

    /**
     * Reloads text for the new level through refresh, which needs the loader to exist, then blanks
     * the result fields.
     */
    @Override
    public void difficultyChanged(String level) {
        updateDifficulty(level);
        this.level = level;
        refresh();
        clearScreen();
    }

    private void clearScreen() {
        // Called after refresh, so wordsPerMinute is 0 here and the label reads zero.
        String wpmValue = getString(R.string.wpm,wordsPerMinute);
        tv_acc.setText("");
        tv_wpm.setText(wpmValue);
        tv_c_w.setText("");
        tv_k_s.setText("");
        tv_w_w.setText("");
    }

    @Override
    public void usernameChanged(String username) {
        usernameText.setText(username);
        this.username = username;
        // Uses the same preferences file and key that onCreate reads at start-up, so the name
        // survives restarts.
        SharedPreferences.Editor editor = getSharedPreferences("Typist", MODE_PRIVATE).edit();
        editor.putString("Username", username);
        editor.apply();
    }

    @Override
    public void loadingComplete() {
        // Called from the loader thread, so refresh is posted to the main-looper handler because
        // it touches views.
        handle.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * Formats to at most two decimals, rounding up: 66.6612 gives "66.67" and 90.0 gives "90".
     */
    public String roundUp (String val) {
        double value = Double.parseDouble(val);
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.CEILING);
        return df.format(value);
    }

    /**
     * True only when each of the first length typed characters equals the entry at the same index
     * in chars; length must not exceed either size.
     */
    private boolean matchesIndex(int length,String str) {
        for (int i=0;i<length;i++) {
            if (!chars.get(i).equals(""+str.charAt(i)))
                return false;
        }
        return true;
    }

    private RelativeLayout rootView;
    private AdView adView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rl = findViewById(R.id.relativeLayout);
        main = findViewById(R.id.main_layout);
        about = findViewById(R.id.about_layout);
        rootView = findViewById(R.id.root_view);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A visible area shrunk by more than 15% of the root height means the soft keyboard is shown
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int rootHeight = rootView.getRootView().getHeight();
                // Example: with a root height of 2000 and a visible bottom of 1500, the 500 hidden
                // pixels exceed 300, so the keyboard counts as shown.
                if ((rootHeight-r.bottom) > (rootHeight * 0.15)) {
                    if (rl.getVisibility() == View.VISIBLE) {
                        // fromKeyBoard makes each swap run once per keyboard show or hide,
                        // although layout callbacks arrive many times.
                        if (!fromKeyBoard) {
                            fromKeyBoard = true;
                            rl.setVisibility(View.GONE);
                            adView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else {
                    // The 200 ms delay lets the layout settle before the bar comes back and the ad
                    // view is hidden.
                    handle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rl.getVisibility() == View.GONE) {
                                if (fromKeyBoard) {
                                    fromKeyBoard = false;
                                    adView.setVisibility(View.GONE);
                                    rl.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, 200);
                }
            }
        });
        sh = new ShowDialog();
        tv = findViewById(R.id.tv);
        pause = findViewById(R.id.pauseplay);
        pause.setOnClickListener(this);
        iv = findViewById(R.id.level);
        tv1 = findViewById(R.id.tv1);
        tv_acc = findViewById(R.id.accuracy_value);
        tv_k_s = findViewById(R.id.k_s_value);
        tv_c_w = findViewById(R.id.c_w_value);
        tv_counter = findViewById(R.id.tv_counter);
        tv_w_w = findViewById(R.id.w_w_value);
        ed = findViewById(R.id.ed);
        usernameText = findViewById(R.id.username);
        tv_wpm = findViewById(R.id.wpm);
        textLayout = findViewById(R.id.text_layout);
        dateTime = findViewById(R.id.date_time);
        ed.addTextChangedListener(tw);
        SharedPreferences preferences = getSharedPreferences("Typist",MODE_PRIVATE);
        username = preferences.getString("Username","User");
        usernameText.setText(username);
        sh.setName(username);
        sh.setUp(this);
        v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        adView = findViewById(R.id.adView);
        String wpm = getString(R.string.wpm,0);
        tv_wpm.setText(wpm);
        AdRequest adRequest =   new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Registers this activity as the shared listener that the name dialog reports to.
        Instance.getInstance().setListener(this);
        level = preferences.getString("difficulty", "Easy");
        updateDifficulty(level);
        Button bt = findViewById(R.id.refresh);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                v.vibrate(50);
                rotateView(bt);
            }
        });
        // The loader is built off the main thread, so tl stays null until loadingComplete runs,
        // and refresh must not be called before then.
        Runnable run = new Runnable() {
            @Override
            public void run() {
                tl = new TextLoader(getApplicationContext());
                loadingComplete();
            }
        };
        new Thread(run).start();
    }

    private void updateDifficulty(String level) {
        // Any other level string leaves the icon unchanged.
        switch (level) {
            case "Easy":
                iv.setImageResource(R.drawable.easy);
                break;
            case "Medium":
                iv.setImageResource(R.drawable.medium);
                break;
            case "Hard":
                iv.setImageResource(R.drawable.hard);
                break;
        }
    }

    private void rotateView(View view) {
        handle.post(new Runnable() {
            @Override
            public void run() {
                // Adds 10 degrees every millisecond or so; starting from 0 it takes 36 steps to
                // reach 360, after which the view is reset and the text is refreshed.
                view.setRotation(view.getRotation() + 10);
                if (view.getRotation() < 360) {
                    handle.postDelayed(this, 1);
                }
                else {
                    view.setRotation(0);
                    refresh();
                }
            }
        });
    }

    TextWatcher tw = new TextWatcher() {
        private int lastLength = 0;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // An emptied field returns early unless a key was deleted, whose weight is taken back
            // below.
            if (text.toString().isEmpty() && lastSize == 0) {
                lastLength = 0;
                return;
            }
            // More than one new character in a single change, such as a paste, counts as cheating:
            // with lastLength 3 and a new length of 6, afterTextChanged deletes characters 3 to 5.
            cheat = text.length()-lastLength>1;
            if (paused) {
                // Typing while paused restarts the countdown; pending ticks are removed first so
                // that only one chain runs.
                if (!firstChar) {
                    paused = false;
                    timer.removeCallbacks(time);
                    timer.post(time);
                    pause.setBackgroundResource(R.mipmap.pause);
                }
            }
            if (!cheat) {
                lastLength = text.length();
                // The first keystroke after a refresh starts the countdown.
                if (firstChar) {
                    paused = false;
                    timer.post(time);
                    firstChar = false;
                    pause.setBackgroundResource(R.mipmap.pause);
                }
                // On a deletion the last key's weight is taken back from the counter it was added
                // to; total_k_s and cur_size still hold it. The character now last is compared
                // again for the border and the next undo, but not counted again.
                boolean deleted = lastSize>text.length();
                if (deleted) {
                    if (!firstChar) {
                        switch (last_action) {
                            case 0:
                                wrong_k_s = wrong_k_s - lastWeight;
                                break;
                            case 1:
                                correct_k_s = correct_k_s - lastWeight;
                                break;
                        }
                    }
                }
                lastSize = text.length();
                String str = text.toString();
                if (!str.isEmpty()) {
                    String typed = ""+str.charAt(str.length()-1);
                    lastWeight = increment(typed);
                    // The typed character is compared with chars at the same position, because
                    // chars starts at the current word.
                    if (chars.get(str.length()-1).equals(typed)) {
                        // The plain border comes back only when the whole typed prefix matches, so
                        // an earlier mistake keeps the error border until it is fixed.
                        if (matchesIndex(str.length(),str)) {
                            tv.setBackgroundResource(R.drawable.border);
                            failed = false;
                        }
                        if (!deleted)
                            correct_k_s = correct_k_s + lastWeight;
                        last_action=1;
                    }
                    else {
                        last_action=0;
                        if (!deleted)
                            wrong_k_s = wrong_k_s + lastWeight;
                        tv.setBackgroundResource(R.drawable.error);
                        failed = true;
                    }
                    if (!deleted) {
                        // cur_size counts non-deleting keystrokes of this word, the ending space
                        // included, and deletions never lower it.
                        cur_size++;
                        total_k_s += lastWeight;
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (cheat) {
                text.delete(lastLength,text.length());
            }
            else {
                if (text.toString().isEmpty()) {
                    return;
                }
                // A space ends the word whether or not it was typed correctly.
                if (text.charAt(text.length()-1)==' ') {
                    // Zeroing lastSize lets the clearing setText below hit the watcher's early
                    // return instead of counting as a deletion.
                    lastSize=0;
                    // Letters left untyped count as wrong, one unit each: "apple" typed as "app "
                    // leaves cur_size at 4, so 1 is added to both totals.
                    if (cur_size<current_word.length()) {
                        total_k_s +=(current_word.length()-cur_size);
                        wrong_k_s +=(current_word.length()-cur_size);
                        cur_size=0;
                    }
                    cur_size=0;
                    if (!failed) {
                        correct_word++;
                    }
                    else {
                        wrong_word++;
                    }
                    // Removes the word's characters and the space after it, so the next word
                    // starts at index 0; chars must hold at least that many entries.
                    chars.subList(0, current_word.length()+1).clear();
                    words.remove(0);
                    // Words shown stay at ten: the first of the rest becomes the current word and
                    // words.get(9) is appended; when fewer than ten are left, new text of the
                    // level follows the last word after a space.
                    if (words.size() < 10) {
                        List<List<String>> l = split(tl.getWords(level.toLowerCase()));
                        words.addAll(l.get(0));
                        chars.add(" ");
                        chars.addAll(l.get(1));
                    }
                    String[] texts = (tv1.getText().toString()+" "+words.get(9)).split("\\s", 2);
                    current_word = texts[0];
                    others = texts[1];
                    tv.setText(current_word);
                    tv1.setText(others);
                    ed.setText("");
                    tv.setBackgroundResource(R.drawable.border);
                }
            }
        }
    };

    /**
     * Weighs a key at 3 for the first set of listed symbols, 2 for capitals, digits and the second
     * set of symbols, and 1 for anything else, such as lowercase letters and the space.
     */
    private int increment(String str) {
        if ("¥£¢€°^-=[]~`|•√∏÷×{}™®©¶\\<>„…".contains(str)) {
            return 3;
        }
        if ((str.matches("[A-Z]"))||("1234567890@#$%&*_+()!\"':;/?,.".contains(str))) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        // Pauses only a running test; the countdown stops at its next tick when it sees the flag.
        if (!firstChar) {
            paused = true;
            pause.setBackgroundResource(R.mipmap.resume);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    public void refresh() {
        // Cancels any pending tick before the counters are zeroed, so an old countdown cannot end
        // the new test.
        timer.removeCallbacks(time);
        tv_counter.setText(R.string._1_00);
        paused = false;
        total_k_s=0;
        correct_k_s=0;
        wrong_k_s=0;
        correct_word=0;
        cheat = false;
        wrong_word=0;
        last_action=0;
        lastSize=0;
        cur_size=0;
        accu=0;
        wordsPerMinute=0;
        total=0;
        sec = 59;
        List<List<String>> l = split(tl.getWords(level.toLowerCase()));
        words = l.get(0);
        // Needs at least ten words: the first becomes the current word and the other nine are
        // shown after it.
        String[] texts = getWords(words,0,10).split("\\s", 2);
        current_word = texts[0];
        others = texts[1];
        tv.setText(current_word);
        tv1.setText(others);
        chars = l.get(1);
        tv.setBackgroundResource(R.drawable.border);
        ed.setText("");
        // Set after the clearing setText, so the next keystroke starts the countdown again.
        firstChar = true;
        ed.setEnabled(true);
        dateTime.setVisibility(View.GONE);
        textLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the words split on single whitespace characters, then every character as its own
     * string; e.g. "ab c" gives [ab, c] and [a, b, " ", c].
     */
    private List<List<String>> split(String string) {
        List<List<String>> l = new ArrayList<>();
        List<String> words = new ArrayList<>();
        List<String> chars = new ArrayList<>();
        Collections.addAll(words, string.split("\\s"));
        for(String a: string.split("")) {
            if (!a.isEmpty())
                chars.add(a);
        }
        l.add(words);
        l.add(chars);
        return l;
    }

    /**
     * Joins words from start up to but not including end with single spaces and no trailing space.
     */
    public String getWords(List<String> words, int start, int end) {
        StringBuilder builder = new StringBuilder();
        for(int i = start;i<end;i++) {
            if (i == end-1)
                builder.append(words.get(i));
            else {
                builder.append(words.get(i));
                builder.append(" ");
            }
        }

        return builder.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item pauses the test; it resumes on the next keystroke.
        paused=true;
        switch (item.getItemId()) {
            case R.id.about:
                handle.post(new Runnable() {
                    @Override
                    public void run() {
                        // Slides the about panel up 3 pixels every 10 ms until its offset is no
                        // longer positive; onBackPressed puts the offset back for the next
                        // opening.
                        float y = about.getTranslationY();
                        if(y>0) {
                            about.setTranslationY(y-3);
                            handle.postDelayed(this,10);
                        }
                    }
                });
                main.setVisibility(View.GONE);
                about.setVisibility(View.VISIBLE);
                rl.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                fromMenu = true;
                break;
            case R.id.usernameMenu:
                sh.setName(username);
                sh.show();
                break;
            case R.id.difficulty:
                Intent intent = new Intent(this, Difficulty.class);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if(fromMenu) {
            main.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
            about.setVisibility(View.GONE);
            fromMenu = false;
            toolbar.setVisibility(View.VISIBLE);
            about.setTranslationY(getResources().getDimension(R.dimen.translate));
            return;
        }
        // A second back press within 1000 ms exits, and the delayed runnable otherwise clears the
        // flag.
        if (backPressed)
            super.onBackPressed();
        else {
            backPressed = true;
            Toast.makeText(getApplicationContext(), "Press back again to exit.", Toast.LENGTH_LONG).show();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 1000);
        }
    }

    @Override
    public void onClick(View view) {
        // The pause button only sets the flag; the countdown's next tick stops itself, and typing
        // resumes it.
        view.setBackgroundResource(R.mipmap.resume);
        paused = true;
    }
}
