/*
 * Lists a show's active alerts from the local SQLite database and marks those the user has already
 * opened. onCreateView loads the ids of opened alerts from ShowLevelPersistent, stored as a JSON
 * string list, then reads the alerts; onViewCreated creates and attaches the adapter. Each onStart
 * runs MultiSync2AsyncTask, which shows the spinner while it runs and re-reads the alerts when it
 * finishes. When the adapter passes back a NotificationV2 through onMethodCallback, its id is
 * added to the opened set, the whole set is saved and the list is reloaded. Every reload clears
 * and refills the same rootObjects list that was handed to the adapter.
 */
package com.jalralor.showcase.v2Notification;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.MultiSync2AsyncTask;
import com.jalralor.showcase.dbdownload.MultiSyncResponse;
import com.jalralor.showcase.events.ShowSelectionController;
import com.jalralor.showcase.obj.NotificationV2;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.ShowLevelPersistent;
import com.jalralor.showcase.webservices.type.Image;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class V2NotificationFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback {
   /**
    * Handed to the adapter when it is created; reloads clear and refill this same list and never
    * replace it.
    */
   private List<RootObject> rootObjects = new ArrayList<>();
   private AmazingAdapter2 amazingAdapter;
   private ShowLevelPersistent showLevelPersistent;
   /**
    * Key ids of alerts already opened; null before onCreateView, which is why getAllNotifications
    * checks it for null.
    */
   private Set<String> oldNotificationSet = null;
   /**
    * Application context taken in onCreateView and used by every later reload.
    */
   private Context context;
   private SwipeRefreshLayout swipeRefreshLayout;
   private RecyclerView notificationRecyclerView;

   @Override
   public void onAttach(@NonNull Context context) {
      super.onAttach(context);
   }

   @Override
   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.context = getActivity().getApplicationContext();
      this.showLevelPersistent = ShowLevelPersistent.getInstance(getActivity().getApplicationContext());
      this.oldNotificationSet = new HashSet<>();
      String readNotificationResult = showLevelPersistent.getOldNotificationList();
      // An empty or missing stored value leaves the set empty, so every alert starts unchecked.
      if (!TextUtils.isEmpty(readNotificationResult)) {
         convertNotificationListStringToArray(readNotificationResult);
      }
      // Alerts are read before the view exists; the adapter that shows them is only created in
      // onViewCreated.
      this.rootObjects.addAll(getAllNotifications(this.context));
      View view = inflater.inflate(R.layout.fragment_home, container, false);
      swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_home);
      notificationRecyclerView = view.findViewById(R.id.listView_list_fragment);
      notificationRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      return view;
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      ((MainActivity) getActivity()).displayBackButton(true);
      displayCustomButtonRight(false);
      // A swipe re-reads only the local database; it does not run the sync task.
      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            rootObjects.clear();
            rootObjects.addAll(getAllNotifications(context));
            amazingAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
         }
      });
      // Created before the first swipe or sync can finish, so the listener and refresh() find
      // amazingAdapter already set.
      amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
      notificationRecyclerView.setAdapter(amazingAdapter);
      amazingAdapter.notifyDataSetChanged();
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   @Override
   public void onStart() {
      super.onStart();
      // Runs the sync each time the fragment starts; onStart follows onViewCreated, so the adapter
      // that refresh() uses already exists.
      multiSync2AsyncTask();
   }

   public void multiSync2AsyncTask() {
      // processStart turns the spinner on; processFinish turns it off and reloads the list,
      // ignoring the response.
      MultiSync2AsyncTask asyncTask = new MultiSync2AsyncTask(getActivity(), new MultiSync2AsyncTask.AsyncPre() {
         @Override
         public void processStart() {
            swipeRefreshLayout.setRefreshing(true);
         }
      }, new MultiSync2AsyncTask.AsyncPost() {
         @Override
         public void processFinish(MultiSyncResponse response) {
            swipeRefreshLayout.setRefreshing(false);
            refresh();
         }
      });
      asyncTask.execute();
   }

   @Override
   public void onStop() {
      super.onStop();
   }

   @Override
   public void onDetach() {
      super.onDetach();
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
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
      // The field is null until onCreateView runs; otherwise any running spinner is stopped while
      // paused.
      if (swipeRefreshLayout != null) {
         swipeRefreshLayout.setRefreshing(false);
         swipeRefreshLayout.destroyDrawingCache();
         swipeRefreshLayout.clearAnimation();
      }
   }

   /**
    * Parses a JSON array of strings, in the form onMethodCallback saves, and adds every id to
    * oldNotificationSet. Gson throws on malformed JSON, and nothing here catches it.
    */
   private void convertNotificationListStringToArray(String nList) {
      Gson gson = new Gson();
      Type type = new TypeToken<List<String>>() {
      }.getType();
      List<String> users = gson.fromJson(nList, type);
      oldNotificationSet.addAll(users);
   }

   @Override
   public void onMethodCallback(RootObject rootObject) {
      // Only an exact NotificationV2 is handled; any other RootObject, including a subclass, is
      // ignored.
      if (rootObject.getClass().equals(NotificationV2.class)) {
         NotificationV2 notificationV2 = (NotificationV2) rootObject;
         oldNotificationSet.add(notificationV2.getKeyId());
         // The whole set is saved each time and replaces the stored list, e.g. ids a and b are
         // stored as ["a","b"], in HashSet order.
         ArrayList<String> list = new ArrayList<>(oldNotificationSet);
         showLevelPersistent.updateOldNotificationList(new Gson().toJson(list));
         rootObjects.clear();
         rootObjects.addAll(getAllNotifications(this.context));
         amazingAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Reloads into the shared list and passes it to the adapter's updateList, where the other
    * reloads call notifyDataSetChanged.
    */
   public void refresh(){
      rootObjects.clear();
      rootObjects.addAll(getAllNotifications(context));
      amazingAdapter.updateList(rootObjects);
   }

   /**
    * Builds one NotificationV2 per row of the alert query for the current show, newest first. The
    * show name and thumbnail are looked up once and copied onto every item. Any exception is
    * printed, and the items built so far are returned, possibly none.
    */
   public List<RootObject> getAllNotifications(Context context) {
      String showName = getShowNameFromDB(context);
      String showId = KeyKeeper.getInstance(context).getShowKey();
      String showImage = Image.getInstance(context).getShowThumbnail(showId);
      String selectQuery = V2NotificationQuery.notificationGeneralQuery(showId);
      List<RootObject> rootObjects = new ArrayList<>();
      Cursor cursor = null;
      try {
         cursor = DatabaseHelper.getInstance(context).db.rawQuery(selectQuery, null);
         // An empty result skips the loop and returns an empty list.
         if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
               NotificationV2 notificationV2 = new NotificationV2();
               String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
               String createDate = cursor.getString(cursor.getColumnIndex("create_date"));
               String description = cursor.getString(cursor.getColumnIndex("description"));
               notificationV2.setKeyId(keyId);
               notificationV2.setCreatedDate(getDiffTime(createDate));
               notificationV2.setDescription(description);
               notificationV2.setShowName(showName);
               notificationV2.setShowImage(showImage);
               // An alert counts as read when its key_id is in the stored set.
               if (oldNotificationSet != null && oldNotificationSet.contains(keyId) == true) {
                  notificationV2.setCheck(true);
               } else {
                  notificationV2.setCheck(false);
               }
               rootObjects.add(notificationV2);
            } while (cursor.moveToNext());
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         // The cursor is closed whether reading succeeds or fails.
         if (cursor != null) {
            cursor.close();
         }
      }
      return rootObjects;
   }

   // Turns a creation timestamp into a short relative label such as "5m" or "Yesterday"
   private String getDiffTime(String createDate) {
      // The parser and Calendar.getInstance both use the device's default time zone, so the two
      // dates are compared on one clock.
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      Calendar currentDate = Calendar.getInstance();
      Date d1 = null;
      Date d2 = null;
      try {
         d2 = simpleDateFormat.parse(createDate);
         // d1 is set only after parsing succeeds; on a parse error both stay null, the difference
         // stays 0 and the label is "Just Now".
         d1 = currentDate.getTime();
      } catch (ParseException e) {
         e.printStackTrace();
      }
      long diffInMillisec = 0;
      if (d1 != null) {
         diffInMillisec = d1.getTime() - d2.getTime();
      }
      // Each unit is the remainder within the next larger one; e.g. 93,784,000 ms gives 1 day, 2
      // h, 3 min and 4 s.
      long sec = (diffInMillisec / 1000) % 60;
      long min = (diffInMillisec / (60 * 1000)) % 60;
      long hour = (diffInMillisec / (60 * 60 * 1000)) % 24;
      long day = diffInMillisec / (24 * 60 * 60 * 1000);
      String justnow = "Just Now";
      // Later checks overwrite earlier ones, but each of them requires day == 0, so one day or
      // more always wins: 1 gives "Yesterday" and 3 gives "3 days".
      if (day == 1) {
         justnow = "Yesterday";
      } else if (day > 1) {
         justnow = day + " " + "days";
      }
      // Only the largest nonzero unit is shown; e.g. 2 h 10 min gives "2h".
      if (day == 0 && hour > 0) {
         justnow = hour + "h";
      }
      if (day == 0 && hour == 0 && min > 0) {
         justnow = min + "m";
      }
      // Exactly 5 s matches neither this check nor the next, so the starting "Just Now" is kept.
      if (day == 0 && hour == 0 && min == 0 && sec > 5) {
         justnow = sec + "s";
      }
      if (day == 0 && hour == 0 && min == 0 && sec < 5) {
         justnow = "Just Now";
      }
      return justnow;
   }

   /**
    * Runs the single-show selection query from ShowSelectionController and returns show_name from
    * its first row; no row or any exception gives an empty string.
    */
   public static String getShowNameFromDB(Context context) {
      Cursor cursor = null;
      String showName = "";
      try {
         String queryShowName = ShowSelectionController.eventSelectionSingle(context);
         cursor = DatabaseHelper.getInstance(context).db.rawQuery(queryShowName, null);
         if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            showName = cursor.getString(cursor.getColumnIndex("show_name"));
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return showName;
   }
}
