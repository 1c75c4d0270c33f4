/*
 * Reads the current show's videos from the local database each time the view is created, shows
 * them through AmazingAdapter2 with dividers, and shows a message when there are none. Each result
 * row maps title, description and address onto a Video. A tap hands the video's address, after
 * Domain.prefixHTTPS, to whichever installed app handles it, with a short toast when none does.
 */
package com.jalralor.showcase.extra.videogallery;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Video;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Video gallery (home net code 21): the show's videos (SHOW_DB.sup_mast type 991, sub_type 21:
 * title, custom_text5 description, custom_text4 address). A tap plays the video in the app that
 * handles its address.
 */
public class VideoGalleryListFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback {

    private static final int VIDEO_SUB_TYPE = 21;
    private RecyclerView rcView;
    private final List<RootObject> rootObjects = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared first because the fragment keeps the list across view recreation; without it,
        // returning to the fragment would duplicate every video.
        rootObjects.clear();
        rootObjects.addAll(getVideos());

        View view = inflater.inflate(R.layout.fragment_list, container, false);
        rcView = view.findViewById(R.id.rcView_list_fragment);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));

        TextView emptyTextView = view.findViewById(R.id.textView_empty_list_fragment);
        // Only the empty case is set here; otherwise the message keeps the visibility given by the
        // layout.
        if (rootObjects.isEmpty()) {
            emptyTextView.setText("It is empty");
            emptyTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created after onCreateView has filled the list and reports taps back
        // through onMethodCallback.
        rcView.setAdapter(new AmazingAdapter2(getActivity(), rootObjects, this));
    }

    @Override
    public void onMethodCallback(RootObject rootObject) {
        // Only the exact Video class is handled; other row objects are ignored.
        if (rootObject.getClass().equals(Video.class)) {
            Video video = (Video) rootObject;
            // A null or empty address is ignored without any feedback.
            if (TextUtils.isEmpty(video.getUrl())) {
                return;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Domain.prefixHTTPS(video.getUrl()))));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), "No app can play this video", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private List<Video> getVideos() {
        List<Video> videos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Show key and sub type are passed as bound arguments, both as text.
            cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(
                    "select sup_mast.key_id, sup_mast.title, sup_mast.custom_text4, sup_mast.custom_text5 " +
                            "from SHOW_DB.sup_mast where sup_mast.show_id = ? and sup_mast.type = 991 " +
                            "and sup_mast.sub_type = ? and sup_mast.active = 1 and sup_mast.status = 3 " +
                            "order by sup_mast.display_order, sup_mast.title",
                    new String[]{String.valueOf(KeyKeeper.getInstance(getActivity().getApplicationContext()).getShowKey()),
                            String.valueOf(VIDEO_SUB_TYPE)});
            // Columns are looked up by name, so a missing column throws and the catch below
            // returns the videos read up to that point.
            while (cursor.moveToNext()) {
                Video video = new Video();
                video.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                video.setDescriptionText(cursor.getString(cursor.getColumnIndexOrThrow("custom_text5")));
                video.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("custom_text4")));
                videos.add(video);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return videos;
    }
}
