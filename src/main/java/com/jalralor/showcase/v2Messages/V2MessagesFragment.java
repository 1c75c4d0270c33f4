/*
 * Shows the user's direct messages in a pull-to-refresh list. onCreateView wires up the list and
 * an empty adapter, then starts a background download. When the download reports that messages
 * exist, the main thread calls refreshAllDirectMessages, which reloads the conversations into the
 * adapter. A swipe runs the same refresh directly, without downloading again. The refresh reads
 * all three view fields, so it may only run after onCreateView has set them.
 */
package com.jalralor.showcase.v2Messages;

import android.app.Activity;
import android.os.Bundle;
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
import com.jalralor.showcase.aws.AWS;
import com.jalralor.showcase.notification.directMessages.DirectMessage;
import com.jalralor.showcase.notification.directMessages.DirectMessageAdapter;
import com.jalralor.showcase.notification.directMessages.GetAllDirectMessagesService;
import com.jalralor.showcase.obj.root.RootObject;

import java.util.ArrayList;

/**
 * Implements the adapter callback only to satisfy AmazingAdapter2; its handler does nothing.
 */
public class V2MessagesFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback {
   /**
    * Created once in onCreateView and reused; each refresh clears and refills its list rather than
    * replacing the adapter.
    */
   private DirectMessageAdapter mDirectMessageAdapter;
   private RecyclerView messagesRecyclerView;
   private SwipeRefreshLayout swipeRefreshLayout;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_v2_messages, container, false);
      swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_message_list);
      messagesRecyclerView = view.findViewById(R.id.listView_my_groups);
      // Gives a vertical layout; a RecyclerView with no layout manager shows no rows.
      messagesRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
      // Starts empty and is not attached to the RecyclerView here; the first refresh attaches it.
      mDirectMessageAdapter = new DirectMessageAdapter(getActivity(), new ArrayList<>());
      // This must run after the views and adapter are assigned, because the worker thread's answer
      // calls refreshAllDirectMessages, which uses all three.
      getConversationsData();
      return view;
   }

   @Override
   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      ((MainActivity) getActivity()).displayBackButton(true);
      displayCustomButtonRight(false);
      // Pulling down rebuilds the list from conversation data already stored; it does not start a
      // new download, so the spinner stops as soon as the rebuild ends.
      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            refreshAllDirectMessages();
         }
      });
   }

   // Downloads the user's messages on a worker thread; the list is rebuilt on the main thread
   private void getConversationsData() {
      // Taken on the main thread before the worker starts, so the worker uses this same activity
      // both for the download and to post back to the UI thread.
      final Activity activity = getActivity();
      Thread t = new Thread(new Runnable() {
         @Override
         public void run() {
            try {
               // A true result means messages exist, and only then is the list rebuilt, if the
               // screen is still shown. Any exception is printed, and the list stays as it was.
               boolean hasData = GetAllDirectMessagesService.downloadUserMessagesFromAWS(activity, AWS.SubTypes.USER_MESSAGE, "");
               if (hasData) {
                  activity.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        if (isAdded()) {
                           refreshAllDirectMessages();
                        }
                     }
                  });
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
      t.start();
   }

   /**
    * Clears the adapter, refills its list from DirectMessage.getUserConversation, attaches the
    * adapter and stops the spinner. It touches views, so it must run on the main thread; both
    * callers, the swipe listener and the Runnable the worker posts, run there.
    */
   public void refreshAllDirectMessages() {
      mDirectMessageAdapter.clearAll();
      mDirectMessageAdapter.getDirectMessagesList().addAll(DirectMessage.getUserConversation(getActivity()));
      // Attaching here on every call also covers the first load, because onCreateView never sets
      // the adapter.
      messagesRecyclerView.setAdapter(mDirectMessageAdapter);
      mDirectMessageAdapter.notifyDataSetChanged();
      swipeRefreshLayout.setRefreshing(false);
   }

   @Override
   public void onActivityCreated(@Nullable Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
   }

   @Override
   public void onStart() {
      super.onStart();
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
   public void onResume() {
      super.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
      // The field is null until onCreateView runs; otherwise any spinner still running is stopped
      // so it is not left on while paused.
      if (swipeRefreshLayout != null) {
         swipeRefreshLayout.setRefreshing(false);
         swipeRefreshLayout.destroyDrawingCache();
         swipeRefreshLayout.clearAnimation();
      }
   }

   /**
    * Empty: this screen takes no action on adapter callbacks.
    */
   @Override
   public void onMethodCallback(RootObject rootObject) {

   }
}
