package com.jalralor.showcase.utils;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.jalralor.showcase.obj.SessionDisplayConfig;
import com.jalralor.showcase.obj.individual.root.IndividualObject;
import com.jalralor.showcase.obj.session.root.SessionObject;

/**
 * Screen-reader helpers: whether one is running, and the spoken text of list rows.
 */
public class AccessibilityUtils {

    /**
     * True when a screen reader (touch exploration) is running.
     */
    public static boolean accessibilityEnable(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    /**
     * A person row reads name, job title and company on its own detail page, and the name with
     * a hint to open it in lists.
     */
    public static void setContextDescription(View view, IndividualObject individual, boolean isDetailPage) {
        if (isDetailPage) {
            view.setContentDescription(individual.getSessionDescriptionLong());
        } else {
            StringBuilder sb = new StringBuilder(individual.getSessionDescriptionShort());
            if (individual.isBookmarked()) sb.append(", bookmarked");
            sb.append(", double tap to open details");
            view.setContentDescription(sb.toString());
        }
    }

    /**
     * A session row reads its title and information lines; the detail format on its own detail
     * page, the list format elsewhere.
     */
    public static void setContextDescription(View view, SessionObject session,
                                             SessionDisplayConfig config, boolean isDetailPage) {
        StringBuilder sb = new StringBuilder(session.getSessionDescriptionLong(config, isDetailPage && !session.isSubSession()));
        if (session.iscanceled()) sb.append(", canceled");
        if (!isDetailPage || session.isSubSession()) {
            if (session.isBookmarked()) sb.append(", bookmarked");
            sb.append(", double tap to open details");
        }
        view.setContentDescription(sb.toString());
    }
}
