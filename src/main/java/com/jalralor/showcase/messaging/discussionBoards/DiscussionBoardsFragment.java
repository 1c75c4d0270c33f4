/*
 * Shows a two-column list of discussion groups from Firestore and lets the user switch between
 * groups they belong to and public groups, search them by name, join them and open them. User and
 * show keys come from KeyKeeper. getGroups runs two room queries together, splits the results into
 * myGroups and availableGroups, and rebuilds rootObjectList, which the adapter renders. Taps
 * arrive through onMethodCallback and are routed by the tapped object's class and callback type.
 * Opening a group starts DiscussionBoardActivity with request code 132, and an OK result opens a
 * detail fragment and reloads the list; reload also runs on every onResume.
 */
package com.jalralor.showcase.messaging.discussionBoards;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.MainActivity;
import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.MessagingAdapter;
import com.jalralor.showcase.messaging.obj.DiscussionBoard;
import com.jalralor.showcase.messaging.obj.DiscussionBoardMenu;
import com.jalralor.showcase.messaging.obj.ListDivider;
import com.jalralor.showcase.messaging.obj.SearchBar;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.overscroll.OverScrollDecoratorHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.Toasts;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the adapter's callback, so taps on menu, search bar and group items come back to
 * onMethodCallback.
 */
public class DiscussionBoardsFragment extends ActionBarFragment implements MessagingAdapter.AdapterCallback {
    private static final String TAG = DiscussionBoardsFragment.class.getSimpleName();
    FirebaseFirestore db;
    KeyKeeper keyKeeper;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    MessagingAdapter messagingAdapter;
    /**
     * Replaced, not cleared in place, by each successful getGroups. availableGroups holds no group
     * already in myGroups, because preprocessDiscussionBoard filters against this list.
     */
    List<DiscussionBoard> myGroups = new ArrayList<>();
    List<DiscussionBoard> availableGroups = new ArrayList<>();
    /**
     * Changed only in place, and each change is followed by notifyDataSetChanged on the adapter
     * that was given this list.
     */
    ArrayList<RootObject> rootObjectList = new ArrayList<>();
    TextView textViewLoggedInMessage;
    /**
     * Mode values passed to getGroups and compared by value; they are unrelated to the view types
     * and callback codes used elsewhere.
     */
    int MY_GROUPS = 2000;
    int AVAILABLE_GROUPS = 1000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both must be ready before onCreateView, which may call enterDBByPath straight away when
        // a roomID argument is present.
        db = FirebaseFirestore.getInstance();
        keyKeeper = KeyKeeper.getInstance(getActivity());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussion_groups, container, false);

        textViewLoggedInMessage = view.findViewById(R.id.textView_logged_in_message);

        recyclerView = view.findViewById(R.id.recyclerView_discussion_groups);
        // Two columns: a span size of 1 fills half a row, and 2 fills a full row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        messagingAdapter = new MessagingAdapter(getActivity(), rootObjectList, this);
        recyclerView.setAdapter(messagingAdapter);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Group tiles take one column, the other known view types span the whole row
                switch (messagingAdapter.getItemViewType(position)){
                    case 114:
                        return 1;
                    case 115:
                        return 2;
                    case 116:
                        return 2;
                    case 117:
                        return 2;
                    case 121:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        // A roomID argument opens that room at once. The document path is show key, Chat-Rooms,
        // rooms, room ID, the same rooms collection that getGroups queries, with roomID appended
        // through its string form.
        Bundle bundle = getArguments();
        if (bundle != null){
            if (bundle.containsKey("roomID")){
                Object roomID = bundle.get("roomID");
                String dbPath = keyKeeper.getShowKey() + "/" + "Chat-Rooms" + "/" + "rooms" + "/" + roomID;
                enterDBByPath(dbPath);
            }
        }


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onMethodCallback(RootObject object) {
        // DiscussionBoard object
        if (object.getClass().equals(DiscussionBoard.class)){
            DiscussionBoard db = (DiscussionBoard) object;
            // The keyboard is hidden before any screen change, for every DiscussionBoard tap.
            hideKeyboardwithoutPopulate(getActivity());

            switch (db.getCallbackType()){
                case 128: // Join and open group
                    // Joining needs a registered attendee; a null or empty result stops the join
                    // before any fragment is added or any membership is written.
                    FeaturePermission fp = new FeaturePermission(getActivity().getApplicationContext());
                    String attendeeUserKey = fp.isRegisteredAttendee(keyKeeper.getUserKey());
                    if (TextUtils.isEmpty(attendeeUserKey)){
                        Toasts.noFeatureAccess(getActivity());
                        return;
                    }

                    Fragment f = new DiscussionBoardDetailFragment();
                    Bundle b = new Bundle();
                    // The board is passed as Gson JSON under a different key than the one case 133
                    // uses.
                    b.putString("open_and_join_discussion_board_detail", new Gson().toJson(db));
                    f.setArguments(b);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack(f.getClass().getSimpleName()).add(R.id.fragment_left_main, f, DiscussionBoardDetailFragment.class.getSimpleName()).commit();

                    // commit only schedules the transaction, so the detail screen and this
                    // Firestore write proceed independently of each other.
                    addUser(db.getPath());

                    break;
                case 133: // Open discussion board detail
                    f = new DiscussionBoardDetailFragment();
                    b = new Bundle();
                    b.putString("open_discussion_board_detail", new Gson().toJson(db));
                    f.setArguments(b);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack(f.getClass().getSimpleName()).add(R.id.fragment_left_main, f, DiscussionBoardDetailFragment.class.getSimpleName()).commit();
                    break;
                case 132: // Open discussion group
                    // Starts DiscussionBoardActivity for result; its answer comes back in
                    // onActivityResult under request code 132.
                    enterDBByObject(db);
                    break;
            }

            // Menu object
        } else if (object.getClass().equals(DiscussionBoardMenu.class)){
            DiscussionBoardMenu menu = (DiscussionBoardMenu) object;
            switch (menu.getCallbackType()){
                case 119:
                    // Both menu codes rerun both queries; only the list shown afterwards differs.
                    getGroups(MY_GROUPS);

                    break;
                case 118:
                    getGroups(AVAILABLE_GROUPS);
                    break;
                case 120:
                    // Search mode resets the list to the tapped menu, a divider and an empty
                    // search bar, with no group items until the user types.
                    textViewLoggedInMessage.setVisibility(View.GONE);
                    SearchBar sb = new SearchBar();
                    sb.setSearchString("");

                    rootObjectList.clear();
                    rootObjectList.add(menu);
                    rootObjectList.add(new ListDivider());
                    rootObjectList.add(sb);

                    messagingAdapter.notifyDataSetChanged();

                    break;
            }
        // SearchBar object
        } else if (object.getClass().equals(SearchBar.class)){
            SearchBar sb = (SearchBar) object;
            // Searching
            switch (sb.getCallbackType()){
                case 122:
                    // A non-empty string filters the groups already loaded; an empty one just
                    // removes the group items and leaves menu, divider and search bar in place.
                    if (!sb.getSearchString().isEmpty()){
                        loadUserSearchResults(sb.getSearchString());
                    } else {
                        clearGroups();
                    }

                    break;
                case 123: // Cleared text field
                    // Clearing the field leads to a fresh load of the user's own groups, not back
                    // to the previous list.
                    getGroups(MY_GROUPS);
                    break;
            }
        }
    }

    /**
     * Removes every item whose object id is 114, the same id rootObjectListHasGroups counts as a
     * group, and leaves menu, divider and search bar in place. Removing through the iterator
     * avoids the ConcurrentModificationException that removing through the list inside the loop
     * would throw.
     */
    public void clearGroups(){
        Iterator<RootObject> rootObjectIterator = rootObjectList.iterator();
        while(rootObjectIterator.hasNext()){
            RootObject rootObject = rootObjectIterator.next();

            if (rootObject.getObjectId() == 114){
                rootObjectIterator.remove();
            }
        }

        messagingAdapter.notifyDataSetChanged();
    }

    /**
     * Searches only the groups kept from the last getGroups call, without querying Firestore.
     * Matching is a case-insensitive substring test on the name: for the search "art", a group
     * named "Smart Board" matches because "smart board" contains "art". Nameless groups are
     * skipped, and a path already added is not added again, so each group appears at most once.
     */
    public void loadUserSearchResults(String searchString){
        // Get search results
        List<DiscussionBoard> results = new ArrayList<>(); // Search results
        List<String> searchPaths = new ArrayList<>(); // Use to ensure no duplicate objects are in results
        List<DiscussionBoard> combinedList = new ArrayList<>();

        if (availableGroups == null || myGroups == null){
            return;
        }

        // Available groups come first in the results and own groups follow. Because
        // preprocessDiscussionBoard drops own groups from availableGroups, the two parts do not
        // share paths.
        combinedList.addAll(availableGroups);
        combinedList.addAll(myGroups);


        for (DiscussionBoard d : combinedList){
            if (d.getName() == null || d.getName().isEmpty()){
                continue;
            }
            String name = d.getName().toLowerCase();
            String search = searchString.toLowerCase();

            // Skip groups already in the results
            if (searchPaths.contains(d.getPath())){
                continue;
            }

            if (name.contains(search)){
                results.add(d);
                searchPaths.add(d.getPath());
            }
        }

        // Remove the groups from the list and replace them with the search results
        clearGroups();

        // Results are appended after whatever clearGroups left, which in search mode is the menu,
        // divider and search bar.
        rootObjectList.addAll(results);

        messagingAdapter.notifyDataSetChanged();
    }


    /**
     * True when at least one item has object id 114; getGroups uses it to choose between hiding
     * the status text and showing the empty-list message.
     */
    public boolean rootObjectListHasGroups(){
        if (rootObjectList != null){
            for (int i = 0; i < rootObjectList.size(); i++){
                if (rootObjectList.get(i).getObjectId() == 114){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * type must be MY_GROUPS or AVAILABLE_GROUPS; any other value still loads both lists and
     * updates the status text but leaves rootObjectList unchanged. Without a user key nothing is
     * queried.
     */
    public void getGroups(int type) {
        if (!TextUtils.isEmpty(keyKeeper.getUserKey())){
            /* My groups */
            Task<QuerySnapshot> loadMyGroups = db.collection(keyKeeper.getShowKey()).document("Chat-Rooms").collection("rooms")
                    .whereArrayContains("members", keyKeeper.getUserKey())
                    .get();

            /* Available groups */
            Task<QuerySnapshot> loadAvailableGroups = db.collection(keyKeeper.getShowKey()).document("Chat-Rooms").collection("rooms")
                    .whereEqualTo("type", "public")
                    .get();



            // Two queries run on each call: rooms whose members array holds the user key, and
            // rooms whose type is public. whenAll succeeds only when both succeed, so getResult
            // returns a snapshot for each here; if either fails, the failure listener runs
            // instead.
            Tasks.whenAll(loadMyGroups, loadAvailableGroups).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The fragment may be detached by the time the queries return; without an
                    // activity the lists and views are left unchanged.
                    if (getActivity() == null) {
                        return;
                    }
                    QuerySnapshot loadMyGroupsQuerySnapshot = loadMyGroups.getResult(); // Load my group result
                    QuerySnapshot loadAvailableGroupsQuerySnapshot = loadAvailableGroups.getResult(); // Load available groups result

                    myGroups.clear();
                    availableGroups.clear();

                    // Order matters here. myGroups is empty during its own pass, so no own group
                    // is filtered out, and it is full during the available pass, so public rooms
                    // the user has joined drop out. Example: the user belongs to public rooms A
                    // and B, and C is also public; myGroups becomes A and B, and availableGroups
                    // becomes C.
                    myGroups = preprocessDiscussionBoard(loadMyGroupsQuerySnapshot);
                    availableGroups = preprocessDiscussionBoard(loadAvailableGroupsQuerySnapshot);

                    int totalDiscussionGroups = myGroups.size() + availableGroups.size();

                    if (type == MY_GROUPS){
                        rootObjectList.clear();

                        // The switch menu and its divider appear when there are at least two
                        // groups in total, or an available group to switch to. With one own
                        // group, or none at all, the list holds only the group tiles.
                        if (totalDiscussionGroups > 1 || !availableGroups.isEmpty()) {
                            DiscussionBoardMenu discussionBoardMenu = new DiscussionBoardMenu();
                            discussionBoardMenu.setCallbackType(119);

                            rootObjectList.add(discussionBoardMenu);
                            rootObjectList.add(new ListDivider());
                        }

                        rootObjectList.addAll(myGroups);

                        messagingAdapter.notifyDataSetChanged();

                    } else if (type == AVAILABLE_GROUPS) {
                        rootObjectList.clear();

                        // Here the switch menu needs at least two groups in total: with no own
                        // groups and one public group, the total is 1 and only that tile is shown.
                        if (totalDiscussionGroups > 1) {
                            DiscussionBoardMenu discussionBoardMenu = new DiscussionBoardMenu();
                            discussionBoardMenu.setCallbackType(118);

                            rootObjectList.add(discussionBoardMenu);
                            rootObjectList.add(new ListDivider());
                        }

                        rootObjectList.addAll(availableGroups);

                        messagingAdapter.notifyDataSetChanged();

                    }

                    if (rootObjectListHasGroups()) {
                        textViewLoggedInMessage.setVisibility(View.GONE);
                    } else {
                        textViewLoggedInMessage.setVisibility(View.VISIBLE);
                        textViewLoggedInMessage.setText("No groups available");
                    }

                    hideKeyboardwithoutPopulate(getActivity());
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast.makeText(getActivity(), "Failed to load", Toast.LENGTH_SHORT).show();
                    hideKeyboardwithoutPopulate(getActivity());
                }
            });
        } else {
            // Only the message text changes; its visibility and the current list are left as they
            // were.
            textViewLoggedInMessage.setText(R.string.no_feature_access);
        }
    }


    /**
     * Turns each room document into a DiscussionBoard, keeps only status 2, sets its path,
     * supplies an empty members list when none is stored, records whether the current user is a
     * member, and drops any room already in myGroups.
     */
    public List<DiscussionBoard> preprocessDiscussionBoard(QuerySnapshot querySnapshot){
        List<DiscussionBoard> list = new ArrayList<>();

        for (QueryDocumentSnapshot document : querySnapshot){
            DiscussionBoard d = new DiscussionBoard();

            try {
                // If conversion throws, the loop continues with the blank DiscussionBoard made
                // above, and the status check then decides whether it is kept.
                d = document.toObject(DiscussionBoard.class);
            } catch (Exception e){
                e.printStackTrace();
            }

            // Only active chat rooms are listed
            if (d.getStatus() != 2){
                continue;
            }

            // The path is the document's full Firestore path; myGroup, search de-duplication,
            // addUser and the activity launch all depend on it.
            d.setPath(document.getReference().getPath()); // Set discussion board path

            // Check if null
            if (d.getMembers() == null){
                d.setMembers(new ArrayList<String>());
            }

            d.setInGroup(d.getMembers().contains(keyKeeper.getUserKey()));

            if (!myGroup(d)){ // Not my group
                list.add(d);
            }
        }

        return list;
    }

    /**
     * Compares Firestore paths rather than object identity, so copies of the same room from the
     * two queries count as one group.
     */
    public boolean myGroup(DiscussionBoard groupToCheck){
        for (DiscussionBoard g : myGroups){
            if (groupToCheck.getPath().equals(g.getPath())){
                return true;
            }
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 132 is the request code that both enterDB methods use to start DiscussionBoardActivity.
        // The extras must be present, otherwise requireNonNull throws.
        if (requestCode == 132 && resultCode == Activity.RESULT_OK){
            if (Objects.requireNonNull(data.getExtras()).containsKey("openDiscussionBoardDetails")) {
                String discussionBoard = data.getStringExtra("openDiscussionBoardDetails");
                DiscussionBoard dbObj = new Gson().fromJson(discussionBoard, DiscussionBoard.class);

                if (dbObj != null){
                    Fragment f = new DiscussionBoardDetailFragment();
                    Bundle b = new Bundle();
                    b.putString("open_discussion_board_detail", new Gson().toJson(dbObj));
                    f.setArguments(b);
                    getActivity().getFragmentManager().beginTransaction().addToBackStack(f.getClass().getSimpleName()).add(R.id.fragment_left_main, f, DiscussionBoardDetailFragment.class.getSimpleName()).commit();
                }

            } else if (data.getExtras().containsKey("discussionBoardPath")){
                data.getStringExtra("discussionBoardPath");

            }

            // Runs for any OK result from the discussion board screen, whichever extra came back.
            reload();
        }
    }

    /**
     * Reads the user's existing member entry first so its stored type is kept, while a new member
     * gets type Attendee. The merge write keeps other fields already on that member document, and
     * Notify is set only when no entry existed, so a returning member gets no new notification
     * flag.
     */
    private void addUser(final String discussionBoardPath){
        db.document(discussionBoardPath).collection("Members").document(keyKeeper.getUserKey()).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                String userType = "Attendee";

                if (documentSnapshot.contains("type")){
                    userType = (String)documentSnapshot.get("type");
                }

                Map<String, Object> userMap = new ArrayMap<>();
                userMap.put("badgeID", keyKeeper.getUserBadgeID());
                userMap.put("name", keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName());
                userMap.put("type", userType);
                userMap.put("user_key_id", keyKeeper.getUserKey());

                if (!documentSnapshot.exists()) { // Send notification if they are not already a member of the chat room
                    userMap.put("Notify", true);
                }

                db.document(discussionBoardPath)
                        .collection("Members")
                        .document(keyKeeper.getUserKey())
                        .set(userMap, SetOptions.merge());
            }
        });
    }

    /**
     * The board reaches the activity as Gson JSON under discussion_board, including the path set
     * by preprocessDiscussionBoard.
     */
    public void enterDBByObject(DiscussionBoard chatRoom){
        /* Open the discussion board screen */
        Intent intent = new Intent(getActivity(), DiscussionBoardActivity.class);
        intent.putExtra("discussion_board", new Gson().toJson(chatRoom));
        startActivityForResult(intent, 132);
    }

    /**
     * Loads one room by document path and, if it exists, opens it the same way as enterDBByObject.
     * A missing document does nothing, and a failed read shows a toast. Unlike
     * preprocessDiscussionBoard, it applies no status filter and sets no membership flag.
     */
    public void enterDBByPath(String path){
        db.document(path)
                .get()
                .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot.exists()){
                            DiscussionBoard db = documentSnapshot.toObject(DiscussionBoard.class);
                            db.setPath(documentSnapshot.getReference().getPath()); // Setting discussion board path

                            /* Open the discussion board screen */
                            Intent intent = new Intent(getActivity(), DiscussionBoardActivity.class);
                            intent.putExtra("discussion_board", new Gson().toJson(db));
                            startActivityForResult(intent, 132);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(getActivity(), "Failed to find discussion", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Loads the user's own groups only when the user is logged in and a registered attendee;
     * otherwise the status text says why no list appears. It runs on every onResume and after each
     * OK result, and it casts the host to MainActivity, so another host activity would throw here.
     */
    public void reload(){
        FeaturePermission fp = new FeaturePermission(getActivity());
        if (fp.isLoggedIn() && !TextUtils.isEmpty(fp.isRegisteredAttendee(keyKeeper.getUserKey()))){
            getGroups(MY_GROUPS);
        } else if (!fp.isLoggedIn()){
            textViewLoggedInMessage.setText(R.string.please_login);
        } else if (TextUtils.isEmpty(fp.isRegisteredAttendee(keyKeeper.getUserKey()))){
            textViewLoggedInMessage.setText(R.string.no_feature_access);
        }

        ((MainActivity) getActivity()).displayBackButton(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboardwithoutPopulate(getActivity());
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

    /**
     * Static and given the activity, so it needs a non-null activity. It does nothing when no view
     * has focus or the focused view has no window token.
     */
    public static void hideKeyboardwithoutPopulate(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (inputManager != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Pops the topmost entry of the host's back stack, which removes this fragment only when it
     * was the last entry added.
     */
    public void killFragment(){
        getActivity().getFragmentManager().popBackStack();
    }
}
