/*
 * Builds the SQL text for the sponsor banner and the sponsor list through a single shared
 * instance. The show key is read and escaped on every call, so the text always reflects the
 * current show.
 */
package com.jalralor.showcase.extra.sponsor;

import android.content.Context;
import android.database.DatabaseUtils;

import com.jalralor.showcase.persistent.KeyKeeper;

/**
 * SQL for the sponsor screen (run with rawQuery and no arguments, so the show key is escaped into
 * the text). The banner text is custom_text1 of the active sponsor menu entry (type 996, net code
 * 16); sponsors are SHOW_DB.sup_mast type 991 sub_type 2 (as in the session sponsors): title,
 * custom_text1 level header, custom_text2 "a|b|c|logo", custom_text4 web address.
 */
public class SponsorQuery {

    private static final int SPONSOR_NET_CODE = 16;
    private static SponsorQuery instance;
    private final Context context;

    private SponsorQuery(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context rather than the caller's, so the shared instance holds no
     * activity; synchronized so two threads cannot both create one.
     */
    public static synchronized SponsorQuery getInstance(Context context) {
        if (instance == null) {
            instance = new SponsorQuery(context.getApplicationContext());
        }
        return instance;
    }

    private String showKey() {
        return DatabaseUtils.sqlEscapeString(String.valueOf(KeyKeeper.getInstance(context).getShowKey()));
    }

    public String getSponsorBanner() {
        // May return several menu rows, ordered by display_order; which one is used is up to the
        // caller.
        return "select mobile_menu.custom_text1 from SHOW_DB.sup_mast as mobile_menu " +
                "where mobile_menu.show_id = " + showKey() + " " +
                "and mobile_menu.type = 996 and mobile_menu.active = 1 and mobile_menu.status = 1 " +
                "and mobile_menu.sub_type = " + SPONSOR_NET_CODE + " " +
                "order by mobile_menu.display_order";
    }

    public String getSponsor() {
        // Orders by display_order, with the title breaking ties between sponsors of equal order.
        return "select sup_mast.key_id, sup_mast.title, sup_mast.custom_text1, sup_mast.custom_text2, sup_mast.custom_text4 " +
                "from SHOW_DB.sup_mast " +
                "where sup_mast.show_id = " + showKey() + " " +
                "and sup_mast.type = 991 and sup_mast.sub_type = 2 and sup_mast.active = 1 and sup_mast.status = 3 " +
                "order by sup_mast.display_order, sup_mast.title";
    }
}
