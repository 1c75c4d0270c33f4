/*
 * Builds a list of local places read from the local database, grouped under Separator rows by
 * category. onCreateView fills the shared rootObjects list through getAllLocalPlaces before the
 * layout is inflated, and onViewCreated hands that same list to an AmazingAdapter2, so the query
 * has already run when the adapter is made. Tapping a row comes back through onMethodCallback,
 * which opens a detail dialog for LocalPlace items only. When the query yields no rows, an
 * empty-state text is shown instead.
 */
package com.jalralor.showcase.extra.localplace;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.LocalPlace;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.webservices.type.Image;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class LocalPlacesListFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback {
	public static final String DATA = "DATA";
	private RecyclerView rcView;
	/**
	 * Filled by onCreateView and shown by the adapter from onViewCreated; both use this one list
	 * instance.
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

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Replaced, not appended, so the list does not grow again if the view is recreated while
		// this instance lives; the adapter built in onViewCreated reads this same list.
		rootObjects.clear();
		rootObjects.addAll(getAllLocalPlaces());

		View view = inflater.inflate(R.layout.fragment_list_local_place, container, false);
		rcView = view.findViewById(R.id.rcView_list_fragment);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		rcView.setLayoutManager(layoutManager);
		DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(),
				DividerItemDecoration.VERTICAL);
		rcView.addItemDecoration(itemDecorator);

		TextView txtEmpty = view.findViewById(R.id.textView_empty_list_fragment);

		// Only the empty case touches the text and its visibility, so a non-empty list leaves them
		// as the layout declares.
		if (rootObjects.size() == 0) {
			txtEmpty.setText("It is empty");
			txtEmpty.setVisibility(View.VISIBLE);
		}

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Relies on onCreateView having already assigned rcView and filled rootObjects.
		AmazingAdapter2 mAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
		rcView.setAdapter(mAdapter);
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
		// An exact class match: Separator rows, and any subclass of LocalPlace, are ignored here.
		if (obj.getClass().equals(LocalPlace.class)) {
			LocalPlace localPlace = (LocalPlace) obj;
			localPlace.openDetailDialog(getActivity());
		}
	}

	/**
	 * Returns rows in display_order, with a Separator placed before the first place of each new
	 * category. getActivity() is dereferenced throughout, so a detached fragment throws inside the
	 * try and gets an empty list back.
	 */
	public List<RootObject> getAllLocalPlaces() {
		List<RootObject> listLocalPlaces = new ArrayList<>();
		Cursor cursor = null;

		try {

			String KEY_KEY_ID = "key_id";
			String KEY_CUSTOM_TEXT_1 = "custom_text1";
			String KEY_CUSTOM_TEXT_5 = "custom_text5";
			String KEY_TITLE = "title";

			// Seeded with "Category", so a first row whose category is "Category" (ignoring case
			// and outer spaces) gets no separator. For categories Food, Food, null, Parks the
			// result is Separator Food, two places, one place with no new separator, Separator
			// Parks, one place.
			String str = "Category";

			// custom_text4 is aliased as Url and read by that name below.
			String query_sup_mast = "select sup_mast.key_id, sup_mast.title, sup_mast.custom_text1, sup_mast.custom_text2, sup_mast.custom_text3, sup_mast.custom_text4 as Url, sup_mast.custom_text5, sup_mast.updated " +
					"from SHOW_DB.sup_mast where sup_mast.show_id = ? " +
					"and sup_mast.type = 991 and sup_mast.active = 1 and sup_mast.sub_type = 7 and sup_mast.status = 3 Order by sup_mast.display_order";
			// The show key is bound to the single ? parameter rather than joined into the SQL
			// text.
			String showKey = String.valueOf(KeyKeeper.getInstance(getActivity().getApplicationContext()).getShowKey());

			cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(query_sup_mast, new String[]{showKey});

			if (cursor.getCount() != 0) {
				if (cursor.moveToFirst()) {
					do {
						String keykey = cursor.getString(cursor.getColumnIndexOrThrow(KEY_KEY_ID));
						String title = cursor.getString(cursor.getColumnIndexOrThrow(KEY_TITLE));
						String url = cursor.getString(cursor.getColumnIndexOrThrow("Url"));
						String stringCategory = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CUSTOM_TEXT_1));
						String stringDescription = cursor.getString(cursor.getColumnIndexOrThrow(KEY_CUSTOM_TEXT_5));
						// The image URL comes from the place key, not from any column of this
						// query.
						String stringImageUrl = Image.getInstance(getActivity().getApplicationContext()).getLocalPlaceImage(keykey);

						// start a new section whenever the category changes
						if (stringCategory != null) {

							if (!stringCategory.trim().equalsIgnoreCase(str.trim())) {
								listLocalPlaces.add(new Separator(stringCategory));
								// The untrimmed value is stored, but both sides are trimmed and
								// compared without case, so " Food" and "food" stay in one
								// section.
								str = stringCategory;
							}
						}

						LocalPlace localPlace = new LocalPlace();
						localPlace.setName(title);
						localPlace.setDescription(stringDescription);
						localPlace.setKey(keykey);
						localPlace.setUrl(url);
						localPlace.setImage(stringImageUrl);
						listLocalPlaces.add(localPlace);
					} while (cursor.moveToNext());
				}
			}

			cursor.close();
		} catch (Exception e) {
			// Any failure, such as a column missing for getColumnIndexOrThrow, is only logged, and
			// the places gathered before it are still returned.
			e.printStackTrace();
		} finally {
			// Also closes the cursor when the query or the loop throws before the close in the
			// try.
			if (cursor != null) {
				cursor.close();
			}
		}

		return listLocalPlaces;
	}
}
