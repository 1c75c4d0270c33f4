/*
 * Lists the planner's notes from the local database, grouped under section headers by the kind of
 * item each note belongs to, and offers a button that asks the server to send the notes.
 * getAllNote builds a mixed list of Separator and PlannerNote objects in onCreateView, and
 * onViewCreated hands that same list to AmazingAdapter2, so the list must be loaded before the
 * adapter is made. The send button runs SendNote, which clears the database's work queue, calls
 * the send-note URL and reports the result in a toast. Tapping an item opens a detail dialog only
 * when that item is a Speaker.
 */
package com.jalralor.showcase.planner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.PlannerNote;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.individual.Speaker;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.Text;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlannerNoteFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback {
    public static final String DATA = "DATA";
    private static final String SORT_OPTION_FIRST_NAME = "First Name";
    private static final String SORT_OPTION_LAST_NAME = "Last Name";
    AmazingAdapter2 amazingAdapter;
    RecyclerView listView;
    Button button;

    /**
     * Replaced by the result of getAllNote in onCreateView; onViewCreated passes this reference to
     * the adapter.
     */
    private List<RootObject> defaultNoteList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private List<RootObject> getDefaultNoteList() {
        return defaultNoteList;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Queries the database on the main thread every time the view is created.
        defaultNoteList = getAllNote();
        View view = inflater.inflate(
                R.layout.fragment_list_note_list,
                container,
                false);

        button = view.findViewById(R.id.buttonSendNote);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SendNote(getActivity()).execute();
            }
        });
        listView = (RecyclerView) view.findViewById(R.id.listView_list_fragment);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        listView.addItemDecoration(dividerItemDecoration);

        return view;
    }

    /**
     * Static with a weak activity reference. The non-cancelable progress dialog made in
     * onPreExecute stays up until onPostExecute dismisses it.
     */
    private static class SendNote extends AsyncTask<String, String, Boolean> {
        WeakReference<Activity> weakReferenceActivity;
        ProgressDialog progressDialog;
        private SendNote(Activity activity){
            this.weakReferenceActivity = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(weakReferenceActivity.get());
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Sending Note");
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            Server server = new Server();
            Activity activity = weakReferenceActivity.get();
            // If the activity is already gone, nothing is cleared and nothing is sent.
            if (activity == null) {
                return false;
            }
            // the notes written since the last sync are still queued; the service mails its own copy
            DatabaseHelper.getInstance(activity).clearWorkQueueList();
            String url = Text.getInstance(activity.getApplicationContext()).getSendNoteURL();
            String response = null;
            try {
                response = server.run(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Success depends only on whether the response text contains GOOD; an IOException
            // leaves the response null and yields false.
            if (response != null && response.contains("GOOD")){
                return true;
            } else {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // If the activity has gone, the method returns before dismissing the dialog or showing
            // a toast.
            Activity activity = weakReferenceActivity.get();
            if (activity == null) {
                return;
            }
            progressDialog.dismiss();
            if (aBoolean==true){
                Toast.makeText(activity, "Note Sent", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Some error while sending note, Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter receives the list loaded in onCreateView, so onCreateView must run first;
        // this fragment is passed as the callback for item taps.
        amazingAdapter = new AmazingAdapter2(getActivity(), defaultNoteList, this);
        listView.setAdapter(amazingAdapter);
        amazingAdapter.notifyDataSetChanged();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMethodCallback(RootObject object) {
        // Compares exact classes, so subclasses of Speaker, as well as the PlannerNote and
        // Separator rows, do nothing when tapped.
        if (object.getClass().equals(Speaker.class)) {
            ((Speaker) object).openDetailDialog(getActivity());
        }
    }


    /**
     * Reads all note rows through PlannerQuery.getAllNoteQuery and returns Separators and
     * PlannerNotes in cursor order. On an empty result, or when an exception stops the loop, it
     * returns whatever was added so far, which may be nothing.
     */
    public List<RootObject> getAllNote() {
        Cursor cursor = null;
        List<RootObject> listObject = new ArrayList<>();
        try {
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(PlannerQuery.getAllNoteQuery(getActivity().getApplicationContext()), null);

            if (cursor.getCount() != 0) {

                if (cursor.moveToFirst()) {
                    int index_0 = cursor.getColumnIndex("sub_type");
                    int index_1 = cursor.getColumnIndex("title");
                    int index_2 = cursor.getColumnIndex("company_name");
                    int index_3 = cursor.getColumnIndex("first_name");
                    int index_4 = cursor.getColumnIndex("last_name");
                    int index_5 = cursor.getColumnIndex("description");
                    int index_6 = cursor.getColumnIndex("key_id");
                    int index_7 = cursor.getColumnIndex("link_key");
                    int index_8 = cursor.getColumnIndex("updated");
                    int categoryCounter = 0;
                    int lastCategory = 0;
                    String categoryName = "";
                    String headerColumn = "";
                    do {
                        // sub_type picks both the header text and the section name. A value of 1
                        // uses title under Session, and 2 uses company_name under Exhibitor.
                        // Values 3 and 12 join first and last name with a space under Speaker and
                        // Attendees. Any other value goes under Others with an empty header.
                        categoryCounter = cursor.getInt(index_0);
                        if (categoryCounter == 1) {
                            headerColumn = cursor.getString(index_1);
                            categoryName = "Session";
                        }
                        if (categoryCounter == 2) {
                            headerColumn = cursor.getString(index_2);
                            categoryName = "Exhibitor";
                        }

                        if (categoryCounter == 3){
                            headerColumn = cursor.getString(index_3) + " "+ cursor.getString(index_4);
                            categoryName = "Speaker";
                        }
                        if (categoryCounter == 12){
                            headerColumn = cursor.getString(index_3) + " "+ cursor.getString(index_4);
                            categoryName = "Attendees";
                        }
                        if (categoryCounter != 1 && categoryCounter != 2 && categoryCounter != 3 && categoryCounter !=12){
                            categoryName = "Others";
                            headerColumn = "";
                        }





                        // Insert a section header whenever the category changes
                        if (categoryCounter != lastCategory) {
                            // Headers are added only when the category differs from the previous
                            // row, so rows must arrive grouped by sub_type. For example, sub_types
                            // 1,1,3,1 give Session, note, note, Speaker, note, Session, note.
                            // Because lastCategory starts at 0, a first row with sub_type 0 gets
                            // no Others header.
                            lastCategory = categoryCounter;
                            Separator separator = new Separator(categoryName);
                            listObject.add(separator);
                        }

                        // Every row becomes a PlannerNote carrying the category number, the
                        // derived header, and the description, key_id, link_key and updated
                        // columns as read.
                        PlannerNote plannerNote = new PlannerNote();
                        plannerNote.setNoteCategory(categoryCounter);
                        plannerNote.setNoteHeader(headerColumn);
                        plannerNote.setNoteBody(cursor.getString(index_5));
                        plannerNote.setNoteKey(cursor.getString(index_6));
                        plannerNote.setNoteLinkKey(cursor.getString(index_7));
                        plannerNote.setNoteTimeStamp(cursor.getString(index_8));
                        listObject.add(plannerNote);


                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listObject;
    }
}
