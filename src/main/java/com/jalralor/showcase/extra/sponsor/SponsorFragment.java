/*
 * Builds a sponsor list from two database queries supplied by SponsorQuery: text-only banner rows
 * come first, then sponsors grouped under ListHeader rows. onCreateView fills the shared
 * rootObjects list before inflating the layout, and onViewCreated gives that list to an
 * AmazingAdapter2 and sets a linear layout manager. Tapping a Sponsor row records a tracking call
 * with code 4 and then opens the sponsor's web page, labelled "Back to" plus the fragment title.
 * An empty result shows an empty-state message.
 */
package com.jalralor.showcase.extra.sponsor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.Sponsor;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.tracking.tracking.TrackFunction;
import com.jalralor.showcase.webservices.type.Image;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SponsorFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback {
	public static final String DATA = "DATA";
	public static final String TITLE = "TITLE";
	private RecyclerView rcView;
	/**
	 * Filled in onCreateView and displayed by the adapter created in onViewCreated; both use this
	 * one list instance.
	 */
	private List<RootObject> rootObjects = new ArrayList<>();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Cleared first so a recreated view does not show each row twice; if loading throws,
			// the list stays empty and the empty text appears.
			rootObjects.clear();
			rootObjects.addAll(getAllSponsorArrayList());
		} catch (Exception e) {
			e.printStackTrace();
		}

		View view = inflater.inflate(R.layout.fragment_list_sponsor, container, false);

		rcView = view.findViewById(R.id.rcView_list_fragment);

		TextView txtEmpty = view.findViewById(R.id.textView_empty_list_fragment);

		if (rootObjects.size() == 0) {
			txtEmpty.setText("It is empty");
			txtEmpty.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Adapter and layout manager are both set here, before the first layout pass, using the
		// list filled in onCreateView.
		AmazingAdapter2 mAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
		rcView.setAdapter(mAdapter);
		rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mAdapter.notifyDataSetChanged();
	}

	@Override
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
	public void onMethodCallback(RootObject obj) {
		// Banner rows are Sponsor objects too and pass this check, carrying no key or URL;
		// ListHeader rows are ignored.
		if (obj.getClass().equals(Sponsor.class)) {
			Sponsor item = (Sponsor) obj;
			new TrackFunction(getActivity(), item.getSponsorKey(), 4).run();
			item.openWeb(getActivity(), "Back to " + getTitle());
		}
	}

	/**
	 * Runs the banner query, then the sponsor query, on one cursor variable, and returns the
	 * banners followed by the grouped sponsors. A failure is logged and the rows built so far are
	 * returned.
	 */
	public List<RootObject> getAllSponsorArrayList() {
		Cursor cursor = null;
		// Shadows the field of the same name; the caller copies this result into the field.
		List<RootObject> rootObjects = new ArrayList<>();

		try {
			String stringSponsorBanner = SponsorQuery.getInstance(getActivity().getApplicationContext()).getSponsorBanner();
			String stringQueryNormalSponsors = SponsorQuery.getInstance(getActivity().getApplicationContext()).getSponsor();

			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(stringSponsorBanner, null);
			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					String stringBannerText = cursor.getString(cursor.getColumnIndexOrThrow("custom_text1"));

					// Only rows with non-empty custom_text1 become banners; null or empty values
					// add nothing.
					if (!TextUtils.isEmpty(stringBannerText)) {
						Sponsor sponsor = new Sponsor();
						sponsor.setTextOnly(true);
						sponsor.setSponsorName(stringBannerText);
						rootObjects.add(sponsor);
					}
				} while (cursor.moveToNext());
			}

			// Counts the headers added so far and is passed to each ListHeader, so the first
			// header gets 0 and the second 1.
			int i = 0;

			// The banner cursor is closed before the variable is reassigned, since the finally
			// block sees only the last cursor.
			cursor.close();
			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(stringQueryNormalSponsors, null);
			// Starts empty, so the first non-empty header always opens a section; the match is
			// exact and case-sensitive. For Gold, Gold, Silver the headers are Gold (0) and Silver
			// (1).
			String str = "";

			if (cursor.getCount() != 0 && cursor.moveToFirst()) {
				do {
					// Unlike getColumnIndexOrThrow, getColumnIndex returns -1 for a column that is
					// absent.
					String keyKey = cursor.getString(cursor.getColumnIndex("key_id"));
					String stringName = cursor.getString(cursor.getColumnIndex("title"));
					String strHeader = cursor.getString(cursor.getColumnIndex("custom_text1"));
					String stringCustomText2 = cursor.getString(cursor.getColumnIndex("custom_text2"));
					String stringSponsorUrl = cursor.getString(cursor.getColumnIndex("custom_text4"));

					if (!TextUtils.isEmpty(strHeader) && !strHeader.equals(str)) {
						ListHeader listHeader = new ListHeader(strHeader, i);
						rootObjects.add(listHeader);

						str = strHeader;
						i += 1;
					}

					// A row with no title adds no sponsor, though it may still have opened a
					// header above.
					if (!TextUtils.isEmpty(stringName)) {
						String stringImageKey = null;
						Sponsor sponsor = new Sponsor();

						String[] arrStringCustomText2 = null;

						if (!TextUtils.isEmpty(stringCustomText2)) {
							// String.split takes a regex, so "|" is quoted to split on the literal
							// bar: "a|b|c|L" gives four fields, while "a|b|c" gives three and no
							// image key.
							arrStringCustomText2 = stringCustomText2.split(Pattern.quote("|"));

							// the logo key is the fourth "|"-separated field
							if (arrStringCustomText2.length > 3 && !TextUtils.isEmpty(arrStringCustomText2[3])) {
								stringImageKey = arrStringCustomText2[3];
							}
						} else {
							// Only an empty custom_text2 makes the row text-only; a filled value
							// with fewer than four fields keeps the image layout with a null key.
							sponsor.setTextOnly(true);
						}

						sponsor.setSponsorName(stringName);
						// Called even when stringImageKey is null, so getSponsorLogo receives
						// whatever key was found, including none.
						sponsor.setSponsorImageUrl(Image.getInstance(getActivity().getApplicationContext()).getSponsorLogo(stringImageKey));
						sponsor.setSponsorUrl(stringSponsorUrl);
						sponsor.setSponsorKey(keyKey);
						rootObjects.add(sponsor);
					}
				} while (cursor.moveToNext());
			}

			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return rootObjects;
	}
}
