/*
 * Decides whether the floor plan feature is shown for the current show by running two SQL counts
 * against the local database. A plan record must exist in `inv_mast`, and an active
 * navigation-menu entry must also exist in `sup_mast`. Both queries filter by the show key read
 * from `KeyKeeper` when each query string is built.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

public class FloorPlanDisplayUtils {
    /**
     * Checks whether the floor plan should be displayed at the front end.
     * */
    public static boolean isDisplayFloorPlan(Context context){
        boolean isDisplayFloorPlan = false;
        Cursor cursor = null;
        // Any query exception leaves the result false, so errors hide the floor plan instead of
        // showing it.
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).db;
            cursor = db.rawQuery(checkFloorPlanExist(context), null);
            if(cursor.getCount() !=0){
                // True here is only provisional: the menu query below can still turn it back to
                // false.
                isDisplayFloorPlan = true;

                /**
                 * If a floor plan exists, also check the navigation menu
                 * setting (type 996, net_code = 17)
                 * */
                if(isDisplayFloorPlan){ // if this is true again query to know the setting of floor plan
                    cursor = db.rawQuery(getFloorPlanSettingFromNavigationMenu(context), null);
                    // Only the row count matters; the selected columns and the ordering do not
                    // affect the answer.
                    if(cursor.getCount() !=0){
                        isDisplayFloorPlan = true;

                    }else{
                        isDisplayFloorPlan = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if(cursor !=null)
                cursor.close();
        }
        return isDisplayFloorPlan;
    }

    private static String getFloorPlanSettingFromNavigationMenu(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("select mobile_menu.title as title, mobile_menu.key_id as key_id, "
                +"mobile_menu.updated as updated, mobile_menu.sub_type as net_code from ")
                .append("SHOW_DB.sup_mast as mobile_menu ")
                .append("where mobile_menu.show_id = ").append("'").append(KeyKeeper.getInstance(context).getShowKey()).append("' ")
                .append("and mobile_menu.type = 996 ")
                .append("and mobile_menu.active = 1 ")
                .append("and mobile_menu.status = 1 ")
                .append("and mobile_menu.sub_type = 17 ")
                .append("Order by mobile_menu.display_order");

        return builder.toString();
    }
    private static String checkFloorPlanExist(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("select key_id ")
                .append("from ")
                .append("SHOW_DB.inv_mast ")
                .append("Where ")
                .append("show_id = ").append("'").append(KeyKeeper.getInstance(context).getShowKey()).append("' ")
                .append("and type = 619 ")
                .append("and sub_type = 200 ")
                .append("and active = 1");
        return builder.toString();
    }
}
