/*
 * Builds SQL query strings for one show's session data and returns them as text without running
 * them. Each query is limited to the show key that KeyKeeper supplies at construction time. The
 * two-argument constructor also stores a SessionObject, whose key id several methods splice into
 * their WHERE clauses. sessionSurveyQuestion, sessionSponsor and customSessionLabel use only the
 * show key and their arguments. Every other method dereferences sessionObject, so calling it on an
 * instance built with the single-argument constructor throws a NullPointerException. All values
 * are inserted directly between single quotes in the SQL text.
 */
package com.jalralor.showcase.sessions;

import android.content.Context;

import com.jalralor.showcase.obj.session.root.SessionObject;
import com.jalralor.showcase.persistent.KeyKeeper;

class SessionDetailQuery {

    /**
     * Read once in the constructor, so a later change to the stored show key is not seen by an
     * existing instance.
     */
    private String showKey;
    /**
     * Left null by the single-argument constructor.
     */
    private SessionObject sessionObject;

    SessionDetailQuery(Context context, SessionObject sessionObject){
        this.showKey = KeyKeeper.getInstance(context).getShowKey();
        this.sessionObject = sessionObject;
    }

    SessionDetailQuery(Context context){
        showKey = KeyKeeper.getInstance(context).getShowKey();
    }

    /**
     * Joins each active form detail row to its inv_mast question through link_key, with both sides
     * limited to the show. It keeps only the listed type and sub_type values and returns rows in
     * form display_order. The question title comes back as question_title and the link key as
     * key_id.
     */
    String sessionSurveyQuestion(){
        String sessionSurveyQuestionQueryString = "select inv_mast.title question_title, frm_detail.title, frm_detail.sub_type, " +
                "frm_detail.link_key key_id, inv_mast.question_type as QUESTION_TYPE " +
                "from SHOW_DB.frm_detail " +
                "join SHOW_DB.inv_mast on inv_mast.key_id = frm_detail.link_key and inv_mast.show_id = '"+ showKey +"' and inv_mast.active = 1 " +
                "where frm_detail.show_id = '"+showKey+"' and frm_detail.type = 870 " +
                "and frm_detail.sub_type in (70,74,75) and frm_detail.test6 is not 11 and frm_detail.active = 1 Order by frm_detail.display_order";
        return sessionSurveyQuestionQueryString;
    }

    /**
     * Pairs each answer row whose parent is the current session with its label row through
     * link_key. Only labels whose parent_key equals answerLabelParentKey are kept. Results are
     * ordered by the label's display_order, and the answer's own key_id is returned under the
     * alias handoutKey.
     */
    String sessionSurveyAnswer(String answerLabelParentKey){
        String sessionSurveyAnswerQueryString = "select answer_label.title, answers.description, answers.parent_key, " +
                "answer_label.parent_key, answer_label.display_order, answers.key_id as handoutKey " +
                "from SHOW_DB.inv_detail as answers " +
                "join SHOW_DB.inv_detail as answer_label on answer_label.key_id = answers.link_key and answer_label.show_id = '"+ showKey +"' " +
                "and answer_label.active = 1 and answer_label.parent_key = '"+answerLabelParentKey+"' " +
                "Where answers.show_id = '"+ showKey +"' and answers.active = 1 and answers.parent_key = '"+ sessionObject.getSessionKeyId() +"'" +
                "Order by answer_label.display_order";
        return sessionSurveyAnswerQueryString;
    }

    /**
     * Selects inv_detail rows belonging to the current session. IfNull returns title, or
     * description when title is null, as the description column. Keys are cast to char(36) and
     * returned as _id and parent_key. Rows are dropped when custom_flag1 is null, when
     * custom_flag3 equals 1, or when status is anything other than null or 3.
     */
    String sessionHandout(){
        String sessionHandoutQueryString = "select inv_detail.status, inv_detail.custom_flag3, IfNull(inv_detail.title,inv_detail.description) description, " +
                "cast(inv_detail.key_id as char(36)) as _id, cast(inv_detail.parent_key as char(36)) parent_key, inv_detail.custom_flag1 " +
                "from SHOW_DB.inv_detail where show_id = '"+showKey+"' and inv_detail.type = 671 and inv_detail.active = 1 and " +
                "inv_detail.sub_type = 5 and inv_detail.custom_flag1 not null and inv_detail.parent_key = '"+sessionObject.getSessionKeyId()+"' " +
                "and (inv_detail.custom_flag3 is null or inv_detail.custom_flag3 !=1) " +
                "and (inv_detail.status is null or inv_detail.status = 3)";
        return sessionHandoutQueryString;
    }

    /**
     * Finds people in con_parent who have an active role row in con_detail whose inv_dtl_key is
     * the current session. The role's title and display_order are returned alongside each person.
     * Results are sorted by role order, then last name, then first name, so one person with two
     * roles appears twice.
     */
    String sessionSpeakers(){
        String sessionSpeakersQueryString =     "SELECT " +
                "con_parent.first_name, con_parent.middle_name, con_parent.last_name, con_parent.credentials, coalesce(con_parent.company_name," +
                "con_parent.company_name) as company_name, con_parent.title, con_parent.key_id, con_parent.parent_key, con_parent.custom_text1, " +
                "role.display_order, role.title as role " +
                "FROM SHOW_DB.con_parent " +
                "JOIN SHOW_DB.con_detail as role on role.parent_key=con_parent.key_id and role.show_id='"+showKey+"' and role.active = 1 and " +
                "role.type = 634 and role.sub_type in (30,31,32,33,34,35) and role.inv_dtl_key = '"+sessionObject.getSessionKeyId()+"' " +
                "WHERE con_parent.show_id = '"+showKey+"' and con_parent.active=1 and con_parent.type = 605 " +
                "ORDER BY role.display_order, con_parent.last_name, con_parent.first_name";
        return sessionSpeakersQueryString;
    }

    /**
     * Lists inv_mast rows whose parent_key is the current session. The left joins keep a
     * sub-session even when it has no schedule detail or room, leaving those columns null.
     * room_level and venue_name come from correlated subqueries on the detail's custom_link1 and
     * custom_link2. Rows are ordered by the detail's custom_date1.
     */
    String sessionSubSessionsList(){
        String sessionSubSessionQueryString =
                "select inv_mast.key_id as key_id, inv_mast.title, inv_mast.parent_key, cast(inv_mast.session_code as char(25)) session_code, " +
                        "cast(inv_mast.custom_text2 as char(25)) as session_code2, inv_mast.ce_credits session_credits,  " +
                        "inv_detail.custom_date1 as class_start, inv_detail.custom_date2 as class_end, " +
                        "(select room_table.custom_text6 from SHOW_DB.inv_detail as room_table where room_table.show_id = '"+showKey+"' " +
                        "and room_table.key_id = inv_detail.custom_link1)  as room_level, " +
                        "(select venue_table.title from SHOW_DB.inv_detail as venue_table where venue_table.show_id = '"+showKey+"' " +
                        "and venue_table.key_id = inv_detail.custom_link2) venue_name, " +
                        "rooms.title as room_name, inv_mast.flag_cancelled " +
                        "from SHOW_DB.inv_mast " +
                        "left join SHOW_DB.inv_detail on inv_detail.parent_key = inv_mast.key_id and inv_detail.show_id = '"+showKey+"' " +
                        "and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1 left " +
                        "join SHOW_DB.inv_detail as rooms on rooms.key_id = inv_detail.custom_link1 and rooms.show_id = '"+showKey+"' and rooms.active = 1 and rooms.type = 681 " +
                        "Where inv_mast.show_id = '"+showKey+"' and inv_mast.active = 1 and inv_mast.type = 671 and inv_mast.parent_key = '"+sessionObject.getSessionKeyId()+"'order by inv_detail.custom_date1";
        return sessionSubSessionQueryString;
    }

    /**
     * Loads the single session whose key_id matches. class_start and class_end prefer inv_mast's
     * own start_date and end_date and fall back to the detail row's custom dates. days counts the
     * session's matching detail rows. When the session's type is 673, room_name takes booth_no and
     * group_name takes custom_text1; otherwise room_name is looked up from custom_link1 and
     * group_name is null. Each joined detail row produces its own result row.
     */
    String sessionSchedule(){
        String sessionScheduleQueryString = "Select inv_mast.title, inv_mast.description, inv_mast.parent_key, " +
                "(select count(*) from inv_detail where inv_detail.parent_key = inv_mast.key_id and inv_detail.active = 1 and inv_detail.type = 671 " +
                "and inv_detail.sub_type = 1) as days, " +
                "(select room_table.custom_text6 from SHOW_DB.inv_detail as room_table where room_table.show_id = '"+showKey+"' and room_table.key_id = inv_detail.custom_link1)  as room_level, " +
                "cast(inv_detail.custom_link1 as char(36)) room_key, " +
                "cast(inv_detail.custom_link2 as char(36)) venue, cast(inv_mast.session_code as char(25)) session_code, " +
                "cast(inv_mast.custom_text2 as char(25)) session_code2, inv_mast.ce_credits session_credits, " +
                "case when inv_mast.start_date is null then inv_detail.custom_date1 else inv_mast.start_date end as class_start, " +
                "case when inv_mast.end_date is null then inv_detail.custom_date2 else inv_mast.end_date end as class_end, " +
                "inv_mast.custom_text4 display_properties, inv_mast.custom_text5 session_email, inv_detail.custom_text1 location, " +
                "inv_mast.count_limit, planner.key_id yes, planner.description notes, planner.key_id planner_key, " +
                "case when inv_mast.type = 673 then inv_mast.booth_no else " +
                "(select room_table.title from SHOW_DB.inv_detail as room_table where room_table.show_id = '"+showKey+"' and room_table.key_id = inv_detail.custom_link1) end as room_name, " +
                "(select venue_table.title from SHOW_DB.inv_detail  as venue_table where venue_table.show_id = '"+showKey+"' and venue_table.key_id = inv_detail.custom_link2) " +
                "venue_name, inv_mast.key_id, case when inv_mast.type = 673 then inv_mast.custom_text1 end as group_name, inv_mast.flag_cancelled " +
                "from SHOW_DB.inv_mast " +
                "left join SHOW_DB.inv_detail on inv_detail.parent_key = inv_mast.key_id and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1 " +
                "left join SHOW_DB.net_itinerary planner on planner.link_key = inv_mast.key_id and planner.show_id = '"+showKey+"' and planner.type = 656 " +
                "and planner.sub_type = 1 and planner.active = 1 and planner.key_id is null " +
                "where inv_mast.show_id = '"+showKey+"' and inv_mast.active = 1 and inv_mast.key_id = '"+ sessionObject.getSessionKeyId() +"' order by class_start";
        return sessionScheduleQueryString;
    }


    /**
     * Same joins, filters and ordering as sessionSchedule, but it also returns inv_mast.type and
     * omits room_level.
     */
    String sessionInformation(){
        String sessionInformationQueryString =
                        "Select inv_mast.title, inv_mast.type, inv_mast.description, inv_mast.parent_key, " +
                        "(select count(*) from inv_detail where inv_detail.parent_key = inv_mast.key_id and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1) as days, " +
                        "cast(inv_detail.custom_link1 as char(36)) room_key, " +
                        "cast(inv_detail.custom_link2 as char(36)) venue, cast(inv_mast.session_code as char(25)) session_code, " +
                        "cast(inv_mast.custom_text2 as char(25)) session_code2, inv_mast.ce_credits session_credits, " +
                        "case when inv_mast.start_date is null then inv_detail.custom_date1 else inv_mast.start_date end as class_start, " +
                        "case when inv_mast.end_date is null then inv_detail.custom_date2 else inv_mast.end_date end as class_end, " +
                        "inv_mast.custom_text4 display_properties, inv_mast.custom_text5 session_email, inv_detail.custom_text1 location, " +
                        "inv_mast.count_limit, planner.key_id yes, planner.description notes, planner.key_id planner_key, " +
                        "case when inv_mast.type = 673 then inv_mast.booth_no else " +
                        "(select room_table.title from SHOW_DB.inv_detail as room_table where room_table.show_id = '"+showKey+"' and " +
                        "room_table.key_id = inv_detail.custom_link1) end as room_name, " +
                        "(select venue_table.title from SHOW_DB.inv_detail  as venue_table where venue_table.show_id = '"+showKey+"' and venue_table.key_id = inv_detail.custom_link2) " +
                        "venue_name, inv_mast.key_id, case when inv_mast.type = 673 then inv_mast.custom_text1 end as group_name, inv_mast.flag_cancelled " +
                        "from SHOW_DB.inv_mast " +
                        "left join SHOW_DB.inv_detail on inv_detail.parent_key = inv_mast.key_id and inv_detail.active = 1 and inv_detail.type = 671 and inv_detail.sub_type = 1 " +
                        "left join SHOW_DB.net_itinerary planner on planner.link_key = inv_mast.key_id and planner.show_id = '"+showKey+"' and planner.type = 656 " +
                        "and planner.sub_type = 1 and planner.active = 1 and planner.key_id is null " +
                        "where inv_mast.show_id = '"+showKey+"' and inv_mast.active = 1 and inv_mast.key_id = '"+ sessionObject.getSessionKeyId() +"' order by class_start";
        return sessionInformationQueryString;
    }

    /**
     * Takes the parent key as an argument instead of reading sessionObject, so it works with
     * either constructor. ifNull maps a missing display_order to 9999, so link rows with orders 2,
     * null and 1 sort as 1, 2, 9999, meaning unordered sponsors come last. Ties are broken by
     * sponsor title.
     */
    String sessionSponsor(String parentKey){
        String sessionSponsorQueryString = "select sup_mast.title, sup_mast.key_id, sup_mast.updated, ifNull(inv_detail.display_order, 9999) as adj_display_order, " +
                "inv_detail.parent_key, sup_mast.description, sup_mast.custom_text2 " +
                "from SHOW_DB.inv_detail " +
                "join SHOW_DB.sup_mast on sup_mast.key_id = inv_detail.link_key and " +
                "sup_mast.show_id = '"+showKey+"' and sup_mast.type = 991 and sup_mast.active = 1 and sup_mast.sub_type = 2 " +
                "where inv_detail.show_id = '"+showKey+"' and inv_detail.active = 1 and " +
                "inv_detail.type = 671 and inv_detail.sub_type = 9 and inv_detail.parent_key = '"+parentKey+"' " +
                "order by adj_display_order, sup_mast.title";
        return sessionSponsorQueryString;
    }

    /**
     * Although frm_detail is left joined, the WHERE conditions on frm_detail mean only form
     * masters with a matching active detail row of the given type are returned.
     */
    String customSessionLabel(){
        String customLabelQueryString = "select frm_mast.key_id, frm_detail.text5, frm_mast.custom_text4 from SHOW_DB.frm_mast " +
                "left join SHOW_DB.frm_detail on (frm_mast.key_id = frm_detail.parent_key) " +
                "Where frm_mast.show_id = '"+showKey+"' and frm_mast.active = 1 and frm_detail.active = 1 and " +
                "frm_detail.type = 562 and frm_detail.sub_type = 1 and frm_mast.sub_type = 1";
        return customLabelQueryString;
    }
}
