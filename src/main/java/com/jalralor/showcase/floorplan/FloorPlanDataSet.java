/*
 * Loads a trade show floor plan from the local database for the show key held by KeyKeeper, and
 * turns booth rows into drawable shapes with outline points, a colour status and extras for each
 * kind of shape. getBoothList reads each booth row, picks a shape class by its sub type, builds
 * rectangle or polygon point lists, and replaces the row status with a per-booth exhibitor status
 * when that one is nonzero. Hot spot rows also download their image over HTTP inside that loop, on
 * the calling thread. The other methods read the canvas size, map offset, status colours, group
 * colours and booth-to-company names. Every query method catches and prints its own exceptions and
 * returns what it has built so far or a zero or null default.
 */
package com.jalralor.showcase.floorplan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.exhibitor.ExhibitorQuery;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.webservices.type.Image;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FloorPlanDataSet {

    /**
     * Shared result of getBoothList: each call appends the rows it reads to this same list and
     * returns it, so the booths of every call accumulate here.
     */
    private List<Booth> boothList = new ArrayList<>();
    /**
     * Read once in the constructor, so a show key stored later in KeyKeeper is not seen by this
     * instance; every query below is scoped by it.
     */
    private String showKey;
    private DatabaseHelper databaseHelper;
    private KeyKeeper keyKeeper;
    private Context context;
    private ExhibitorQuery exhibitorQuery;

    FloorPlanDataSet(Context context) {
        this.context = context;
        keyKeeper = KeyKeeper.getInstance(context);
        showKey = keyKeeper.getShowKey();
        databaseHelper = DatabaseHelper.getInstance(context);
        // Used only by exhibitorBoothRelationsMap to build the all-exhibitors query.
        exhibitorQuery = new ExhibitorQuery(context, null);
    }

    /**
     * Parses the floor plan date string stored in KeyKeeper; returns null when it is missing or
     * Formatter cannot parse it, so callers must handle null.
     */
    Date getLastMapInstalled() {
        String lastMapInstalledString = keyKeeper.getFloorPlanDateTime();
        Date lastMapInstalledDate = null;
        try {
            lastMapInstalledDate = Formatter.convertStringToDate(lastMapInstalledString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastMapInstalledDate;
    }

    /**
     * Takes the "updated" column of the first row of the latest booth update query; null when
     * there are no rows or the date cannot be parsed.
     */
    Date getLatestUpdated() {
        Cursor cursor = null;
        Date latestUpdatedDate = null;
        try {
            String latestUpdateQuery = FloorPlanQuery.getLatestBoothUpdate(showKey);
            cursor = databaseHelper.db.rawQuery(latestUpdateQuery, null);
            // The count check avoids reading a column when the query matched nothing, which leaves
            // the result null.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                String latestUpdatedString = cursor.getString(cursor.getColumnIndex("updated"));
                latestUpdatedDate = Formatter.convertStringToDate(latestUpdatedString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return latestUpdatedDate;
    }

    /**
     * Walks every booth row once, builds the matching shape, sets its colour status and status
     * override, and appends it to boothList. A row that throws (a null custom_text1, a non-numeric
     * sub_type or size) ends the whole loop: booths added before it stay, later rows are skipped.
     */
    List<Booth> getBoothList() {
        Cursor cursor = null;
        try {
            String boothsToParse = FloorPlanQuery.getBooth(showKey);
            cursor = databaseHelper.db.rawQuery(boothsToParse, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    String groupId = cursor.getString(cursor.getColumnIndex("group_id"));
                    String companyName = cursor.getString(cursor.getColumnIndex("title"));
                    String boothKey = cursor.getString(cursor.getColumnIndex("key_id"));
                    String number = cursor.getString(cursor.getColumnIndex("booth_no"));
                    // custom_text1 holds the comma separated coordinates: one x,y corner for
                    // rectangle-like shapes, or every vertex for polygons.
                    String boothPoints = cursor.getString(cursor.getColumnIndex("custom_text1"));
                    String sizeX = cursor.getString(cursor.getColumnIndex("size_x"));
                    String sizeY = cursor.getString(cursor.getColumnIndex("size_y"));
                    String fontColor = cursor.getString(cursor.getColumnIndex("custom_text6"));
                    String fillColor = cursor.getString(cursor.getColumnIndex("custom_text7"));
                    String borderColor = cursor.getString(cursor.getColumnIndex("custom_text9"));
                    String rotationAngle = cursor.getString(cursor.getColumnIndex("custom_text10"));

                    cursor.getString(cursor.getColumnIndex("warning_qty"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));

                    // A missing or non-numeric sub_type throws here and stops the loading of all
                    // remaining rows.
                    int subType = Integer.parseInt(cursor.getString(cursor.getColumnIndex("sub_type")));
                    // Splits on commas with any surrounding whitespace, so "10, 20 ,30" gives
                    // "10", "20", "30". The list has a fixed size.
                    List<String> boothPointList = Arrays.asList(boothPoints.split("\\s*,\\s*"));

                    Booth booth = null;

                    // Sub types 1 and 2 are the same codes as Booth.TYPE.BOOTH_SPACE_RECT and
                    // BOOTH_SPACE_POLY. Any code not listed leaves booth null, so that row is
                    // dropped.
                    switch (subType) {
                        case 1:
                            booth = new Booth(number, boothKey, status, subType);
                            booth.setGroupId(groupId);
                            // Rectangles take their top-left corner from the first two values and
                            // their extent from size_x and size_y.
                            booth.getBoothPoints().addAll(createRectangleBoothPoints(boothPointList, sizeX, sizeY));
                            booth.setColorStatus(getColorStatus(number));
                            break;
                        case 2:
                            booth = new Booth(number, boothKey, status, subType);
                            booth.setGroupId(groupId);
                            // polygon points come as x,y pairs
                            boolean canBeParsed = true;
                            // An odd number of values cannot form x,y pairs: "1,2,3" gives no
                            // points, but the booth is still added with an empty outline.
                            if ((boothPointList.size() % 2) != 0) {
                                canBeParsed = false;
                            }

                            if (canBeParsed) {
                                // Each vertex uses two values, so "0,0,10,0,10,10" has six values
                                // and gives three vertices.
                                int count = boothPointList.size() / 2;
                                booth.getBoothPoints().addAll(createPolyBoothPoints(boothPointList, count));
                            }

                            booth.setColorStatus(getColorStatus(number));
                            break;
                        // Hot spots and the two shapes below never get a group id, so getGroupId
                        // stays null for them.
                        case Booth.TYPE.BOOTH_SPACE_HOT_SPOT:
                            HotSpot hotspot = new HotSpot(number, boothKey, status, subType);
                            hotspot.getBoothPoints().addAll(createRectangleBoothPoints(boothPointList, sizeX, sizeY));
                            hotspot.setColorStatus(getColorStatus(number));
                            hotspot.setImageUrl("");

                            // Asks Image for the hot spot image address using the show key from
                            // KeyKeeper and this hot spot's booth key.
                            String hotspotImage = Image.getInstance(context).getHotSpotImage(KeyKeeper.getInstance(context).getShowKey(), hotspot.getBoothKey());

                            try {
                                // The download blocks until the image is read. A stream that
                                // BitmapFactory cannot decode leaves the bitmap null.
                                HttpURLConnection connection = (HttpURLConnection) (new URL(hotspotImage)).openConnection();
                                connection.setDoInput(true);
                                connection.connect();
                                InputStream input = connection.getInputStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(input);
                                hotspot.setBitmap(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                                // Only IOException is handled here, which keeps the hot spot with
                                // no image. Any other exception reaches the outer catch and ends
                                // the loop.
                                hotspot.setBitmap(null);
                            }

                            booth = hotspot;
                            break;
                        // Boxes show the row's title as their text and take their font, fill and
                        // border colours from Theme, replacing the defaults set in Box.
                        case Booth.TYPE.BOOTH_SPACE_BOX:
                            Box box = new Box(number, boothKey, status, subType);
                            box.getBoothPoints().addAll(createRectangleBoothPoints(boothPointList, sizeX, sizeY));
                            box.setColorStatus(getColorStatus(number));
                            box.setBoxText(companyName);
                            box.setFontColor(Theme.convertStringToColor(fontColor));
                            box.setFillColor(Theme.convertStringToColor(fillColor));
                            box.setBorderColor(Theme.convertStringToColor(borderColor));
                            booth = box;
                            break;
                        // Text boxes get no colour status, so it stays 0. The rotation angle is
                        // kept as the raw string.
                        case Booth.TYPE.BOOTH_SPACE_TEXT:
                            TextBox textBox = new TextBox(number, boothKey, status, subType);
                            textBox.getBoothPoints().addAll(createRectangleBoothPoints(boothPointList, sizeX, sizeY));
                            textBox.setText(companyName);
                            textBox.setRotationAngle(rotationAngle);
                            textBox.setTextColor(Theme.convertStringToColor(fontColor));
                            booth = textBox;
                            break;
                    }

                    if (booth != null) {
                        // getAlternateBoothStatus returns 0 when there is no exhibitor row or its
                        // status cannot be parsed; only a nonzero value replaces the booth row's
                        // status.
                        int alternateStatus = getAlternateBoothStatus(number);

                        if (alternateStatus != 0) {
                            booth.setStatus(String.valueOf(alternateStatus));
                        }

                        boothList.add(booth);
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return boothList;
    }

    /**
     * Pairs the values at i*2 and i*2+1 into vertices. For ["0","0","10","0","10","10"] and size 3
     * this gives (0,0), (10,0), (10,10). Unlike rectangles, the first point is not repeated at the
     * end.
     */
    private List<PointF> createPolyBoothPoints(List<String> boothPoints, int size) {
        List<PointF> pointFList = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            pointFList.add(new PointF(Float.parseFloat(boothPoints.get(i * 2)), Float.parseFloat(boothPoints.get(i * 2 + 1))));
        }

        return pointFList;
    }

    /**
     * Builds a closed outline of five points, ending back at the start. For "5,8" with size_x 10
     * and size_y 4 this gives (5,8), (15,8), (15,12), (5,12), (5,8). Fewer than two values or a
     * null size throws, and the exception reaches getBoothList's catch.
     */
    private List<PointF> createRectangleBoothPoints(List<String> boothPoints, String sizeX, String sizeY) {
        List<PointF> pointFList = new ArrayList<>();
        float x = Float.parseFloat(boothPoints.get(0).trim());
        float y = Float.parseFloat(boothPoints.get(1).trim());
        float width = Float.parseFloat(sizeX);
        float height = Float.parseFloat(sizeY);

        pointFList.add(new PointF(x, y));
        pointFList.add(new PointF(x + width, y));
        pointFList.add(new PointF(x + width, y + height));
        pointFList.add(new PointF(x, y + height));
        pointFList.add(new PointF(x, y));

        return pointFList;
    }

    /**
     * Runs the exhibitor status query for one booth number and returns its colorStatus column, or
     * 0 when there is no row or the value cannot be parsed.
     */
    private int getColorStatus(String boothNumber) {
        int status = 0;
        Cursor cursor = null;
        try {
            String query = FloorPlanQuery.getExhibitorStatus(showKey, boothNumber);
            cursor = databaseHelper.db.rawQuery(query, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                status = Integer.parseInt(cursor.getString(cursor.getColumnIndex("colorStatus")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Runs the same query as getColorStatus but reads the status column, so each booth costs two
     * database queries. The result is 0 when there is no row or no number.
     */
    private int getAlternateBoothStatus(String boothNumber) {
        int status = 0;
        Cursor cursor = null;
        try {
            String query = FloorPlanQuery.getExhibitorStatus(showKey, boothNumber);
            cursor = databaseHelper.db.rawQuery(query, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                status = Integer.parseInt(cursor.getString(cursor.getColumnIndex("status")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    /**
     * Returns the key_id of the first row of the floor plan link query, or null when nothing
     * matches or the query fails.
     */
    String getLinkKey() {
        String key = null;
        Cursor cursor = null;
        try {
            String queryString = FloorPlanQuery.getLinkKeyForFloorPlan(showKey);
            cursor = databaseHelper.db.rawQuery(queryString, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                key = cursor.getString(cursor.getColumnIndex("key_id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return key;
    }

    /**
     * Canvas size from the size_x and size_y of the first canvas row. It stays (0,0) when there is
     * no row, and also when either value cannot be parsed.
     */
    PointF getScale() {
        Cursor cursor = null;
        float xPointF = 0;
        float yPointF = 0;
        try {
            String query = FloorPlanQuery.getCanvas(showKey);
            cursor = databaseHelper.db.rawQuery(query, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                xPointF = Float.parseFloat(cursor.getString(cursor.getColumnIndex("size_x")));
                yPointF = Float.parseFloat(cursor.getString(cursor.getColumnIndex("size_y")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new PointF(xPointF, yPointF);
    }

    /**
     * Reads the map offset the same way as getScale, from the offset query's size_x and size_y;
     * (0,0) when there is no row or parsing fails.
     */
    PointF getOffSet() {
        Cursor cursor = null;
        float xPointF = 0;
        float yPointF = 0;
        try {
            String queryString = FloorPlanQuery.getFloorMapOffset(showKey);
            cursor = databaseHelper.db.rawQuery(queryString, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                xPointF = Float.parseFloat(cursor.getString(cursor.getColumnIndex("size_x")));
                yPointF = Float.parseFloat(cursor.getString(cursor.getColumnIndex("size_y")));
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new PointF(xPointF, yPointF);
    }

    /**
     * Maps each group_id to its four status colours, stored under the keys "soldColor",
     * "holdColor", "availableColor" and "reservedColor". A duplicate group id replaces the earlier
     * entry. A colour string that parse cannot read is stored as 0.
     */
    Map<String, Map<String, Integer>> getCustomGroupColors() {
        Map<String, Map<String, Integer>> groupColors = new ArrayMap<>();
        Cursor cursor = null;
        try {
            String queryString = FloorPlanQuery.getGroupBoothColors(showKey);
            cursor = databaseHelper.db.rawQuery(queryString, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    Map<String, Integer> colors = new ArrayMap<>();
                    int soldColor = parse(cursor.getString(cursor.getColumnIndex("sold_color")));
                    int holdColor = parse(cursor.getString(cursor.getColumnIndex("hold_color")));
                    int availableColor = parse(cursor.getString(cursor.getColumnIndex("available_color")));
                    int reservedColor = parse(cursor.getString(cursor.getColumnIndex("reserved_color")));
                    colors.put("soldColor", soldColor);
                    colors.put("holdColor", holdColor);
                    colors.put("availableColor", availableColor);
                    colors.put("reservedColor", reservedColor);
                    groupColors.put(cursor.getString(cursor.getColumnIndex("group_id")), colors);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return groupColors;
    }


    /**
     * Starts from the defaults of a new Color and overrides each one only when the setup row
     * yields a nonzero value. A parsed black "0,0,0" is the opaque value 0xFF000000, which is
     * nonzero, so black still overrides.
     */
    Color getColors() {
        Color color = new Color();
        Cursor cursor = null;
        try {
            String queryString = FloorPlanQuery.getBoothColorForSetup(showKey);
            cursor = databaseHelper.db.rawQuery(queryString, null);
            int soldColor = 0;
            int holdColor = 0;
            int availableColor = 0;
            int reservedColor = 0;
            int borderColor = 0;

            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                soldColor = parse(cursor.getString(cursor.getColumnIndex("sold_color")));
                holdColor = parse(cursor.getString(cursor.getColumnIndex("hold_color")));
                availableColor = parse(cursor.getString(cursor.getColumnIndex("available_color")));
                reservedColor = parse(cursor.getString(cursor.getColumnIndex("reserved_color")));
                borderColor = parse(cursor.getString(cursor.getColumnIndex("border_color")));
            }

            // A 0 here means the column was missing, null or unreadable, so the default colour is
            // kept.
            if (soldColor != 0) {
                color.setSoldColor(soldColor);
            }

            if (holdColor != 0) {
                color.setHoldColor(holdColor);
            }

            if (availableColor != 0) {
                color.setAvailableColor(availableColor);
            }

            if (reservedColor != 0) {
                color.setReservedColor(reservedColor);
            }

            if (borderColor != 0) {
                color.setBorderColor(borderColor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return color;
    }

    /**
     * Removes spaces, then needs exactly three decimal groups separated by commas: "12, 34, 56"
     * becomes "12,34,56" and gives opaque rgb(12,34,56). Any other form gives 0. A group too long
     * for an int throws, and the exception reaches the caller's catch.
     */
    private static int parse(String colorString) {
        int color = 0;
        if (colorString != null) {
            colorString = colorString.replaceAll(" ", "");

            Pattern pattern = Pattern.compile("([0-9]+),([0-9]+),([0-9]+)");
            Matcher matcher = pattern.matcher(colorString);

            if (matcher.matches()) {
                int red = Integer.valueOf(matcher.group(1));
                int green = Integer.valueOf(matcher.group(2));
                int blue = Integer.valueOf(matcher.group(3));
                color = android.graphics.Color.rgb(red, green, blue);
            }
        }
        return color;
    }

    /**
     * Maps booth number to company name for all exhibitors. Rows with a null name or booth number
     * are skipped, and a duplicate booth number keeps the company of the last row read.
     */
    public Map<String, String> exhibitorBoothRelationsMap() {
        Map<String, String> relations = new HashMap<>();

        Cursor cursor = null;
        try {
            String exhibitorsQueryString = exhibitorQuery.getAllExhibitorsQuery();
            cursor = databaseHelper.db.rawQuery(exhibitorsQueryString, null);

            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
                        String boothNo = cursor.getString(cursor.getColumnIndex("booth_no"));
                        if (companyName != null && boothNo != null) {
                            relations.put(boothNo, companyName);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return relations;
    }

    /**
     * Base shape for the floor plan. Its outline is the live point list, which the loaders fill
     * through getBoothPoints().addAll.
     */
    public static class Booth {

        /**
         * Path and centerPoint are never filled by the loaders here; they stay null until setPath
         * and setPointForText are called.
         */
        private Path path;

        private String groupId = null;
        private String boothNumber;
        private String boothKey;
        private String status;
        private String boxText = "";
        private PointF centerPoint;
        private int colorStatus;
        private String companyName;

        private int subType;

        public Booth() {
        }

        Booth(String number, String key, String status, int subType) {
            this.boothNumber = number;
            this.boothKey = key;
            this.status = status;
            this.subType = subType;
        }

        /**
         * getBoothPoints hands out this list itself, so adding to the returned list changes the
         * booth, and setBoothPoints replaces it.
         */
        private List<PointF> boothPoints = new ArrayList<>();

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        String getBoothNumber() {
            return boothNumber;
        }

        public String getBoothKey() {
            return boothKey;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getSubType() {
            return subType;
        }

        List<PointF> getBoothPoints() {
            return boothPoints;
        }

        public void setBoothPoints(List<PointF> boothPoints) {
            this.boothPoints = boothPoints;
        }

        int getColorStatus() {
            return colorStatus;
        }

        void setColorStatus(int colorStatus) {
            this.colorStatus = colorStatus;
        }

        public Path getPath() {
            return path;
        }

        public void setPath(Path path) {
            this.path = path;
        }

        public PointF getPointForText() {
            return centerPoint;
        }

        public void setPointForText(PointF centerPoint) {
            this.centerPoint = centerPoint;
        }

        /**
         * Returns null for a null name, an empty name or the literal text "null", so callers only
         * need one null check.
         */
        public String getCompanyName() {
            String returnString = null;
            if (!TextUtils.isEmpty(companyName)) {
                if (!companyName.equals("null")) {
                    returnString = companyName;
                }
            }

            return returnString;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        /**
         * Codes for the sub_type column. getBoothList switches on them, with 1 and 2 written as
         * literals.
         */
        public class TYPE {
            public static final int BOOTH_SPACE_RECT = 1;
            public static final int BOOTH_SPACE_POLY = 2;
            public static final int BOOTH_SPACE_HOT_SPOT = 55;
            public static final int BOOTH_SPACE_BOX = 56;
            public static final int BOOTH_SPACE_TEXT = 66;
        }
    }

    /**
     * An inner class rather than a static one, so it can only be created through a
     * FloorPlanDataSet instance, as getBoothList does. Until the setters run, its text is dark
     * grey, its fill a lighter grey and its border black.
     */
    public class Box extends Booth {
        String boxText = "";
        int fontColor = android.graphics.Color.argb(255, 105, 105, 105);
        int fillColor = android.graphics.Color.argb(255, 169, 169, 169);
        int borderColor = android.graphics.Color.argb(255, 0, 0, 0);

        Box(String number, String key, String status, int subType) {
            super(number, key, status, subType);
        }

        public String getBoxText() {
            // A "|" in the text marks a line break: "Hall A|Entrance" becomes "Hall A\nEntrance".
            // The converted text is stored back, so later calls return it already converted.
            if (!TextUtils.isEmpty(boxText) && boxText.contains("|")) {
                boxText = boxText.replace("|", "\n");
            }
            return boxText;
        }

        public void setBoxText(String boxText) {
            this.boxText = boxText;
        }

        public int getFontColor() {
            return fontColor;
        }

        public void setFontColor(int fontColor) {
            this.fontColor = fontColor;
        }

        public int getFillColor() {
            return fillColor;
        }

        public void setFillColor(int fillColor) {
            this.fillColor = fillColor;
        }

        public int getBorderColor() {
            return borderColor;
        }

        public void setBorderColor(int borderColor) {
            this.borderColor = borderColor;
        }
    }

    /**
     * Another inner class that needs an outer instance. textColor defaults to 0, which is fully
     * transparent, unless setTextColor is called; getBoothList always calls it with the row's font
     * colour.
     */
    public class TextBox extends Booth {
        String text = "";
        /**
         * getBoothList never sets this bitmap, so it stays null unless setBitmap is called.
         */
        Bitmap bitmap = null;
        int textColor;
        String rotationAngle = "";

        TextBox(String number, String key, String status, int subType) {
            super(number, key, status, subType);
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getRotationAngle() {
            return rotationAngle;
        }

        public void setRotationAngle(String rotationAngle) {
            this.rotationAngle = rotationAngle;
        }

        public String getText() {
            return text;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }
    }

    /**
     * A static nested class, so it can be built without an outer instance. getBoothList fills only
     * the bitmap and an empty image URL; the detail fields and link key stay empty until their
     * setters run.
     */
    public static class HotSpot extends Booth {
        String imageUrl = "";
        Bitmap bitmap = null;
        String detailImageUrl = "";
        String detailDescription = "";
        String detailTitle = "";
        String linkKey = "";

        HotSpot() {
        }

        HotSpot(String number, String key, String status, int subType) {
            super(number, key, status, subType);
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getDetailImageUrl() {
            return detailImageUrl;
        }

        public void setDetailImageUrl(String detailImageUrl) {
            this.detailImageUrl = detailImageUrl;
        }

        public String getDetailDescription() {
            return detailDescription;
        }

        public void setDetailDescription(String detailDescription) {
            this.detailDescription = detailDescription;
        }

        public String getDetailTitle() {
            return detailTitle;
        }

        public void setDetailTitle(String detailTitle) {
            this.detailTitle = detailTitle;
        }

        public String getLinkKey() {
            return linkKey;
        }

        public void setLinkKey(String linkKey) {
            this.linkKey = linkKey;
        }

        /**
         * Joins the title and the description with a newline between them: "Lounge" and "Open all
         * day" give "Lounge\nOpen all day". A title alone still ends in a newline, and when both
         * are empty the result is "".
         */
        public String getTitleAndDescription() {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(detailTitle) && detailTitle.length() > 0) {
                builder.append(detailTitle);
                builder.append("\n");
            }

            if (!TextUtils.isEmpty(detailDescription) && detailDescription.length() > 0) {
                builder.append(detailDescription);
            }

            return builder.toString();
        }
    }

}
