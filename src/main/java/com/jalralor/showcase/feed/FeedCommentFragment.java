/*
 * Shows one feed post with its likes and comments, and lets the user add, edit and delete their
 * own comments, like or flag the post, or delete it. The post arrives as Gson JSON in the "post"
 * argument. On every resume loadSelectedPost binds the reply button and requests the post again;
 * the answer reaches AwsCallCompleted, which rebuilds rootObjectList and gives it to the adapter.
 * Edit mode is shared state between editComment, stopEditingComment and the reply button, held in
 * commentIdToEdit and commentToEditIndex. onStop hands the current post back to FeedFragment so
 * the feed reflects the changes.
 */
package com.jalralor.showcase.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.AwsAuthentication;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.User;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.feed.Utils.Utils;
import com.jalralor.showcase.feed.obj.Comment;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.obj.PostLikes;
import com.jalralor.showcase.feed.webservices.FeedCalls;
import com.jalralor.showcase.feed.webservices.FeedWebservice;
import com.jalralor.showcase.individual.AttendeeDetails;
import com.jalralor.showcase.individual.IndividualQuery;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.individual.Attendee;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.InternetHelper;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedCommentFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback, AwsAuthentication.AwsCallCompleted{
	View rootView;
	/**
	 * Replaced by a new list on every AwsCallCompleted. editComment, stopEditingComment and
	 * scrollToCell address rows in it by position.
	 */
	List<RootObject> rootObjectList;
	Post post;
	AmazingAdapter2 amazingAdapter;
	LinearLayoutManager linearLayoutManager;
	Button buttonCommentReply;
	TextView textViewCharLimitIndicator;
	/**
	 * True while the edit box holds more than 250 characters. The reply button then refuses to
	 * send and shows a toast.
	 */
	boolean charCountThreshold;
	EditText editTextAddComment;
	private RecyclerView recyclerView;
	/**
	 * The adapter is created with this empty list. All later content reaches the adapter through
	 * updateList with rootObjectList.
	 */
	private List<RootObject> rootObjects = new ArrayList<>();
	FeedCalls feedCalls = new FeedCalls();
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Set when the server accepts a new comment. The next completed load scrolls to the last row
	 * and then clears the flag.
	 */
	boolean scrollAfterRefresh = false;
	/**
	 * -1 means no edit is in progress. Otherwise it holds the id of the comment being edited, and
	 * the reply button sends an edit instead of a new comment.
	 */
	int commentIdToEdit = -1;
	/**
	 * Position in rootObjectList of the row showing "Editing ...". stopEditingComment writes the
	 * text back to that row.
	 */
	int commentToEditIndex = 0;
	private FeaturePermission featurePermission;

	/**
	 * Routes adapter clicks by the clicked object's class and its view type. Most actions first
	 * pass featurePermission.check(true). Opening attendee details needs attendee list access
	 * instead.
	 */
	@Override
	public void onMethodCallback(RootObject rootObject) {
		if(rootObject instanceof Post){
			Post post = (Post)rootObject;

			switch (post.getViewType()){
				/** show menu options for post */
				case 1:
					if (featurePermission.check(true)) {
						openPostOptions(post);
					}
					break;
				/** open image detail for post picture*/
				case 2:
					((MainActivity)getActivity()).startFeedImageDetailActivity(post);
					break;
				case 3:
					if (featurePermission.check(true)) {
						// Types 3 and 4 differ only in the boolean passed to makeLikeCall. Both
						// reload the post right after, so the like state shown comes from the
						// server.
						feedCalls.makeLikeCall(post.getId(), false, getActivity());
						loadSelectedPost();
					}
					break;
				case 4:
					if (featurePermission.check(true)) {
						feedCalls.makeLikeCall(post.getId(), true, getActivity());
						loadSelectedPost();
					}
					break;
				case 5:
					if (featurePermission.check(true)) {
						feedCalls.makeFlagCall(post.getId(), false, getActivity());
						new Utils().flagDialog(true, getActivity());
					}
					break;
				case 6:
					if (featurePermission.check(true)) {
						feedCalls.makeFlagCall(post.getId(), true, getActivity());
						new Utils().flagDialog(false, getActivity());
					}
					break;
				case 7:
					if (featurePermission.hasAttendeeListAccess()) {
						AttendeeDetails.Open(AttendeeFromBadge.get(post.getUserPosting().user.badgeId, getActivity(), true), this, getActivity());
					}
					break;
			}
		}
		/** user clicked on a comment object */
		else if(rootObject instanceof Comment){
			Comment comment = (Comment)rootObject;

			switch (comment.getViewType()){
				/** user wrote comment*/
				case 1:
					if (featurePermission.check(true)) {
						processCommentClick(comment);
					}
						break;
					/** anyone else */
				case 2:
					if (featurePermission.hasAttendeeListAccess()) {
						AttendeeDetails.Open(AttendeeFromBadge.get(comment.getUser().getBadgeId(), getActivity(), true), this, getActivity());
					}
					break;

			}
		}
		else if(rootObject instanceof PostLikes){
			if (featurePermission.hasAttendeeListAccess()) {
				AttendeeDetails.Open(AttendeeFromBadge.get(((PostLikes) rootObject).getViewType(), getActivity(), true), this, getActivity());
			}
		}
	}

	@Nullable
	@Override
	@RequiresApi(api = Build.VERSION_CODES.M)
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_feed_add_comment, container, false);

		Bundle bundle = getArguments();

		if(bundle != null){
			String json = bundle.getString("post", "");
			post = new Gson().fromJson(json, Post.class);
		}

		recyclerView = rootView.findViewById(R.id.listView_list_fragment);
		recyclerView.setBackgroundColor(Color.WHITE);
		editTextAddComment = rootView.findViewById(R.id.editText_add_comment);
		textViewCharLimitIndicator = rootView.findViewById(R.id.textView_char_limit_indicator);
		mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_feed);
		buttonCommentReply = rootView.findViewById(R.id.button_comment_reply);

		linearLayoutManager = new LinearLayoutManager(getActivity());

		recyclerView.setLayoutManager(linearLayoutManager);
		featurePermission = new FeaturePermission(getActivity());

		editTextAddComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The counter can go negative: at 260 characters it reads "Characters left:  -10"
				// and turns red. At exactly 250 it reads 0, stays gray and still allows sending.
				String text = "Characters left:  " + (250-editTextAddComment.getText().length());
				textViewCharLimitIndicator.setText(text);

				if(editTextAddComment.length() > 250) {
					textViewCharLimitIndicator.setTextColor(Color.RED);
					charCountThreshold = true;
				}
				else {
					textViewCharLimitIndicator.setTextColor(Color.GRAY);
					charCountThreshold = false;
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter calls back into onMethodCallback for row clicks.
		amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
		recyclerView.setAdapter(amazingAdapter);

		mSwipeRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A swipe empties the visible list at once, and the rows return when the
						// reload's answer arrives.
						rootObjectList.clear();
						amazingAdapter.notifyDataSetChanged();
						loadSelectedPost();
					}
				}
		);

		// The spinner runs until the first answer clears it in AwsCallCompleted.
		if(!mSwipeRefreshLayout.isRefreshing())
			mSwipeRefreshLayout.setRefreshing(true);
	}

	public void loadSelectedPost() {
		// A reload that comes due after the screen was left (a delayed one, or one after an
		// answer) is skipped.
		if (!isAdded())
			return;

		// Returning here skips the request and also leaves the reply button's listener unchanged,
		// since it is (re)assigned below.
		if (!InternetHelper.isInternetAccessible(getActivity())) {
            ((MainActivity)getActivity()).createAlertDialog("no_connection");
            return;
        }

		// Reassigned on every load. Each assignment installs an equal listener, so only the latest
		// one matters.
		buttonCommentReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!featurePermission.check(true)) {
					return;
				}

				if(charCountThreshold){
					Toast.makeText(getActivity(), "Please shorten comment", Toast.LENGTH_SHORT).show();
				}
				else {
					if (!InternetHelper.isInternetAccessible(getActivity())) {
						((MainActivity)getActivity()).createAlertDialog("no_connection");
						return;
					}
					String userBadgeId = KeyKeeper.getInstance(getActivity()).getUserBadgeID();

					// Sending needs a logged-in user and a stored badge id that is non-null,
					// non-empty and not "0". Otherwise a toast appears at the top.
					if ((new User(getActivity().getApplicationContext()).isLoggedIn()) && (userBadgeId != null && !userBadgeId.isEmpty() && !userBadgeId.equals("0"))) {

						if (editTextAddComment.getText() != null && editTextAddComment.getText().length() > 0) {

							// copy comment from edit text for api
							String editTextComment = editTextAddComment.getText().toString();

							// if not currently editing a comment
							if (commentIdToEdit < 0) {
								// add post comment api call
								addPostComment(editTextComment, post);
								editTextAddComment.setText("");
								// Adds the user's badge to the local commentsBy list so the count
								// handed to FeedFragment in onStop includes the new comment.
								addToCommentsBy();
							}
							// comment is being edited
							else {
								// edit post comment api call
								editPostComment(editTextComment, post, commentIdToEdit, getActivity());
								editTextAddComment.setText("");
							}
							// The reload runs 500 ms later, whether or not the add or edit call
							// has answered. If the add's answer comes after that reload, the
							// scroll it requests waits for a later load.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									loadSelectedPost();
								}
							}, 500);

							hideKeyboard(getActivity());
						} else {
							Toast.makeText(getActivity(), "Add a comment please", Toast.LENGTH_SHORT).show();
						}
					} else {

						Toast Toast1 = Toast.makeText(getActivity(), "Please login and register to comment", Toast.LENGTH_SHORT);
						Toast1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
						Toast1.show();
					}

					editTextAddComment.clearFocus();
					// Edit mode ends after every click that passes the length check, whichever
					// branch ran.
					commentIdToEdit = -1;
				}
			}
		});

		// The answer goes to this fragment's AwsCallCompleted, because `this` is passed as the
		// callback.
		AwsCallObj awsCallObj = new AwsCallObj();
		JSONObject params = new JSONObject();
		awsCallObj.setPath(FeedWebservice.POSTS);
		awsCallObj.setType(1);

		try {
			params.put("post_id", post.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		awsCallObj.setParameters(params);
		awsCallObj = new FeedWebservice(getActivity()).setAwsCallProperties(awsCallObj);
		AwsAuthentication.CallAwsApiCallback callAwsApi = new AwsAuthentication.CallAwsApiCallback(awsCallObj, this, getActivity());
		callAwsApi.execute();
	}

	/**
	 * Example: `Hi "you"` becomes `Hi \"you\"` after escapeJava, then `Hi+%5C%22you%5C%22` after
	 * URL encoding, since space encodes to +, backslash to %5C and quote to %22.
	 */
	private void addPostComment(String comment, Post post) {
		AwsCallObj awsCallObj = new AwsCallObj();
		JSONObject params = new JSONObject();
		// The new comment is Java-escaped and then URL-encoded as UTF-8 before sending, as is an
		// edited one (editPostComment).
		String s  = StringEscapeUtils.escapeJava(comment);
		String encoded ;
		try {
			encoded = URLEncoder.encode(s, "UTF-8");
			params.put("post_id", post.getId());
			params.put("comment", encoded);
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		awsCallObj.setPath(FeedWebservice.COMMENTS);
		awsCallObj.setType(2);
		awsCallObj.setParameters(params);
		awsCallObj = new FeedWebservice(getActivity()).setAwsCallProperties(awsCallObj);

		mSwipeRefreshLayout.setRefreshing(true);
		AwsAuthentication.CallAwsApiCallback callAwsApi = new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
			@Override
			public void AwsCallCompleted(String result) {

				// The string "-1" is the only result treated as failure. The spinner is switched
				// off in both cases.
				if(!result.equals("-1")){
					// flag that the list needs to be scroll to bottom after refresh
					scrollAfterRefresh = true;
				}
				else{
					Toast.makeText(getActivity(), "error, try again later", Toast.LENGTH_SHORT).show();
				}

				mSwipeRefreshLayout.setRefreshing(false);
			}
		}, getActivity());
		callAwsApi.execute();
	}

	/**
	 * Encodes the text exactly like addPostComment and adds comment_id. The answer's content is
	 * ignored. Because this callback reloads too, an edit causes two reloads: this one and the
	 * delayed one from the reply button.
	 */
	public void editPostComment(String comment, Post post, int commentId, final Activity activity) {
		AwsCallObj awsCallObj = new AwsCallObj();
		JSONObject params = new JSONObject();

		try {
			params.put("post_id", post.getId());
			params.put("comment_id", commentId);
			params.put("comment", URLEncoder.encode(StringEscapeUtils.escapeJava(comment), "UTF-8"));
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		awsCallObj.setPath(FeedWebservice.COMMENTS);
		awsCallObj.setType(3);

		awsCallObj.setParameters(params);
		awsCallObj = new FeedWebservice(activity.getApplicationContext()).setAwsCallProperties(awsCallObj);

		mSwipeRefreshLayout.setRefreshing(true);
		AwsAuthentication.CallAwsApiCallback callAwsApi = new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
			@Override
			public void AwsCallCompleted(String result) {
				mSwipeRefreshLayout.setRefreshing(false);
				loadSelectedPost();
			}
		}, getActivity());
		callAwsApi.execute();
	}

	private void scrollToCell(){
		// Posting to the view delays the scroll until the pending layout pass, after the adapter
		// has taken the new list. With 7 rows it scrolls to position 5+1=6, the last comment.
		recyclerView.post(new Runnable() {
			@Override
			public void run() {
				// Call smooth scroll
				recyclerView.smoothScrollToPosition(rootObjectList.size() - 1);
			}
		});
	}

	private void processCommentClick(final Comment comment){

		// Users who are not logged in, and comments without a user or badge id, get no menu.
		if (!new User(getActivity().getApplicationContext()).isLoggedIn()){
			return;
		}

		if(comment == null || comment.getUser() == null || comment.getUser().getBadgeId() == null){
			return;
		}

		String commentBadgeId = comment.getUser().getBadgeId();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// A comment counts as the user's own when its badge id equals the stored user badge id.
		// Only then are Edit and Delete offered.
		if(commentBadgeId.equals(KeyKeeper.getInstance(getActivity()).getUserBadgeID())){

			builder.setItems(new String[]{"Edit", "Delete", "Cancel"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
						case 0:
							// edit comment
							editComment(comment);
							break;
						case 1:
							deleteComment(comment);
							break;
						case 2:
							break;
					}
				}
			});
		}
		else{
			builder.setItems(new String[]{"Report", "Cancel"}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
						case 0:
							break;
						case 1:
							break;
					}
				}
			});
		}

		builder.show();
	}

	private void editComment(Comment oldComment) {
		// quit current edit before editing new comment
		if(commentIdToEdit != -1){
			stopEditingComment();
		}
		// show the keyboard
		showKeyboard();

		// Only rows whose object id is 985 are cast to Comment and compared by comment id. The
		// matching row keeps its object, but its text is swapped for "Editing ..." while the
		// original text moves into the edit box.
		for(int i = 0; i < rootObjectList.size(); i++){
			if(rootObjectList.get(i).getObjectId() == 985){
				if(((Comment)rootObjectList.get(i)).getCommentId() == oldComment.getCommentId()){
					commentToEditIndex = i;
					editTextAddComment.setText(oldComment.getComment());
					oldComment.setComment("Editing ...");
					rootObjectList.set(i, oldComment);
					amazingAdapter.updateList(rootObjectList);
					amazingAdapter.notifyDataSetChanged();
					commentIdToEdit = oldComment.getCommentId();
				}
			}
		}
	}

	/**
	 * stop editing comment function
	 * changes the text of the old comment back to the edited comment
	 * clears edit text of comment
	 * sets commentIdToEdit to -1 so user is not currently editing
	 */
	private void stopEditingComment() {
		// The cast requires that commentToEditIndex still names a Comment row of the current
		// rootObjectList.
		Comment oldEditedComment = (Comment)rootObjectList.get(commentToEditIndex);
		oldEditedComment.setComment(editTextAddComment.getText().toString());
		editTextAddComment.setText("");
		rootObjectList.set(commentToEditIndex, oldEditedComment);
		amazingAdapter.updateList(rootObjectList);
		commentIdToEdit = -1;
	}



	/**
	 * Any edit in progress is closed first, so the edited row gets its text back before the delete
	 * request goes out.
	 */
	private void deleteComment(final Comment selectedComment){
		// quit current edit before editing new comment
		if(commentIdToEdit != -1){
			stopEditingComment();
		}

		if(InternetHelper.isInternetAccessible(getActivity())){
			AwsCallObj awsCallObj = new AwsCallObj();
			JSONObject params = new JSONObject();

			try {
				params.put("post_id", post.getId());
				params.put("delete_comment_id", selectedComment.getCommentId());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			awsCallObj.setPath(FeedWebservice.COMMENTS);
			awsCallObj.setType(4);

			awsCallObj.setParameters(params);
			awsCallObj = new FeedWebservice(getActivity()).setAwsCallProperties(awsCallObj);

			mSwipeRefreshLayout.setRefreshing(true);
			// Runs whatever the result: it drops the local commentsBy entry, reloads the post and
			// stops the spinner.
			AwsAuthentication.CallAwsApiCallback callAwsApi = new AwsAuthentication.CallAwsApiCallback(awsCallObj, new AwsAuthentication.AwsCallCompleted() {
				@Override
				public void AwsCallCompleted(String result) {
					removeFromCommentsBy();
					loadSelectedPost();
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}, getActivity());
			callAwsApi.execute();
		}
		else{
			Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
		}

		editTextAddComment.clearFocus();
	}

	public void openPostOptions(final Post post) {

		// A null post opens no dialog.
		if (post == null){
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setItems(new String[]{"Delete", "Cancel"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						deletePost(post);
						break;
					case 1:
						break;
				}
			}
		});

		builder.show();
	}

	/**
	 * sets up call to delete post
	 * @param post post to delete
	 */
	public void deletePost(Post post) {
		// FeedFragment is looked up by its simple class name as the tag. If it is found it
		// performs the deletion. The back stack is popped either way.
		FeedFragment fragment = (FeedFragment) getFragmentManager().findFragmentByTag(FeedFragment.class.getSimpleName());
		if(fragment != null)
			fragment.deletePost(post);
		getActivity().getFragmentManager().popBackStack();
	}

	public void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		//Find the currently focused view, so we can grab the correct window token from it.
		View view = activity.getCurrentFocus();
		//If no view currently has focus, create a new one, just so we can grab a window token from it
		if (view == null) {
			view = new View(activity);
		}
		if(imm != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void showKeyboard() {
		editTextAddComment.requestFocus();
		// Selecting all means the first typed character replaces the comment text copied in by
		// editComment.
		editTextAddComment.selectAll();
	}

	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onResume(){
		super.onResume();
		// This is the only place that starts the first load. Returning to the screen also
		// refreshes the post.
		loadSelectedPost();
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// update the post in root object list entry
		FeedFragment fragment = (FeedFragment) getFragmentManager().findFragmentByTag(FeedFragment.class.getSimpleName());
		if (fragment != null) {
			fragment.updatePostInRootObjectList(post);
			fragment.addTopBackButton();
		}
	}

	@Override
	public void AwsCallCompleted(String result) {

		// If parsing yields null or a post without a user posting, the post already shown is kept.
		Post newPost = new Post();
		try {
			newPost = new Gson().fromJson(result, Post.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The freshly loaded post replaces the shown one, for the header, the likes and the feed.
		if (newPost != null && newPost.getUserPosting() != null)
			post = newPost;

		List<String> likesBy;
		List<Comment> comments;

		// search database for user profile id
		try {
			// Looks up the poster's keyId in the local database by badge id and stores it as the
			// post's image url. Any failure is only printed, and the post is shown without it.
			final SQLiteDatabase db = DatabaseHelper.getInstance(getActivity()).db;
			String query = IndividualQuery.getKeyIdByBadgeQuery(getActivity(), post.getUserPosting().getUser().badgeId);
			try(Cursor cursor = db.rawQuery(query, null)) {
				if (cursor != null){
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							String imageUrl = cursor.getString(cursor.getColumnIndex("keyId"));
							post.setUserImageUrl(imageUrl);
						}
					}
					cursor.close();
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}

		// Row order is the post, then a "Likes" separator and one PostLikes row if anyone liked
		// it, then a "Comments" separator and each comment. For example, 2 likes and 3 comments
		// give 1+1+1+1+3 = 7 rows.
		rootObjectList = new ArrayList();
		rootObjectList.add(post);
		amazingAdapter.notifyDataSetChanged();

		// if post has likes by, add them to rootObjectList
		if (post.getUserPosting() != null && post.getUserPosting().getLikesBy() != null && post.getUserPosting().getLikesBy().size() > 0){

			// get map of like user badge ids and their corresponding keyids
			likesBy = post.getUserPosting().getLikesBy();
			LinkedHashMap<String, String> postLikesUsersKeyId = new Utils().getPostLikesUsersKeyId(likesBy, getActivity());
			PostLikes postLikes = new PostLikes();

			postLikes.setLikes(postLikesUsersKeyId);
			Separator separator = new Separator("Likes");
			separator.setAddDividerLine(false);
			rootObjectList.add(separator);
			rootObjectList.add(postLikes);
			amazingAdapter.notifyDataSetChanged();
		}

		// if loaded post has comments, add them to rootObjectList
		if(newPost != null && newPost.getUserPosting() != null && newPost.getUserPosting().getComments() != null && newPost.getUserPosting().getComments().size() > 0){
			comments = newPost.getUserPosting().getComments();
			comments = new Utils().setCommentUserImageUrls(comments, getActivity());
			Separator separator = new Separator("Comments");
			separator.setAddDividerLine(false);
			rootObjectList.add(separator);
			rootObjectList.addAll(comments);
		}

		// Clears the spinner started by onViewCreated, a swipe, or an add, edit or delete.
		if (mSwipeRefreshLayout.isRefreshing())
			mSwipeRefreshLayout.setRefreshing(false);

		amazingAdapter.updateList(rootObjectList);
		amazingAdapter.notifyDataSetChanged();

		if(scrollAfterRefresh) {
			scrollToCell();
			scrollAfterRefresh = false;
		}
	}

	public void killFragment(){
		getActivity().getFragmentManager().popBackStack();
	}

	private void addToCommentsBy() {
		// Does nothing when there is no user posting or no commentsBy list. Otherwise it appends
		// the user's badge at the end.
		if(post.getUserPosting() != null && post.getUserPosting().getCommentsBy() != null){
			List<String> commentsBy = post.getUserPosting().getCommentsBy();
			commentsBy.add(KeyKeeper.getInstance(getActivity()).getUserBadgeID());
			post.getUserPosting().setCommentsBy(commentsBy);
		}

	}

	private void removeFromCommentsBy() {
		if(post.getUserPosting() != null && post.getUserPosting().getCommentsBy() != null){
			List<String> commentsBy = post.getUserPosting().getCommentsBy();
			// Removes the last entry of commentsBy, the counterpart of addToCommentsBy, which
			// appends at the end.
			commentsBy.remove(commentsBy.size()-1);
			post.getUserPosting().setCommentsBy(commentsBy);
		}
	}
}
