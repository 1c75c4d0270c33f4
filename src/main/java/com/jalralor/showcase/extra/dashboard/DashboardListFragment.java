/*
 * Shows the dashboard list and routes taps from it. The list of objects is a field of the fragment
 * and outlives its view, so it is fetched only while empty, while a new adapter is built each time
 * the view is created. GetDashboardData is given the same adapter and list that the screen shows.
 */
package com.jalralor.showcase.extra.dashboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.R;
import com.jalralor.showcase.exhibitor.ExhibitorListFragment;
import com.jalralor.showcase.obj.Product;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.obj.session.root.SessionObject;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * My Dashboard (home net code 41): what is next, the trending products and the trending sessions,
 * loaded by GetDashboardData. A session opens its detail, a product the exhibitors of its
 * category.
 */
public class DashboardListFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback {

    private RecyclerView rcView;
    private final List<RootObject> rootObjects = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        rcView = view.findViewById(R.id.rcView_list_fragment);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AmazingAdapter2 amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        rcView.setAdapter(amazingAdapter);
        // Skips the fetch when the list already holds data, for example after returning from the
        // back stack; an empty result means the next view creation fetches again.
        if (rootObjects.isEmpty()) {
            new GetDashboardData(getActivity(), amazingAdapter, rootObjects).execute();
        }
    }

    @Override
    public void onMethodCallback(RootObject rootObject) {
        // Sessions are matched with instanceof, so subclasses count, while products need the exact
        // class, so a subclass of Product is ignored.
        if (rootObject instanceof SessionObject) {
            ((SessionObject) rootObject).openDetailDialogList(this, getActivity());
        } else if (rootObject.getClass().equals(Product.class)) {
            Product product = (Product) rootObject;
            Bundle args = new Bundle();
            args.putString(TITLE, product.getName());
            args.putString(PREVIOUS_TITLE, getTitle());
            args.putBoolean(FROM_MY_PLANNER, false);
            args.putParcelable(ExhibitorListFragment.PRODUCT_OBJECT, Parcels.wrap(product));
            ExhibitorListFragment fragment = new ExhibitorListFragment();
            fragment.setArguments(args);
            // The exhibitor list is added to the container that holds this fragment's view and put
            // on the back stack under the product name, so Back returns here.
            int container = ((ViewGroup) getView().getParent()).getId();
            getFragmentManager().beginTransaction().addToBackStack(product.getName())
                    .add(container, fragment, "ExhibitorListFragment").commit();
        }
    }
}
