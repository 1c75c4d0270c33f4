/*
 * Integer codes for the kinds of objects, list rows and buttons the app handles;
 * IndividualObject's constructor sets its objectId to 100, which is INDIVIDUAL here. Codes cluster
 * in ranges: the 100s for speaker, attendee and booth roles, the 200s for sessions, the 300s for
 * exhibitor items, the 700s for buttons, and the 980s and 990s for posts, media, boards and page
 * pieces. Constants are listed by group rather than by value. Values are not unique, so a lookup
 * by number cannot always recover a single name.
 */
package com.jalralor.showcase.obj.root;

public class ObjectId {

    /**
     * Zero is also Java's default for an int field that was never assigned.
     */
    public final static int ROOT_OBJECT = 0;
    public final static int FULL_IMAGE = 26;
    public final static int LIST_HEADER = 25;

    public final static int HOME_ITEM = 50;
    public final static int BANNER_ROW = 51;

    /**
     * Shares 701 with BUTTON_LOAD_SHOW, so comparing an objectId against either constant matches
     * both.
     */
    public final static int NOTIFICATION_V2 = 701;

    /**
     * The value IndividualObject's constructor assigns.
     */
    public final static int INDIVIDUAL = 100;
    public final static int SPEAKER = 101;
    public final static int ATTENDEE = 102;
    public final static int BOOTH_STAFF = 103;
    public final static int BOOTH_CONTACT = 104;

    public final static int EXHIBITOR = 300;
    public final static int EXHIBITOR_LIST_ITEM = 301;
    public final static int PRODUCT = 302;
    public final static int APPOINTMENT = 303;

    public final static int SESSION = 200;
    public final static int MEETING = 201;
    public final static int POSTER_SESSION = 202;
    public final static int SCHEDULE_AT_A_GLANCE = 203;

    public final static int LOCAL_PLACE = 501;
    public final static int SCHEDULE = 502;

    public final static int PLANNER_NOTE = 601;
    public final static int SETTINGS_SWITCH = 602;

    // BUTTONS
    public final static int BUTTONS_ROW = 700;
    public final static int BUTTON_LOAD_SHOW = 701;
    public final static int BUTTON_BOOKMARK = 702;
    public final static int BUTTON_NOTE = 703;
    public final static int BUTTON_EMAIL = 704;
    public final static int BUTTON_WEBSITE = 705;
    public final static int BUTTON_MAP = 706;
    public final static int BUTTON_MESSAGE = 707;
    public final static int BUTTON_RATING = 708;
    public final static int BUTTON_SCHEDULE_APPOINTMENT = 709;

    public final static int BETA_EVENT = 801;
    public final static int EVENT = 800;

    public final static int GAMING_END_COUNTDOWN = 896;
    /**
     * Shares 897 with ACHIEVEMENT, so these two constants cannot be told apart by value.
     */
    public final static int GAMING_START_COUNTDOWN = 897;

    public final static int ACHIEVEMENT = 897;
    public final static int ACHIEVED_LIST_ITEM = 898;
    public final static int ACHIEVEMENTS_HEADER = 899;

    public final static int DOCUMENT_DOWNLOAD = 992;

    /**
     * The 990s are not in numeric order here; ADDRESS, listed after ABOUT, is five lower.
     */
    public final static int ABOUT = 998;
    public final static int ADDRESS = 993;

    public final static int DOC = 997;

    public final static int SPONSOR = 996;

    public final static int LARGE_TEXT = 995;
    public final static int SPACING = 994;

    public final static int LEADING_BOARD = 991;
    public final static int LEADING_BOARD_HEADER = 990;

    public final static int PHOTO = 981;
    public final static int VIDEO = 980;

    public final static int POST = 982;
    public final static int POST_BUTTON = 983;
    public final static int POST_DIVIDER = 984;

    public final static int POST_COMMENT = 985;
    public final static int POST_LIKES = 986;
    public final static int POST_LIKES_DIVIDER = 987;
    public final static int POST_COMMENT_TEXTEDIT = 988;

    /**
     * SEPARATOR and LOADING_PROGRESS sit above 999, the highest value otherwise used, which is
     * SURVEY below.
     */
    public final static int SEPARATOR = 1000;
    public final static int LOADING_PROGRESS = 1001;
    public final static int SURVEY = 999;

}
