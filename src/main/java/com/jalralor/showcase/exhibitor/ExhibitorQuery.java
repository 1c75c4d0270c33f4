/*
 * Builds SQL query strings for the exhibitor screens against the SHOW_DB and USER_DB schemas;
 * callers run the returned text themselves. The constructor reads the show and client keys once
 * from KeyKeeper, so queries using those fields filter by the keys current at construction, while
 * the static methods and some instance ones ask KeyKeeper again on each call. Caller-supplied
 * values pass through sqlLiteral for quoting, and the stored keys are written into the text inside
 * single quotes. Instance methods that read the exhibitor field need a non-null exhibitor passed
 * to the constructor.
 */
package com.jalralor.showcase.exhibitor;

import android.content.Context;
import android.database.DatabaseUtils;

import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.planner.PlannerQuery;

/**
 * General exhibitor database query.
 *
 */

public class ExhibitorQuery {


    private KeyKeeper keyKeeper;
    /**
     * Show key captured at construction; if the current show changes, a new instance is needed for
     * the queries that use this field.
     */
    private String showKey;
    /**
     * Client key captured at construction, used to filter inv_detail and inv_mast rows by
     * client_id.
     */
    private String clientKey;
    private Context context;
    /**
     * Stays null when the constructor gets null; getExhibitorDescriptionQuery,
     * getSurveyAnswerQuery, getBoothStaffsQuery and exhibitorImageQuery dereference it, so they
     * need a real exhibitor.
     */
    private Exhibitor exhibitor;


    /**
     * A null exhibitor is accepted for callers that only build show-wide queries, as
     * CustomBoothLabels does for the booth label query.
     */
    public ExhibitorQuery(Context context, Exhibitor exhibitor) {
        this.context = context;
        keyKeeper = KeyKeeper.getInstance(context);
        showKey = keyKeeper.getShowKey();
        clientKey = keyKeeper.getClientKey();

        if (exhibitor != null) {
            this.exhibitor = exhibitor;
        }


    }


    /*
    *
    * Return exhibitor list query string.
    *
    * */
    public String getAllExhibitorsQuery() {
        // Each active con_parent row of type 623 with status 3 is inner-joined to its active
        // type-635 child in the same show, so a row without such a child is dropped, and
        // company_name prefers the child's name over the parent's. The left join adds
        // inv_mast.group_key by booth number, left null when no inventory row matches. Grouping
        // collapses repeated rows the joins produce for the same exhibitor and names, and the sort
        // ignores case.
        return "select con_parent.key_id, coalesce(exhibitor.company_name,con_parent.company_name) company_name, " +
                "inv_mast.group_key, con_parent.booth_no " +
                "from SHOW_DB" +
                ".con_parent join " +
                "SHOW_DB.con_parent exhibitor on exhibitor.parent_key = con_parent.key_id " +
                "and exhibitor.show_id = \'" + showKey + "\' " +
                "and exhibitor.active = 1 and exhibitor.type = 635 " +
                "left join SHOW_DB.inv_mast on " +
                "(con_parent.booth_no = inv_mast.booth_no and con_parent.type = 623) " +
                "where SHOW_DB.con_parent.show_id = \'" + showKey + "\' " +
                "and con_parent.active = 1 and con_parent.type = 623 " +
                "and con_parent.status = 3 " +
                "Group by con_parent.key_id, con_parent.parent_key, exhibitor.company_name, con_parent.company_name, " +
                "con_parent.status, con_parent.booth_no, con_parent.alert_listed " +
                "order by company_name COLLATE NOCASE";
    }


    /**
     * Same selection as getAllExhibitorsQuery, narrowed to con_parent rows with the given
     * group_key and display_order above 1. groupKey is quoted by sqlLiteral, so G1 becomes 'G1'.
     * Sorting is on con_parent.company_name itself, not the coalesced alias, and uses the default
     * case-sensitive comparison.
     */
    public String getSubExhibitorsQuery(String groupKey) {
        return "select con_parent.key_id, coalesce(exhibitor.company_name,con_parent.company_name) company_name, " +
                "inv_mast.group_key, con_parent.booth_no from " +
                "SHOW_DB.con_parent join SHOW_DB.con_parent exhibitor " +
                "on exhibitor.parent_key = con_parent.key_id " +
                "and exhibitor.show_id = \'" + showKey + "\' " +
                "and exhibitor.active = 1 and exhibitor.type = 635 " +
                "left join SHOW_DB.inv_mast on " +
                "(con_parent.booth_no = inv_mast.booth_no and con_parent.type = 623) " +
                "where con_parent.show_id = \'" + showKey + "\' " +
                "and con_parent.group_key = " + sqlLiteral(groupKey) + " " +
                "and con_parent.active = 1 and con_parent.type = 623 " +
                "and con_parent.status = 3 " +
                "and con_parent.display_order > 1 " +
                "Group by con_parent.key_id, con_parent.parent_key, exhibitor.company_name, con_parent.company_name, " +
                "con_parent.status, con_parent.booth_no, con_parent.alert_listed " +
                "order by con_parent.company_name";
    }


    /**
     * Returns the show's active sup_mast rows of type 904 in display_order; CustomBoothLabels
     * reads only key_id and title from the result.
     */
    public String getExhibitorsCustomBoothLabel() {
        return "select sup_mast.key_id, sup_mast.title, sup_mast.display_order from SHOW_DB" +
                ".sup_mast where sup_mast.show_id = \'" + showKey +
                "\' and sup_mast.type = 904 and sup_mast.active = 1 order by sup_mast.display_order";
    }

    /**
     * Finds at most one record for a booth number: an active con_detail row of type 407 with that
     * booth_no links to a con_parent that is type 623, or type 653 with status 2, with status 2, 3
     * or 4. con_parent2 is its active child in the show and supplies company_name and link_key,
     * and con_detail.status comes back as colorStatus. When several rows match, the one with the
     * lowest con_parent.display_order is kept.
     */
    public static String findExhibitorsByBoothNumberQuery(Context context, String boothNumber) {
        return "Select con_parent2.company_name, inv_mast.group_key, " +
                "con_parent.key_id, con_detail.booth_no, con_parent2.key_id link_key," +
                " con_parent.type, con_parent.status, con_detail.status as colorStatus from " +
                "SHOW_DB.con_parent join " +
                "SHOW_DB.con_parent con_parent2 on con_parent.key_id = con_parent2.parent_key " +
                "left join SHOW_DB.inv_mast on " +
                "(con_parent.booth_no = inv_mast.booth_no and con_parent.type = 623) " +
                "join SHOW_DB.con_detail on con_detail.parent_key = con_parent.key_id " +

                "and con_detail.active = 1 and " +
                "con_detail.type = 407 and " +
                "con_detail.booth_no = " + sqlLiteral(boothNumber) +
                "Where con_parent.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and con_parent.active = 1 " +

                "and (con_parent.type = 623" +
                " or (con_parent.type = 653" +
                " and con_parent.status = 2)" +
                ") " +

                "and con_parent2.active = 1 " +
                "and con_parent2.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and con_parent.status in (2,3,4) " +

                "order by con_parent.display_order asc " +
                "LIMIT 1";
    }

    /**
     * Details for one exhibitor key: the active type-635 child aliased directory supplies the
     * address and contact columns, and booth_no is cast to text as primary_booth. Country is the
     * title of the sup_pick row of type 260 whose value equals the directory's country, null when
     * none matches. A key with several such children returns several rows; keyId is quoted by
     * sqlLiteral.
     */
    public static String getExhibitorByIdQuery(Context context, String keyId) {
        String query = "select con_parent.key_id, coalesce(directory.company_name,con_parent.company_name) company_name, " +
                "cast(con_parent.booth_no as char(25)) primary_booth, inv_mast.group_key, directory.key_id directory_key, directory.address1 address1, " +
                "directory.address2 address2, directory.city city, directory.state state, directory.zip_code zip_code, " +
                "country.title country, directory.website website, directory.first_name contact_first_name, " +
                "directory.last_name contact_last_name, directory.email contact_email, directory.phone contact_phone " +
                "from SHOW_DB.con_parent join " +
                "SHOW_DB.con_parent directory on directory.parent_key = con_parent.key_id " +
                "and directory.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and directory.type = 635 " +
                "and directory.active = 1" + " " +
                "left join SHOW_DB.inv_mast on " +
                "(con_parent.booth_no = inv_mast.booth_no and con_parent.type = 623) " +
                "left join SHOW_DB.sup_pick as country on country.value = directory.country and country.type = 260 " +
                "Where con_parent.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and con_parent.key_id = " + sqlLiteral(keyId);
        return query;
    }

    /**
     * String.valueOf turns null into the text null, so a null argument yields the literal 'null'
     * rather than SQL NULL. sqlEscapeString wraps the text in single quotes and doubles inner
     * ones, so a'b becomes 'a''b'.
     */
    private static String sqlLiteral(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    /*
     * @description select highlighted exhibitors
     **/
    String getAllHighlightedExhibitorsQuery() {
        // Directory keys of exhibitors that hold a highlight product (net code 1523)
        return "select distinct con_detail.parent_key " +
                "from SHOW_DB.con_detail " +
                "join SHOW_DB.inv_mast on SHOW_DB.con_detail.product_key = inv_mast.key_id " +
                "and inv_mast.show_id = \'" + showKey + "\' " +
                "and inv_mast.active = 1 " +
                "and inv_mast.type = 407 " +
                "and inv_mast.net_code = 1523 " +
                "where con_detail.show_id = \'" + showKey + "\' " +
                "and con_detail.active = 1 " +
                "and con_detail.type = 407";
    }

    /**
     * Returns distinct con_detail.parent_key values whose active type-407 row points at an active
     * type-407 inv_mast product of the show with net_code 1007; the join is written in the where
     * clause.
     */
    String getMarketPlaceExhibitorQuery() {
        return "select distinct con_detail.parent_key " +
                "from " +
                "SHOW_DB.con_detail,  " +
                "SHOW_DB.inv_mast " +
                "where con_detail.show_id = \'" + showKey + "\' " +
                "and inv_mast.show_id = \'" + showKey + "\' " +
                "and inv_mast.active = 1 " +
                "and inv_mast.net_code = \'1007\' " +
                "and inv_mast.type = 407 " +
                "and con_detail.active = 1 " +
                "and con_detail.type = 407 " +
                "and con_detail.product_key=inv_mast.key_id";
    }


    /**
     * @description select highlighted exhibitors logo
     */

    public String getMarketPlaceExhibitorLogoAndHightLightedExhibitorColorQuery() {
        // Reads section_text6 and section_text7 from the active frm_detail rows (type 641,
        // sub_type 3) of the show's active type-316, sub_type-1 frm_mast; the filter matches
        // getMarketPlaceExhibitorLogoURLQuery, so both read the same form entries.
        return "select frm_detail.section_text6, frm_detail.section_text7 " +
                "from SHOW_DB.frm_detail " +
                "join SHOW_DB.frm_mast on frm_detail.parent_key = frm_mast.key_id " +
                "where frm_mast.show_id = \'" + showKey + "\' " +
                "and frm_mast.type = 316 " +
                "and frm_mast.active = 1 " +
                "and frm_mast.sub_type = 1 " +
                "and frm_detail.show_id = \'" + showKey + "\' " +
                "and frm_detail.active = 1 " +
                "and frm_detail.type = 641 " +
                "and frm_detail.sub_type = 3";
    }

    /**
     * @description select marketplace exhibitors logo url
     */

    public String getMarketPlaceExhibitorLogoURLQuery() {
        // Same frm_mast and frm_detail filter as the query above, returning section_text5 instead.
        return "select frm_detail.section_text5 " +
                "from SHOW_DB.frm_detail " +
                "join SHOW_DB.frm_mast on frm_detail.parent_key = frm_mast.key_id " +
                "where frm_mast.show_id = \'" + showKey + "\' " +
                "and frm_mast.type = 316 " +
                "and frm_mast.active = 1 " +
                "and frm_mast.sub_type = 1 " +
                "and frm_detail.show_id = \'" + showKey + "\' " +
                "and frm_detail.active = 1 " +
                "and frm_detail.type = 641 " +
                "and frm_detail.sub_type = 3";
    }

    /**
     * @description select exhibitor's product
     */

    public String getExhibitorProductCategory() {
        // Lists inv_detail entries linked through sur_detail to a type-635 con_parent of the show
        // whose parent is an active type-623 exhibitor with status 3. The inv_detail must be
        // active, belong to the client and sit under an inv_mast with net_code 1003. Grouping on
        // title and key_id leaves one row per entry even when many exhibitors link to it, sorted
        // by title.
        return "select inv_detail.key_id, inv_detail.title " +
                "from SHOW_DB.con_parent" +
                ", SHOW_DB.sur_detail" +
                ", SHOW_DB.inv_detail, " +
                "SHOW_DB.con_parent as exhibitor" +
                ", SHOW_DB.inv_mast " +
                "Where con_parent.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and con_parent.type = 635 " +
                "and con_parent.active = 1 " +
                "and con_parent.key_id = sur_detail.parent_key " +
                "and sur_detail.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and sur_detail.active = 1 " +
                "and sur_detail.inv_dtl_key = inv_detail.key_id " +
                "and inv_detail.client_id = \'" + clientKey + "\' " +
                "and inv_detail.active = 1 " +
                "and con_parent.parent_key = exhibitor.key_id " +
                "and exhibitor.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and exhibitor.active = 1 " +
                "and exhibitor.type = 623 " +
                "and exhibitor.status = 3 " +
                "and inv_detail.parent_key= inv_mast.key_id " +
                "and inv_mast.net_code = 1003" +
                " Group by inv_detail.title, inv_detail.key_id" + " Order by inv_detail.title";

    }

    /**
     * @description select exhibitors in a category
     */
    public String getExhibitorInCategory(String invDetailKey) {

        // Returns exhibitors whose active type-635 child has an active sur_detail row with
        // inv_dtl_key equal to the quoted invDetailKey, the same kind of key
        // getExhibitorProductCategory returns. company_key is the parent row's parent_key. There
        // is no grouping, so an exhibitor with several matching children or sur_detail rows
        // appears once per match.
        String query = "select con_parent.key_id, con_parent.parent_key company_key, coalesce (exhibitor.company_name,con_parent.company_name) company_name," +
                "con_parent.status, con_parent.booth_no, con_parent.alert_listed " +
                "from SHOW_DB.con_parent " +
                "join SHOW_DB.con_parent exhibitor " +
                "on exhibitor.parent_key = con_parent.key_id " +
                "and exhibitor.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and exhibitor.active = 1 " +
                "and exhibitor.type = 635 " +
                "join SHOW_DB.sur_detail " +
                "on sur_detail.parent_key = exhibitor.key_id " +
                "and sur_detail.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and sur_detail.active = 1 " +
                "and sur_detail.inv_dtl_key = " + sqlLiteral(invDetailKey) + " " +
                "where con_parent.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and con_parent.active = 1 " +
                "and con_parent.type = 623 " +
                "and con_parent.status = 3 ";
        // Sorts on the child's own name lowercased, not on the coalesced company_name, so a child
        // with a null company_name sorts ahead of named ones, as SQLite puts nulls first.
        query += "order by lower (exhibitor.company_name)";

        return query;
    }

    /**
     * @description get exhibitor's directory description detail
     */
    String getExhibitorDescriptionQuery() {
        // booth_logo and booth_desc are two left joins to the same sur_detail table, told apart by
        // the net code of the inv_mast behind the linked inv_detail: 1001 feeds logo_filename,
        // 1002 feeds description. Either column is null when no such row exists. Several
        // description rows would give several results, so ordering by booth_desc.updated
        // descending with limit 1 keeps the newest.
        String query = "select con_parent.key_id, coalesce(directory.company_name,con_parent.company_name) company_name, " +
                "booth_logo.description logo_filename, " +
                "cast(con_parent.booth_no as char(25)) primary_booth, " +
                "booth_desc.description description," +
                " directory.key_id directory_key, directory.address1 address1, directory.address2 address2, " +
                "directory.city city, directory.state state, directory.zip_code zip_code, " +
                "country.title country, directory.website website, directory.first_name contact_first_name, " +
                "directory.last_name contact_last_name, directory.email contact_email, directory.phone contact_phone " +
                "from SHOW_DB.con_parent " +
                "join SHOW_DB.con_parent directory " +
                "on directory.parent_key = con_parent.key_id " +
                "and directory.show_id = \'" + showKey + "\' " +
                "and directory.type = 635 " +
                "and directory.active = 1 " +
                "left join SHOW_DB.sur_detail booth_logo " +
                "on booth_logo.parent_key = directory.key_id " +
                "and booth_logo.show_id = \'" + showKey + "\' " +
                "and booth_logo.active = 1 " +
                "and booth_logo.inv_dtl_key in (select inv_detail.key_id from " +
                "SHOW_DB.inv_detail " +
                "join SHOW_DB.inv_mast " +
                "on inv_mast.key_id = inv_detail.parent_key and inv_mast.client_id = \'" + clientKey + "\' " +
                "and inv_mast.active = 1 and inv_mast.net_code = 1001 " +
                "Where inv_detail.client_id = \'" + clientKey + "\' " +
                "and inv_detail.active = 1) " +
                "left join SHOW_DB.sur_detail as booth_desc on booth_desc.parent_key = directory.key_id " +
                "and booth_desc.show_id = \'" + showKey + "\' " +
                "and booth_desc.active = 1 " +
                "and booth_desc.inv_dtl_key in (select inv_detail.key_id from " +
                "SHOW_DB.inv_detail " +
                "join SHOW_DB.inv_mast " +
                "on inv_mast.key_id = inv_detail.parent_key and inv_mast.client_id = \'" + clientKey + "\' " +
                "and inv_mast.active = 1 and inv_mast.net_code = 1002 " +
                "Where inv_detail.client_id = \'" + clientKey + "\' " +
                "and inv_detail.active = 1) " +
                "left join SHOW_DB.sup_pick as country on country.value = directory.country and country.type = 260 " +
                "Where con_parent.show_id = '" + showKey + "' and" +
                " con_parent.key_id = '" + exhibitor.getKeyId() + "'order by booth_desc.updated DESC limit 1 ";
        return query;
    }

    /**
     * @description select exhibitors survey questions
     */
    String getSurveyQuestionQuery() {
        // Returns the show's active type-670, sub_type-16 frm_detail rows whose link_key names an
        // active inv_mast, in display_order. The is not 1 test also keeps rows where section_flag8
        // is null. Net codes 1001 and 1002, which getExhibitorDescriptionQuery reads as logo and
        // description, are excluded, and the explicit is null branch keeps rows without a net
        // code, since not in on null yields null.
        return "select frm_detail.link_key key_id, inv_mast.title question_title, frm_detail.sub_type, inv_mast.net_code " +
                "from SHOW_DB.frm_detail " +
                "join SHOW_DB.inv_mast " +
                "on inv_mast.key_id = frm_detail.link_key and inv_mast.show_id = \'" + showKey + "\' and inv_mast.active = 1 " +
                "where frm_detail.show_id = \'" + showKey + "\' " +
                "and frm_detail.sub_type = 16 " +
                "and frm_detail.active = 1 " +
                "and frm_detail.section_flag8 is not 1 " +
                "and frm_detail.type = 670 and (inv_mast.net_code not in (1001,1002) or inv_mast.net_code is null) " +
                "Order by frm_detail.display_order";


    }

    /**
     * @description get survey answers of all selected questions of exhibitors
     */
    String getSurveyAnswerQuery(String questionKey) {
        // Answers are sur_detail rows whose parent_key is exhibitor.getDirectoryKey(), the role
        // directory_key plays in the description query, and whose active inv_detail label belongs
        // to the quoted questionKey, ordered by the label's display_order.
        return "select answer_label.title answer_title, answers.description answer_description," +
                " answers.parent_key directory_key, answer_label.parent_key question_key " +
                "from SHOW_DB.sur_detail as answers " +
                "join SHOW_DB.inv_detail as answer_label " +
                "on answer_label.key_id = answers.inv_dtl_key and answer_label.show_id = \'" + showKey + "\' " +
                "and answer_label.active = 1 and answer_label.parent_key = " + sqlLiteral(questionKey) + " " +
                "Where answers.show_id = \'" + showKey + "\' " +
                "and answers.active = 1 " +
                "and answers.parent_key = \'" + exhibitor.getDirectoryKey() + "\'" +
                "order by answer_label.display_order";
    }

    /**
     * @description get all staffs of selected exhibitors
     */
    String getBoothStaffsQuery() {
        // Staff are active type-657 rows with status 3 whose custom_link1 holds the exhibitor's
        // key, with key_id aliased com_parent_key_id. Sorting uses the lowercased last name under
        // Android SQLite's LOCALIZED collation, then first name as the tie-break.
        return "Select con_parent.key_id as com_parent_key_id, con_parent.company_name, con_parent.last_name, con_parent.first_name, con_parent.credentials, " +
                "con_parent.status, con_parent.title, con_parent.parent_key " +
                "From SHOW_DB.con_parent " +
                "Where con_parent.show_id = '" + showKey + "'" +
                "and con_parent.active = 1 " +
                "and con_parent.status = 3 " +
                "and con_parent.type = 657 " +
                "and con_parent.custom_link1 = \'" + exhibitor.getKeyId() + "\' " +
                "order by lower(con_parent.last_name) COLLATE LOCALIZED , con_parent.first_name ";

    }


    /**
     * @description get alternative text of exhibitor image
     */
    String exhibitorImageQuery() {
        // Returns title as alt_tag for net-code-1001 sur_detail rows, the same set
        // getExhibitorDescriptionQuery uses for logo_filename, attached to a type-635 child of the
        // exhibitor in the show, newest first by updated.
        return "Select sur_detail.title as alt_tag ,sur_detail.updated , sur_detail.parent_key " +
                "from SHOW_DB.sur_detail " +
                "join SHOW_DB.inv_detail " +
                "on inv_detail.key_id = sur_detail.inv_dtl_key and inv_detail.client_id = \'" + clientKey + "\' and inv_detail.active = 1 " +
                "join SHOW_DB.inv_mast " +
                "on inv_mast.key_id = inv_detail.parent_key and inv_mast.client_id = \'" + clientKey + "\' " +
                "and inv_mast.active = 1 and inv_mast.net_code = 1001 " +
                "join SHOW_DB.con_parent " +
                "on con_parent.key_id = sur_detail.parent_key " +
                "and con_parent.show_id = \'" + showKey + "\' and con_parent.type = 635 " +
                "and con_parent.parent_key = \'" + exhibitor.getKeyId() + "\' " +
                "where sur_detail.show_id = \'" + showKey + "\' " +
                "and sur_detail.active = 1 order by sur_detail.updated desc";
    }

    /**
     * @description get visitor's master key
     */
    String masterKeyQuery() {
        // Reads from USER_DB rather than SHOW_DB: key_id of the show's rows of type 605 or 657 and
        // sub_type 3 or 5 whose parent_key is the user key KeyKeeper returns at call time.
        return
                "select con_parent.key_id " +
                        "from USER_DB.con_parent " +
                        "where con_parent.show_id = \'" + showKey + "\' " +
                        "and type in (605,657) " +
                        "and sub_type in (3,5) and parent_key = \'" + KeyKeeper.getInstance(context).getUserKey() + "\' ";
    }

    /**
     * @description select all bookmarked exhibitors
     */
    String getMyExhibitorQuery() {
        // Returns PlannerQuery's bookmark query for argument 2, so the bookmark selection is
        // defined there rather than here.
        String query = PlannerQuery.getBookmarksRecord(context, 2);
        return query;
    }

    /**
     * @description select filter setup for exhibitors
     */
    public static String getFilterSetup(Context context) {

        // Reads the show key at call time and returns the key_id of active sup_mast rows of type
        // 996, sub_type 66 and status 1; an empty result means no such row exists for the show.
        return "select mobile_menu.key_id as key_id " +
                "from SHOW_DB.sup_mast as mobile_menu " +
                "Where mobile_menu.show_id = \'" + KeyKeeper.getInstance(context).getShowKey() + "\' " +
                "and mobile_menu.type = 996 " +
                "and mobile_menu.active = 1 and mobile_menu.status = 1 " +
                "and mobile_menu.sub_type = 66";
    }
}
