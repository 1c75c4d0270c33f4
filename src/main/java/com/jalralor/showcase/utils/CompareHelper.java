package com.jalralor.showcase.utils;

import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.individual.root.IndividualObject;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.sessions.SessionGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The orders the lists sort by. Text compares ignore case; missing text sorts first.
 */
public class CompareHelper {

    private static int compareText(String a, String b) {
        return (a == null ? "" : a.trim()).compareToIgnoreCase(b == null ? "" : b.trim());
    }

    private static String exhibitorName(RootObject o) {
        return o instanceof Exhibitor ? ((Exhibitor) o).getName() : null;
    }

    /**
     * Exhibitors by name.
     */
    public static class CompanyNameCompare implements Comparator<RootObject> {
        @Override
        public int compare(RootObject o1, RootObject o2) {
            return compareText(exhibitorName(o1), exhibitorName(o2));
        }
    }

    /**
     * Exhibitors by booth: numeric booths first, in numeric order, then the others by text
     * ("A1" &lt; "B2"), then those without a booth; ties by name.
     */
    public static class BoothNumberCompare2 implements Comparator<RootObject> {
        @Override
        public int compare(RootObject o1, RootObject o2) {
            String b1 = o1 instanceof Exhibitor ? ((Exhibitor) o1).getCompareBooth() : "";
            String b2 = o2 instanceof Exhibitor ? ((Exhibitor) o2).getCompareBooth() : "";
            int result = Integer.compare(rank(b1), rank(b2));
            if (result == 0 && rank(b1) == 0) {
                result = Double.compare(Double.parseDouble(b1), Double.parseDouble(b2));
            }
            if (result == 0) {
                result = compareText(b1, b2);
            }
            if (result == 0) {
                result = compareText(exhibitorName(o1), exhibitorName(o2));
            }
            return result;
        }

        // 0 numeric, 1 other text, 2 empty
        private static int rank(String booth) {
            if (booth.length() == 0) {
                return 2;
            }
            return booth.matches("[-+]?[0-9]*\\.?[0-9]+") ? 0 : 1;
        }
    }

    /**
     * People by last name, then first name.
     */
    public static class LastNameCompare implements Comparator<RootObject> {
        @Override
        public int compare(RootObject o1, RootObject o2) {
            int result = compareText(lastName(o1), lastName(o2));
            return result != 0 ? result : compareText(firstName(o1), firstName(o2));
        }
    }

    /**
     * People by first name, then last name.
     */
    public static class FirstNameCompare implements Comparator<RootObject> {
        @Override
        public int compare(RootObject o1, RootObject o2) {
            int result = compareText(firstName(o1), firstName(o2));
            return result != 0 ? result : compareText(lastName(o1), lastName(o2));
        }
    }

    /**
     * Speakers and attendees by company, then last and first name.
     */
    public static class SpeakerAndAttendeeCompanyNameCompare implements Comparator<RootObject> {
        @Override
        public int compare(RootObject o1, RootObject o2) {
            int result = compareText(companyName(o1), companyName(o2));
            if (result == 0) {
                result = compareText(lastName(o1), lastName(o2));
            }
            return result != 0 ? result : compareText(firstName(o1), firstName(o2));
        }
    }

    /**
     * Hour groups ("9:30 AM") in time of day; a text that is not a time sorts after the times.
     */
    public static class SessionTimeCompare implements Comparator<SessionGroup> {
        @Override
        public int compare(SessionGroup g1, SessionGroup g2) {
            Date d1 = time(g1);
            Date d2 = time(g2);
            if (d1 != null && d2 != null) {
                return d1.compareTo(d2);
            }
            if (d1 != null || d2 != null) {
                return d1 != null ? -1 : 1;
            }
            return compareText(g1 == null ? null : g1.getSessionText(), g2 == null ? null : g2.getSessionText());
        }

        private static Date time(SessionGroup group) {
            if (group == null || group.getSessionText() == null) {
                return null;
            }
            try {
                return new SimpleDateFormat("h:mm a", Locale.US).parse(group.getSessionText().trim());
            } catch (ParseException e) {
                return null;
            }
        }
    }

    private static String lastName(RootObject o) {
        return o instanceof IndividualObject ? ((IndividualObject) o).getLastName() : null;
    }

    private static String firstName(RootObject o) {
        return o instanceof IndividualObject ? ((IndividualObject) o).getFirstName() : null;
    }

    private static String companyName(RootObject o) {
        return o instanceof IndividualObject ? ((IndividualObject) o).getCompanyName() : null;
    }
}
