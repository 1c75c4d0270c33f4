/*
 * Supplies fixed SQL that joins frm_detail to SHOW_DB.sup_mast on parent_key = custom_link1,
 * filtering both tables by one show ID, active = 1 and type codes, to read title, key, update and
 * sub-type columns.
 */
package com.jalralor.showcase.navigation;

import android.content.Context;

public class BottomQuery {
    Context context;
    public BottomQuery(Context context){
        this.context = context;
    }

    public String get(){
        return "select SHOW_DB.sup_mast.title, sup_mast.key_id, sup_mast.updated, sup_mast.vstamp, sup_mast.sub_type from frm_detail " +
                "join  SHOW_DB.sup_mast on frm_detail.parent_key = sup_mast.custom_link1 " +
                "and sup_mast.show_id = '1D2EA159-A312-4FB5-8FE5-B95879B242BB' and sup_mast.active = 1 and sup_mast.type = 996 " +
                "where frm_detail.show_id = '1D2EA159-A312-4FB5-8FE5-B95879B242BB' and frm_detail.type = 991 and frm_detail.sub_type = 15 " +
                "and frm_detail.active = 1";
    }
}
