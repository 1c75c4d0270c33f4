/*
 * Clears the app's process-wide singletons by reflection before a test: the open DatabaseHelper is
 * closed first, then Picasso's singleton and every static field named instance in the listed
 * classes are set to null.
 */
package com.jalralor.showcase.testing;

import com.jalralor.showcase.db.DatabaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app keeps process-wide singletons built from the first Context; Robolectric gives each test
 * a new application and files folder, so each test starts with none of them.
 */
public final class Singletons {

    private static final String[] CLASSES = {
            "com.jalralor.showcase.db.DatabaseHelper",
            "com.jalralor.showcase.persistent.KeyKeeper",
            "com.jalralor.showcase.persistent.Theme",
            "com.jalralor.showcase.persistent.Folder",
            "com.jalralor.showcase.persistent.Database",
            "com.jalralor.showcase.planner.PlannerSetting",
            "com.jalralor.showcase.extra.sponsor.SponsorQuery",
            "com.jalralor.showcase.gaming.GamingValues",
            "com.jalralor.showcase.feed.FeedValues",
            "com.jalralor.showcase.webservices.WebServices",
            "com.jalralor.showcase.webservices.type.Downloadable",
            "com.jalralor.showcase.webservices.type.Document",
            "com.jalralor.showcase.webservices.type.Text",
            "com.jalralor.showcase.webservices.type.JsonFormatted",
            "com.jalralor.showcase.webservices.type.Image",
            "com.jalralor.showcase.utils.ShowLevelPersistent",
    };

    private Singletons() {
    }

    public static void reset() {
        try {
            Field helper = DatabaseHelper.class.getDeclaredField("instance");
            helper.setAccessible(true);
            // Closed before its reference is dropped, since once instance is null nothing here
            // could reach it to close it.
            DatabaseHelper open = (DatabaseHelper) helper.get(null);
            if (open != null)
                open.close();
            // Picasso keeps the main-thread handler of the first test's application
            Field picasso = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
            picasso.setAccessible(true);
            picasso.set(null, null);
            for (String name : CLASSES) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    // Only static fields named exactly instance are cleared; other static state in
                    // these classes stays, and a listed class with no such field is passed over.
                    if (Modifier.isStatic(field.getModifiers()) && field.getName().equals("instance")) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A listed class that cannot be loaded, or a missing DatabaseHelper.instance or
            // Picasso.singleton field, stops the test here instead of leaving old state behind.
            throw new IllegalStateException(e);
        }
    }
}
