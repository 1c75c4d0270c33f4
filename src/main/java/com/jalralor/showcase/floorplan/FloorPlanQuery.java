/*
 * Builds the SQL text for the floor plan screen: each public method returns one select over
 * SHOW_DB tables for a show key. Every value is escaped inline by literal because the statements
 * carry no bind arguments. Plan-level values (background link key, canvas size, offset, default
 * colours) all go through floorPlanRow, which picks a single row of type 619 by sub_type. Booths,
 * group colours, exhibitor status and the latest update time have their own queries. The class
 * holds no state, so the methods can be called in any order.
 */
package com.jalralor.showcase.floorplan;

import android.database.DatabaseUtils;

/**
 * SQL for the floor plan (FloorPlanDataSet runs them with rawQuery and no arguments, so values are
 * escaped into the text).
 * <p>
 * The plan lives in SHOW_DB.inv_mast rows of type 619: sub_type 200 is the plan itself (key_id =
 * link key of its background image, size_x/size_y = canvas size, custom_text6..10 = default
 * sold/hold/available/reserved/border colours as "r,g,b"), sub_type 201 holds the offset of the
 * booth coordinates on the background (size_x/size_y), and sub_types 1, 2, 55, 56 and 66 are the
 * booths, hotspots, boxes and text boxes. Booth groups with their own colours are the booth label
 * rows (SHOW_DB.sup_mast type 904, key_id = inv_mast.group_key, custom_text6..9).
 */
public final class FloorPlanQuery {

    /**
     * The type shared by every plan, offset and booth row in inv_mast; the sub_type constants
     * choose among those rows.
     */
    public static final int FLOOR_PLAN_TYPE = 619;
    public static final int FLOOR_PLAN_SUB_TYPE = 200;
    public static final int FLOOR_PLAN_OFFSET_SUB_TYPE = 201;

    private FloorPlanQuery() {
    }

    /**
     * Wraps the value in single quotes with any inner quotes doubled; a null value becomes the
     * quoted text 'null', not SQL NULL.
     */
    private static String literal(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static String getLatestBoothUpdate(String showKey) {
        // Spans every row of type 619 whatever its sub_type or active flag, so a change to the
        // plan, its offset or any booth moves the maximum; with no rows the query still yields one
        // row, holding NULL.
        return "select max(inv_mast.updated) as updated from SHOW_DB.inv_mast " +
                "where inv_mast.show_id = " + literal(showKey) + " " +
                "and inv_mast.type = " + FLOOR_PLAN_TYPE;
    }

    public static String getBooth(String showKey) {
        // Keeps only active rows of the five drawable sub_types, ordered by display_order and then
        // booth_no, so the rows arrive in the plan's own ordering.
        return "select inv_mast.group_key as group_id, inv_mast.title, inv_mast.key_id, inv_mast.booth_no, " +
                "inv_mast.custom_text1, inv_mast.custom_text6, inv_mast.custom_text7, inv_mast.custom_text9, " +
                "inv_mast.custom_text10, inv_mast.size_x, inv_mast.size_y, inv_mast.warning_qty, " +
                "inv_mast.status, inv_mast.sub_type " +
                "from SHOW_DB.inv_mast " +
                "where inv_mast.show_id = " + literal(showKey) + " " +
                "and inv_mast.type = " + FLOOR_PLAN_TYPE + " " +
                "and inv_mast.active = 1 " +
                "and inv_mast.sub_type in (1, 2, 55, 56, 66) " +
                "order by inv_mast.display_order, inv_mast.booth_no";
    }

    /**
     * status = the exhibitor's status, colorStatus = the status of its booth assignment (the
     * columns of ExhibitorQuery.findExhibitorsByBoothNumberQuery).
     */
    public static String getExhibitorStatus(String showKey, String boothNumber) {
        // The booth number is tested in the join, so only exhibitors with an active type 407
        // detail for that booth at this show are kept. Limit 1 after ordering by display_order
        // means a booth shared by several exhibitors reports just the first one.
        return "select con_parent.key_id, con_parent.status, con_detail.status as colorStatus " +
                "from SHOW_DB.con_parent " +
                "join SHOW_DB.con_detail on con_detail.parent_key = con_parent.key_id " +
                "and con_detail.show_id = " + literal(showKey) + " " +
                "and con_detail.active = 1 and con_detail.type = 407 " +
                "and con_detail.booth_no = " + literal(boothNumber) + " " +
                "where con_parent.show_id = " + literal(showKey) + " " +
                "and con_parent.active = 1 " +
                "and (con_parent.type = 623 or (con_parent.type = 653 and con_parent.status = 2)) " +
                "and con_parent.status in (2,3,4) " +
                "order by con_parent.display_order asc limit 1";
    }

    public static String getLinkKeyForFloorPlan(String showKey) {
        return floorPlanRow(showKey, "inv_mast.key_id", FLOOR_PLAN_SUB_TYPE);
    }

    public static String getCanvas(String showKey) {
        return floorPlanRow(showKey, "inv_mast.size_x, inv_mast.size_y", FLOOR_PLAN_SUB_TYPE);
    }

    public static String getFloorMapOffset(String showKey) {
        return floorPlanRow(showKey, "inv_mast.size_x, inv_mast.size_y", FLOOR_PLAN_OFFSET_SUB_TYPE);
    }

    public static String getBoothColorForSetup(String showKey) {
        return floorPlanRow(showKey, "inv_mast.custom_text6 as sold_color, inv_mast.custom_text7 as hold_color, " +
                "inv_mast.custom_text8 as available_color, inv_mast.custom_text9 as reserved_color, " +
                "inv_mast.custom_text10 as border_color", FLOOR_PLAN_SUB_TYPE);
    }

    public static String getGroupBoothColors(String showKey) {
        // No sub_type filter and no ordering: every active type 904 row of the show comes back,
        // with its key_id exposed as group_id to match inv_mast.group_key.
        return "select sup_mast.key_id as group_id, sup_mast.custom_text6 as sold_color, " +
                "sup_mast.custom_text7 as hold_color, sup_mast.custom_text8 as available_color, " +
                "sup_mast.custom_text9 as reserved_color " +
                "from SHOW_DB.sup_mast " +
                "where sup_mast.show_id = " + literal(showKey) + " " +
                "and sup_mast.type = 904 and sup_mast.active = 1";
    }

    private static String floorPlanRow(String showKey, String columns, int subType) {
        // Takes the most recently updated active row, so a duplicated plan or offset row resolves
        // to its newest copy, and a missing row gives an empty result. The columns argument is
        // pasted in unescaped and must be fixed column text.
        return "select " + columns + " from SHOW_DB.inv_mast " +
                "where inv_mast.show_id = " + literal(showKey) + " " +
                "and inv_mast.type = " + FLOOR_PLAN_TYPE + " " +
                "and inv_mast.sub_type = " + subType + " " +
                "and inv_mast.active = 1 " +
                "order by inv_mast.updated desc limit 1";
    }
}
