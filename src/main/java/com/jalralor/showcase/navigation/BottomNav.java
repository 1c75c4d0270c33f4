package com.jalralor.showcase.navigation;

import android.content.Context;
import android.database.Cursor;
import android.util.ArrayMap;

import com.jalralor.showcase.db.DatabaseHelper;

import java.util.Map;

public class BottomNav {

    /**
     * This field is filled in the constructor body, once context and bottomQuery
     * are set, by calling getBottonNavSetup.
     */
    Map<String,String> setup;
    Context context;
    BottomQuery bottomQuery;

    public BottomNav(Context context){
        this.context = context;
        bottomQuery = new BottomQuery(this.context);
        setup = getBottonNavSetup();
    }

    /**
     * Always returns an empty map: the cursor is opened and moved to its first row, but no row is
     * read into menu. Any exception is printed and swallowed.
     */
    public Map<String,String> getBottonNavSetup(){

        Map<String,String> menu = new ArrayMap<String,String>();

        // query database to get bottom nav setup
        Cursor cur = null;

        try {
            DatabaseHelper dh = DatabaseHelper.getInstance(context);
            cur = dh.db.rawQuery(bottomQuery.get(),null);
            if(cur !=null){
                cur.moveToFirst();
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cur !=null){
                cur.close();
            }
        }
        return menu;
    }
}
