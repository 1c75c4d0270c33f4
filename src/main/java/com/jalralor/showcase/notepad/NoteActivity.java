/*
 * Screen that shows and edits the description of one bookmark, built from the key and kind in the
 * launching intent. onCreate loads the bookmark and fills the text box. Save writes the trimmed
 * text back only when it differs from what was stored and then closes; Cancel closes without
 * writing.
 */
package com.jalralor.showcase.notepad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.Bookmark;
import com.jalralor.showcase.R;

/**
 * Edits the note of one planner item, given as the extras "key_id" (the item's key) and
 * "sub_type" (the bookmark kind). The note is the bookmark's description: saving it stores the
 * bookmark first if the item is not bookmarked yet.
 */
public class NoteActivity extends AppCompatActivity {

    public static final String KEY_ID = "key_id";
    public static final String SUB_TYPE = "sub_type";

    private Bookmark bookmark;
    private EditText editTextNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        String keyId = getIntent().getStringExtra(KEY_ID);
        // A missing sub_type extra reads as 0.
        int subType = getIntent().getIntExtra(SUB_TYPE, 0);
        // Without a key there is no bookmark to edit, so the screen closes at once and nothing
        // else in onCreate runs.
        if (keyId == null) {
            finish();
            return;
        }
        bookmark = new Bookmark(getApplicationContext(), keyId, subType);

        editTextNote = findViewById(R.id.editText_note);
        Button saveButton = findViewById(R.id.button_save_note);
        Button cancelButton = findViewById(R.id.button_cancel_note);

        // Prefilled only on first creation, so after a recreation the EditText keeps what the user
        // had typed instead of being reset to the stored text.
        if (savedInstanceState == null && bookmark.getDescription() != null) {
            editTextNote.setText(bookmark.getDescription());
            // Puts the cursor after the last character.
            editTextNote.setSelection(editTextNote.getText().length());
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveNote();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void saveNote() {
        String note = editTextNote.getText().toString().trim();
        // A missing description counts as "", so clearing an empty note, or typing only spaces,
        // saves nothing and shows no toast.
        String before = bookmark.getDescription() == null ? "" : bookmark.getDescription();
        if (!note.equals(before)) {
            // An empty trimmed note that replaces a stored one is still saved, and the toast
            // reports it as removed.
            bookmark.setDescription(note);
            bookmark.setNoteModified(true);
            bookmark.saveNote(getApplicationContext());
            Toast.makeText(this, note.isEmpty() ? "Note removed" : "Note saved", Toast.LENGTH_SHORT).show();
        }
        finish();
    }
}
