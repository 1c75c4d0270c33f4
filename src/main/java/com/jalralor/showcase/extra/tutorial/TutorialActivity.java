/*
 * Pages through a string array with one counter, one text view and two buttons; the page index is
 * the only state and survives recreation through the saved bundle.
 */
package com.jalralor.showcase.extra.tutorial;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalralor.showcase.R;

/**
 * The "Tutorial" of the show splash: a few pages on how the app is used, one at a time. Next goes
 * to the following page and, on the last one, Done closes the tutorial; Skip closes it at once.
 * Closing returns to the show splash.
 */
public class TutorialActivity extends Activity implements View.OnClickListener {

    private static final String PAGE = "PAGE";

    private String[] pages;
    private int page = 0;

    private TextView counterView;
    private TextView pageView;
    private Button nextButton;
    private Button skipButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        pages = getResources().getStringArray(R.array.tutorial_pages);
        if (savedInstanceState != null) {
            // Restores the page after recreation such as rotation; a fresh start begins at page 0.
            page = savedInstanceState.getInt(PAGE, 0);
        }

        counterView = findViewById(R.id.textView_counter_tutorial);
        pageView = findViewById(R.id.textView_page_tutorial);
        nextButton = findViewById(R.id.button_next_tutorial);
        skipButton = findViewById(R.id.button_skip_tutorial);

        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        showPage();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PAGE, page);
    }

    @Override
    public void onClick(View v) {
        // Next advances only before the last page; on the last page Next, shown as Done, and Skip
        // both end in close.
        if (v == nextButton && page < pages.length - 1) {
            page++;
            showPage();
        } else {
            close();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole tutorial instead of stepping to the previous page.
        close();
    }

    private void showPage() {
        // The counter is one-based, for example 1 / 4 on the first of four pages; the array must
        // not be empty, since pages[page] is read.
        counterView.setText((page + 1) + " / " + pages.length);
        pageView.setText(pages[page]);
        boolean last = page == pages.length - 1;
        nextButton.setText(last ? "Done" : "Next");
        // INVISIBLE keeps Skip's space in the layout on the last page, unlike GONE.
        skipButton.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }

    private void close() {
        finish();
        // Zero animations make the tutorial disappear without a transition.
        overridePendingTransition(0, 0);
    }
}
