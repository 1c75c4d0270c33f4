/*
 * Shows a list of appointments for the key returned by RenderEngineQuery.getRegistrationKey,
 * grouped under headers, with a horizontal strip of day filters above it. onCreateView reads the
 * appointment rows through getMyAppointments, which also fills the fragment's shared day and time
 * grouping lists. onViewCreated binds two adapters to those lists and draws the unfiltered view.
 * Picking a day calls selected, which filters the stored appointments and rebuilds the rows: day
 * headers for "Display All", time headers for a single day. Tapping an appointment looks up its
 * exhibitor and opens that exhibitor's detail dialog.
 */
package com.jalralor.showcase.planner;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.ActionBarFragment;
import com.jalralor.showcase.AmazingAdapter2;
import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.exhibitor.CustomBoothLabels;
import com.jalralor.showcase.exhibitor.ExhibitorQuery;
import com.jalralor.showcase.exhibitor.renderengine.RenderEngineQuery;
import com.jalralor.showcase.obj.Appointment;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.ListHeader;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.sessions.SessionDayGroupAdapter;
import com.jalralor.showcase.sessions.SessionGroup;
import com.jalralor.showcase.sessions.SessionGroupDay;
import com.jalralor.showcase.utils.Formatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class PlannerAppointmentListFragment extends ActionBarFragment implements AmazingAdapter2.AdapterCallback, SessionDayGroupAdapter.SessionDateAdapterCallback {

    /**
     * Set in onAttach; getMyAppointments and onMethodCallback use it for database access, so both
     * must run after attachment.
     */
    private Context context;
    /**
     * Backing list handed to AmazingAdapter2 at construction; later rows reach the adapter through
     * updateList in refreshLayout.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    private SessionDayGroupAdapter sessionDayGroupAdapter;
    /**
     * Unfiltered appointments from the last getMyAppointments run; each day filter is computed
     * from this list.
     */
    private List<Appointment> defaultAppointmentList = new ArrayList<>();
    /**
     * Seen-set of day strings that keeps appointmentGroupDayList free of duplicates while that
     * list keeps first-seen order.
     */
    private HashSet<String> appointmentGroupDays = new HashSet<>();
    /**
     * Day filter entries shared with sessionDayGroupAdapter: a "Display All" entry first, then one
     * per distinct day.
     */
    private List<SessionGroupDay> appointmentGroupDayList = new ArrayList<>();
    /**
     * Seen-set of formatted start-time strings that keeps appointmentGroupList free of duplicates.
     */
    private HashSet<String> appointmentGroups = new HashSet<>();
    /**
     * Time groups across all loaded appointments in first-seen order; addTimeHeader walks this
     * list to order rows under time headers.
     */
    private List<SessionGroup> appointmentGroupList = new ArrayList<>();
    private RecyclerView rcView;
    private AmazingAdapter2 amazingAdapter;
    private RecyclerView recyclerViewDate;
    /**
     * Booth label lookup by group key; it must be loaded before getMyAppointments runs, because
     * the row loop reads it.
     */
    private Map<String, String> customBoothLabels;

    /**
     * Returns the exhibitor for the first row of the id query, or null when no row matches or the
     * query throws. The cursor is closed in every case, and a custom booth label is set only when
     * the row's group key is non-empty and present in the label map.
     */
    public static Exhibitor getExhibitorWithKeyID(Context ctx, String exhibitorKeyID){

        Exhibitor exhibitor = null;
        Cursor cursor=null;
        String query = ExhibitorQuery.getExhibitorByIdQuery(ctx, exhibitorKeyID);
        try{
            DatabaseHelper db = DatabaseHelper.getInstance(ctx);
            cursor = db.getReadableDatabase().rawQuery(query, null);
            if(cursor.getCount()>0){
                // only the first matching row is used
                if(cursor.moveToNext()){

                    String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                    String exhibitorName = cursor.getString(cursor.getColumnIndex("company_name"));
                    String booth = cursor.getString(cursor.getColumnIndex("primary_booth"));

                    String customBoothKey = cursor.getString(cursor.getColumnIndex("group_key"));
                    // Labels are loaded again on each call because this static method cannot use
                    // the fragment's customBoothLabels field.
                    CustomBoothLabels customBoothLabels = new CustomBoothLabels(ctx);
                    Map<String, String> customBoothLabelMap = customBoothLabels.get();

                    exhibitor = new Exhibitor();

                    if (!TextUtils.isEmpty(customBoothKey) && customBoothLabelMap.containsKey(customBoothKey)) {
                        exhibitor.setCustomBoothLabel(customBoothLabelMap.get(customBoothKey));
                    }

                    exhibitor.setKeyId(keyId);
                    exhibitor.setName(exhibitorName);
                    exhibitor.setBooth(booth);

                }
            }
        }catch(Exception ex){

            ex.printStackTrace();

        }finally{

            if(cursor!=null){
                cursor.close();
            }

        }

        return exhibitor;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Loaded before getMyAppointments on the next line, since that method's row loop reads
        // this map.
        CustomBoothLabels customBoothLabels = new CustomBoothLabels(getActivity());
        this.customBoothLabels = customBoothLabels.get();

        // Fills the grouping lists as well as the returned appointments, so it has to finish
        // before onViewCreated builds the adapters and checks the day count.
        this.defaultAppointmentList = getMyAppointments();

        View rootView = inflater.inflate(R.layout.fragment_list_appointment, container, false);
        View dateSelectionView = rootView.findViewById(R.id.include_date_selection);

        rcView = (RecyclerView) rootView.findViewById(R.id.rcView_list_fragment);
        recyclerViewDate = (RecyclerView) dateSelectionView.findViewById(R.id.recycler_view_session_day_list);







        return rootView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);




        // The adapter gets the same list object that getMyAppointments fills, so later changes to
        // that list show up after notifyDataSetChanged.
        sessionDayGroupAdapter = new SessionDayGroupAdapter(getActivity().getApplicationContext(), this.appointmentGroupDayList, this);
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);



        recyclerViewDate.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext(), RecyclerView.HORIZONTAL, false));
        recyclerViewDate.setAdapter(sessionDayGroupAdapter);

        rcView.setAdapter(amazingAdapter);
        rcView.setLayoutManager(new LinearLayoutManager(getActivity()));


        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);


        rcView.addItemDecoration(itemDecoration);

        this.sessionDayGroupAdapter.notifyDataSetChanged();

        // Runs after the adapter is set so its item count reflects the loaded days.
        hideDateViewForSingleDay();


        // A null day makes addHeader use day headers, which gives the same rows as choosing
        // "Display All".
        refreshLayout(this.defaultAppointmentList, null);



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
    public void onMethodCallback(RootObject o) {

        // An exact class match, so subclasses of Appointment are ignored here.
        if (o.getClass().equals(Appointment.class)) {
            Appointment appointment = (Appointment) o;
            // The appointee key is used as the exhibitor key; when no exhibitor is found, the tap
            // does nothing.
            Exhibitor exhibitor = PlannerAppointmentListFragment.getExhibitorWithKeyID(context, appointment.getAppointeeKeyID());
            if (exhibitor != null) {
                exhibitor.openDetailDialog(getActivity());
            }
        }


    }

    /**
     * Reads the appointments and builds the grouping lists in one pass, in query order. If an
     * exception stops the loop, the rows built so far are still returned and stored, and the
     * grouping lists may be only partly filled.
     */
    public ArrayList<Appointment> getMyAppointments(){

        ArrayList<Appointment> appointments = new ArrayList<Appointment>();
        Cursor cur=null;
        Context ctx = this.context;

        String attendeeKeyID = RenderEngineQuery.getRegistrationKey(ctx);

        try{

            String qry = RenderEngineQuery.getAppointments(ctx, attendeeKeyID);
            DatabaseHelper db = DatabaseHelper.getInstance(ctx);
            cur = db.db.rawQuery(qry, null);

            Appointment appointment;

            // Clearing first means a repeat call rebuilds the groupings rather than appending
            // duplicate days and times.
            this.appointmentGroupDayList.clear();
            this.appointmentGroupDays.clear();
            this.appointmentGroupList.clear();
            this.appointmentGroups.clear();

            //Create Default SessionGroupDay - "Display All" Filter
            this.appointmentGroupDayList.add(new SessionGroupDay("Display All"));


            if(cur.getCount()>0){

                while(cur.moveToNext()){

                    String appointeeKeyID = cur.getString(cur.getColumnIndex("appointee_key"));
                    String exhibitorName = cur.getString(cur.getColumnIndex("company_name"));
                    String booth = cur.getString(cur.getColumnIndex("booth_no"));
                    String startTime = cur.getString(cur.getColumnIndex("start_date"));
                    String endTime = cur.getString(cur.getColumnIndex("end_date"));
                    String group_key = cur.getString(cur.getColumnIndex("group_key"));

                    // Stays 30 for any confirmed value outside 0 to 3; for example, 2 gives 10, 3
                    // gives 20, and 0, 1 or 5 give 30.
                    int appt_status = 30;
                    int confirmedStatus = cur.getInt(cur.getColumnIndex("confirmed"));
                    switch(confirmedStatus){
                        case 0 :
                        case 1 : appt_status = 30;
                            break;
                        case 2: appt_status = 10;
                            break;
                        case 3: appt_status = 20;
                            break;
                        default:
                            break;
                    }

                    // The first string keys the day filter and day headers; the second keys the
                    // time headers within a day.
                    String startTimeDay = Formatter.formatDateTime(startTime, 14);
                    String startTimeHHMMA = Formatter.formatDateTime(startTime, 0);




                    appointment = new Appointment();
                    appointment.setAppointeeKeyID(appointeeKeyID);
                    appointment.setExhibitorName(exhibitorName);
                    appointment.setBooth(booth);
                    appointment.setStartTime(startTime);
                    appointment.setEndTime(endTime);
                    appointment.setStatus(appt_status);
                    appointment.setDisplayAppointmentDay(false);
                    appointment.setDisplayExhibitorInfo(true);


                    if (!TextUtils.isEmpty(group_key) && customBoothLabels.containsKey(group_key)) {
                        appointment.setCustomBoothLabel(customBoothLabels.get(group_key));
                    }

                    // A new day object is made for every row, but only the first row with a given
                    // day string adds its object to the filter list.
                    SessionGroupDay appointmentSessionGroupDay = new SessionGroupDay(startTimeDay);

                    appointment.setAppointmentGroupDay(appointmentSessionGroupDay);
                    if (!this.appointmentGroupDays.contains(startTimeDay)) {
                        this.appointmentGroupDayList.add(appointmentSessionGroupDay);
                        this.appointmentGroupDays.add(startTimeDay);
                    }

                    SessionGroup appointmentGroup = new SessionGroup(startTimeHHMMA);
                    appointment.setAppointmentGroup(appointmentGroup);
                    if (!this.appointmentGroups.contains(startTimeHHMMA)) {
                        this.appointmentGroupList.add(appointmentGroup);
                        this.appointmentGroups.add(startTimeHHMMA);
                    }

                    //Add item to array list.
                    appointments.add(appointment);

                }

            }



        }catch(Exception ex){

            ex.printStackTrace();

        }finally{

            if(cur!=null){
                cur.close();
            }

        }

        // Assigned here so that callers other than onCreateView also update the list that filters
        // read.
        this.defaultAppointmentList = appointments;

        return appointments;


    }

    @Override
    public void selected(SessionGroupDay day) {

        // A null selection is handled as "Display All", so it shows the full list with day
        // headers.
        if (day == null) {
            day = new SessionGroupDay("Display All");
        }

        List<Appointment> filterAppointmentList = getFilterAppointments(day);

        refreshLayout(filterAppointmentList, day);


    }

    public List<Appointment> getDefaultAppointmentList() {
        return this.defaultAppointmentList;
    }

    /**
     * For "Display All" this returns the stored list object itself, not a copy; for any other day
     * it keeps appointments whose day string equals the selected one, preserving their order.
     */
    private List<Appointment> getFilterAppointments(SessionGroupDay group) {
        List<Appointment> filteredList = new ArrayList<>();

        if (group.getSessionDay().equals("Display All")) {
            return getDefaultAppointmentList();
        } else {
            for (Appointment app : getDefaultAppointmentList()) {
                if (app.getAppointmentGroupDay().getSessionDay().equals(group.getSessionDay())) {
                    filteredList.add(app);
                }
            }
        }

        return filteredList;
    }

    private void hideDateViewForSingleDay(){

        if(this.sessionDayGroupAdapter == null || recyclerViewDate == null)return;

        // With one item per entry, the first entry is "Display All", so a count of 2 means a
        // single real day and the strip is hidden; three or more shows it.
        boolean showDayFilter = sessionDayGroupAdapter.getItemCount() > 2;
        recyclerViewDate.setVisibility( (showDayFilter) ? View.VISIBLE : View.GONE);

    }

    /**
     * Picks the header style from the filter: no filter or "Display All" groups rows by day, and a
     * specific day groups them by start time.
     */
    private Collection<? extends RootObject> addHeader(List<Appointment> filterAppointmentList, SessionGroupDay filterSessionGroupDay) {

        if (filterSessionGroupDay == null || filterSessionGroupDay.getSessionDay().equals("Display All")) {
            // No filter, just display days
            return addDayHeader(filterAppointmentList);

        } else {
            // Filter displaying appointment times based on selected day
            return addTimeHeader(filterAppointmentList);
        }

    }

    /**
     * Orders rows by day in first-seen order, keeping query order within each day. For example,
     * rows Mon A, Tue B, Mon C with days [Display All, Mon, Tue] give: Mon header, A, C, Tue
     * header, B. Starting with "Display All" as the current day makes the first real day always
     * get a header.
     */
    private List<RootObject> addDayHeader(List<Appointment> appointmentList) {

        List<RootObject> rootObjectList = new ArrayList<>();

        SessionGroupDay currentSessionGroupDay = new SessionGroupDay("Display All");

        for (SessionGroupDay sessionGroupDay : this.appointmentGroupDayList) {
            for (Appointment appointment : appointmentList) {
                boolean isAppointmentForGroup = sessionGroupDay.getSessionDay().equals(appointment.getAppointmentGroupDay().getSessionDay());
                if (isAppointmentForGroup) {
                    if (!appointment.getAppointmentGroupDay().getSessionDay().equals(currentSessionGroupDay.getSessionDay())) {
                        rootObjectList.add(new ListHeader(String.valueOf(sessionGroupDay.getSessionDay()), 0));
                        currentSessionGroupDay = sessionGroupDay;
                    }
                    rootObjectList.add(appointment);
                }
            }
        }

        return rootObjectList;
    }

    /**
     * Orders the day's appointments by the time groups collected across all days and adds a header
     * when an appointment's group differs, by SessionGroup.equals, from the last header's group.
     * Time groups with no appointment on the chosen day produce no rows.
     */
    private List<RootObject> addTimeHeader(List<Appointment> appointmentList) {

        List<RootObject> rootObjectList = new ArrayList<>();

        // Create a header
        SessionGroup currentSessionGroup = null;

        for (SessionGroup sessionGroup : this.appointmentGroupList) {
            for (Appointment appointment : appointmentList) {
                boolean isAppointmentForGroup = sessionGroup.getSessionText().equals(appointment.getAppointmentGroup().getSessionText());
                if (isAppointmentForGroup) {
                    if (null == currentSessionGroup || !appointment.getAppointmentGroup().equals(currentSessionGroup)) {
                        rootObjectList.add(new ListHeader(sessionGroup.getSessionText(), 0));
                        currentSessionGroup = sessionGroup;
                    }
                    rootObjectList.add(appointment);
                }
            }
        }

        return rootObjectList;

    }

    /**
     * Needs amazingAdapter, so this works only after onViewCreated has built it; the previous rows
     * are replaced, not merged.
     */
    private void refreshLayout(List<Appointment> filterAppointmentList, SessionGroupDay group) {
        List<RootObject> rootObjectList = new ArrayList<>();
        rootObjectList.addAll(addHeader(filterAppointmentList, group));
        amazingAdapter.updateList(rootObjectList);
    }

}
