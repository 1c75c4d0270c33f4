/*
 * Builds SQLite query strings against the show database, each limited to the current show key from
 * KeyKeeper and to active rows. The aliases in getHomeItem and getIndividualBanner are the column
 * names HomeListFragment reads, so renaming one breaks those reads.
 */
package com.jalralor.showcase;

import android.content.Context;

import com.jalralor.showcase.persistent.KeyKeeper;

public class HomeQuery {

  /**
   * Banner rows come back in display_order, which sets the order of banners inside the BannerRow.
   */
  public static String getIndividualBanner(Context context) {
    String query = "SELECT sup_mast.key_id, sup_mast.updated updated, sup_mast.custom_text4 url_link, " +
            "sup_mast.custom_link1 exhibitor_key, sup_mast.title title " +
            "from " + Constant.SHOW_DB + ".sup_mast where sup_mast.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "' " +
            "and sup_mast.type = 991 and sup_mast.active = 1 and sup_mast.sub_type = 1 and sup_mast.status = 3 Order by sup_mast.display_order";
    return query;
  }

  /**
   * Only this query selects vstamp, and sub_type is renamed net_code; the excluded sub_types
   * include 17, which getFloorPlanName selects on its own.
   */
  public static String getHomeItem(Context context) {
    String query = "select mobile_menu.title as title, mobile_menu.key_id as key_id, mobile_menu.updated as updated, mobile_menu.vstamp as vstamp, mobile_menu.sub_type as net_code " +
            "from " + Constant.SHOW_DB + ".sup_mast as mobile_menu Where " +
            " mobile_menu.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "' " +
            "and mobile_menu.type = 996 and mobile_menu.active = 1 and mobile_menu.status = 1 and " +
            "mobile_menu.sub_type not in (17,14,60,61,62,63,64,65,66) Order by mobile_menu.display_order";
    return query;
  }

  public static String getFloorPlanName(Context context) {
    String query = "select mobile_menu.title as title, mobile_menu.key_id as key_id, mobile_menu.updated as updated, mobile_menu.sub_type as net_code " +
            "from " + Constant.SHOW_DB + ".sup_mast as mobile_menu where mobile_menu.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "' " +
            "and mobile_menu.type = 996 and mobile_menu.active = 1 and mobile_menu.status = 1 and " +
            "mobile_menu.sub_type = 17" +
            " Order by mobile_menu.display_order";
    return query;
  }

  /**
   * With netcode 17 this returns the same rows as getFloorPlanName.
   */
  public static String getMenuItemWithNetcode(Context context, int netcode) {
    String query = "select mobile_menu.title as title, mobile_menu.key_id as key_id, " +
            "mobile_menu.updated as updated, mobile_menu.sub_type as net_code " +
            " from " + Constant.SHOW_DB + ".sup_mast as mobile_menu where mobile_menu.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "' " +
            "and mobile_menu.type = 996 and mobile_menu.active = 1 and mobile_menu.status = 1 and " +
            "mobile_menu.sub_type = " + netcode +
            " Order by mobile_menu.display_order";
    return query;
  }

  /**
   * Unlike the other menu queries it neither filters on status nor orders rows, so with several
   * matches the first row returned is not fixed.
   */
  public static String getCustomMenuUrl(Context context, int netcode) {
    String query = "SELECT custom_text2 from " + Constant.SHOW_DB + ".sup_mast as mobile_menu Where mobile_menu.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "' " +
            "and mobile_menu.type = 996 and mobile_menu.active =1 and sub_type=" + netcode;

    return query;
  }

}
