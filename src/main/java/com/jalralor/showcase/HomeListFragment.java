/*
 * Shows the current show's home menu as a RecyclerView list read from the local show database.
 * Each resume rebuilds the shared rootObjects list through getHomeItem, which makes one HomeItem
 * per menu row and, for banner rows, a BannerRow filled by getBannerObject; taps come back through
 * onMethodCallback and are handed to the item. A refresh runs MultiSync2AsyncTask and, when it
 * ends, refreshes whichever of this fragment, V2NotificationFragment or EventListFragment sits in
 * the left main container.
 */
package com.jalralor.showcase;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.MultiSync2AsyncTask;
import com.jalralor.showcase.dbdownload.MultiSyncResponse;
import com.jalralor.showcase.events.EventListFragment;
import com.jalralor.showcase.obj.Banner;
import com.jalralor.showcase.obj.BannerRow;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.v2Notification.V2NotificationFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeListFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback {

  public final static String ACTION_BAR_TITLE = "Home";

  /**
   * The adapter built in onViewCreated holds this same list, and loadHomeMenu refills it in place
   * so the adapter sees the new rows.
   */
  private List<RootObject> rootObjects = new ArrayList<>();
  private AmazingAdapter2 amazingAdapter;

  private RecyclerView listView;
  private SwipeRefreshLayout swipeRefreshLayout;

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
    View view = inflater.inflate(R.layout.fragment_home, container, false);
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_home);

    listView = (RecyclerView) view.findViewById(R.id.listView_list_fragment);
    listView.setLayoutManager(new LinearLayoutManager(getActivity()));

    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
    listView.addItemDecoration(dividerItemDecoration);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ((MainActivity) getActivity()).displayBackButton(false);
    displayCustomButtonRight(true);

    ((MainActivity) getActivity()).updateActionBarHomeTitle(ACTION_BAR_TITLE);
    ((MainActivity) getActivity()).updateActionBarPlannerTitle("My Planner");
    ((MainActivity) getActivity()).updateActionBarEventTitle("Events");

    swipeRefreshLayout.setOnRefreshListener(swipeRefreshListener);
    // No finger drag reaches a distance this large, so the gesture never fires;
    // pullDownRefreshAction calls the listener directly instead.
    swipeRefreshLayout.setDistanceToTriggerSync(999999);

    amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
    listView.setAdapter(amazingAdapter);
    amazingAdapter.notifyDataSetChanged();

  }

  public void pullDownRefreshAction() {

    // Guards calls made before onCreateView; posting defers the refresh to the layout's UI-thread
    // queue.
    if (swipeRefreshLayout != null && swipeRefreshListener != null) {
      swipeRefreshLayout.post(new Runnable() {
        @Override
        public void run() {
          swipeRefreshListener.onRefresh();
        }
      });
    }
  }

  public SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
    @Override
    public void onRefresh() {
      multiSync2AsyncTask();
    }
  };

  public void multiSync2AsyncTask() {
    // processStart shows the spinner; processFinish hides it and reloads the screen currently in
    // the left container.
    MultiSync2AsyncTask syncAsyncTask = new MultiSync2AsyncTask(
            getActivity(),
            new MultiSync2AsyncTask.AsyncPre() {
              @Override
              public void processStart() {
                swipeRefreshLayout.setRefreshing(true);
              }
            },
            new MultiSync2AsyncTask.AsyncPost() {
              @Override
              public void processFinish(MultiSyncResponse sr) {
                swipeRefreshLayout.setRefreshing(false);

                // The fragment may be detached by the time the sync ends, and then no screen is
                // refreshed.
                if (getActivity() == null)
                  return;

                Fragment fragment = getActivity().getFragmentManager().findFragmentById(R.id.fragment_left_main);
                if (fragment == null)
                  return;

                // Exact class checks: subclasses of these three fragments are not refreshed, and
                // any other fragment in the container is left alone.
                if (fragment.getClass().equals(HomeListFragment.class)) {
                  ((HomeListFragment) fragment).refresh();
                }

                if (fragment.getClass().equals(V2NotificationFragment.class)) {
                  ((V2NotificationFragment) fragment).refresh();
                }

                if(fragment.getClass().equals(EventListFragment.class)){
                  ((EventListFragment) fragment).refresh();
                }
              }
            });
    syncAsyncTask.execute();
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
    // Reloads rows on every resume, so returning from another screen shows current database
    // contents.
    loadHomeMenu();
  }

  @Override
  public void onPause() {
    super.onPause();

    // Stops a running spinner so it is not still showing when the fragment comes back.
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(false);
      swipeRefreshLayout.destroyDrawingCache();
      swipeRefreshLayout.clearAnimation();
    }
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

    // Dispatch by exact class; any other RootObject type is ignored on tap.
    if(object.getClass().equals(HomeItem.class)) {
      ((HomeItem) object).startActivityWith(getActivity());
    }

    else if(object.getClass().equals(BannerRow.class)){
      ((BannerRow) object).onClick(getActivity());
    }

  }

  /**
   * Reads menu rows for the current show in display order, turning each row with net_code 36 into
   * a BannerRow holding all banners and every other row into a HomeItem. Any exception is logged
   * and the rows read so far are returned, so the list may be partial or empty.
   */
  public List<RootObject> getHomeItem() {
    Cursor cursor = null;
    List<RootObject> arrayList = new ArrayList<>();
    long maxVstamp = 0;
    try {
      cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(HomeQuery.getHomeItem(getActivity().getApplicationContext()), null);
      if (cursor.getCount() != 0 && cursor.moveToFirst()) {
        do {
          String title = cursor.getString(cursor.getColumnIndex("title"));
          String key = cursor.getString(cursor.getColumnIndex("key_id"));
          int netCode = cursor.getInt(cursor.getColumnIndex("net_code"));
          String updated = cursor.getString(cursor.getColumnIndexOrThrow("updated"));
          long vstamp = cursor.getLong(cursor.getColumnIndexOrThrow("vstamp"));
          if (vstamp > maxVstamp) {
            maxVstamp = vstamp;
          }
          String dateUpdated = Formatter.formatDateTime(updated, 12);

          if (netCode == 36) {
            // banner
            BannerRow bannerRow = new BannerRow();
            bannerRow.setBanners(getBannerObject());
            arrayList.add(bannerRow);
          } else {
            String iconLocation = Folder.getInstance(getActivity().getApplicationContext()).getCurrentShowFolder()
                    + "/m_icon" + netCode + "-" + dateUpdated + "@2x.png";

            HomeItem item = new HomeItem();
            item.setKeyId(key);
            item.setNetCode(netCode);
            item.setIconLocation(iconLocation);
            item.setTitle(title);
            arrayList.add(item);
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
    return arrayList;
  }

  /**
   * Each banner image is expected at <show folder>/BANNERLOGO_<key>.PNG; as in getHomeItem, errors
   * are logged and yield a partial or empty list.
   */
  public List<Banner> getBannerObject() {
    List<Banner> banners = new ArrayList<>();
    Cursor cursor = null;
    try {
      cursor = DatabaseHelper.getInstance(getActivity().getApplicationContext()).db.rawQuery(HomeQuery.getIndividualBanner(getActivity().getApplicationContext()), null);
      if (cursor.getCount() != 0 && cursor.moveToFirst()) {
        do {
          String key = cursor.getString(cursor.getColumnIndex("key_id"));
          String url = cursor.getString(cursor.getColumnIndex("url_link"));
          String title = cursor.getString(cursor.getColumnIndex("title"));
          String imageLoc = Folder.getInstance(getActivity().getApplicationContext()).getCurrentShowFolder() + File.separator + "BANNERLOGO_" + key + ".PNG";
          banners.add(new Banner(key, url, imageLoc, title));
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
    return banners;
  }

  public void refresh() {
    // Hands a freshly queried list to the adapter instead of refilling rootObjects; needs
    // onViewCreated to have run, since amazingAdapter is null before that.
    amazingAdapter.updateList(getHomeItem());
  }

  /**
   * Does nothing until onViewCreated has built the adapter; the adapter is notified after the
   * clear and again after the refill, once per change to rootObjects.
   */
  public void loadHomeMenu() {
    if (amazingAdapter != null) {
      rootObjects.clear();
      amazingAdapter.notifyDataSetChanged();
      rootObjects.addAll(getHomeItem());
      amazingAdapter.notifyDataSetChanged();
    }
  }

}
