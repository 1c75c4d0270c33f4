/*
 * Every booth is kept in plan coordinates and mapped to the screen by one transform: translate by
 * (translateX, translateY), then scale by baseScale * zoom. setFloorPlan stores the data and works
 * out the plan size. fitToView sets baseScale so the whole plan fits, and the gesture detectors
 * then change zoom and the translation. onDraw and findBoothAt apply that transform forwards and
 * backwards. Booths are drawn only once preparePath has given them a path. A pin requested before
 * the view is measured waits in pinPending until onSizeChanged or setFloorPlan can centre it.
 */
package com.jalralor.showcase.floorplan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Draws a floor plan with Canvas: the background image stretched over the plan's canvas, then
 * every booth in its status colour with its number (and company), hotspots with their icon, boxes
 * and text boxes. Pinch zooms, drag pans, a tap on a booth goes to the listener. A pinned booth
 * is centred and outlined.
 */
public class FloorPlanView extends View {

    /**
     * Called from onSingleTapUp with the booth under the finger; it is never called with null, and
     * boxes and text boxes never reach it.
     */
    public interface OnBoothClickListener {
        void onBoothClick(FloorPlanDataSet.Booth booth);
    }

    /**
     * MIN_ZOOM of 1 stops zooming out past the fitted view, MAX_ZOOM caps it at ten times that,
     * and PIN_ZOOM is the fixed zoom that centreOn applies.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 10f;
    private static final float PIN_ZOOM = 2.5f;

    private final List<FloorPlanDataSet.Booth> booths = new ArrayList<>();
    /**
     * Keyed by group id, then by "soldColor", "holdColor", "reservedColor" or "availableColor";
     * may be null, which turns group colours off.
     */
    private Map<String, Map<String, Integer>> groupColors;
    private Color colors = new Color();
    private Bitmap background;
    private float planWidth;
    private float planHeight;

    /**
     * baseScale fits the plan to the view and zoom multiplies it, while the translation is in view
     * pixels. A plan point (px, py) shows at (translateX + px * baseScale * zoom, translateY + py
     * * baseScale * zoom).
     */
    private float baseScale = 1f;
    private float zoom = 1f;
    private float translateX;
    private float translateY;
    /**
     * True once onSizeChanged has reported a non-zero size; pinBooth waits for it before centring.
     */
    private boolean hasLayout = false;

    private FloorPlanDataSet.Booth pinnedBooth;
    private boolean pinPending = false;
    private OnBoothClickListener onBoothClickListener;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;

    public FloorPlanView(Context context) {
        this(context, null);
    }

    public FloorPlanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
        strokePaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The detector reports a relative factor, so it multiplies the current zoom; zoomAround
        // then clamps the result to the allowed range.
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(zoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the detector receiving the rest of the gesture,
                // so scroll and tap events arrive.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the previous position minus the current one, so subtracting
                // them makes the plan follow the finger; they stay unscaled because the
                // translation is in view pixels.
                translateX -= distanceX;
                translateY -= distanceY;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                FloorPlanDataSet.Booth booth = findBoothAt(e.getX(), e.getY());
                if (booth != null && onBoothClickListener != null) {
                    onBoothClickListener.onBoothClick(booth);
                }
                return true;
            }
        });
    }

    public void setOnBoothClickListener(OnBoothClickListener onBoothClickListener) {
        this.onBoothClickListener = onBoothClickListener;
    }

    void setFloorPlan(List<FloorPlanDataSet.Booth> boothList, PointF canvasSize, Bitmap background,
                      Color colors, Map<String, Map<String, Integer>> groupColors) {
        // Copies the booth references into the view's own list, so later changes to the caller's
        // list do not alter what is drawn.
        booths.clear();
        if (boothList != null) {
            booths.addAll(boothList);
        }
        this.background = background;
        this.colors = colors != null ? colors : new Color();
        this.groupColors = groupColors;

        // Without a canvas size the plan is as large as the background, or as its booths.
        planWidth = canvasSize != null ? canvasSize.x : 0;
        planHeight = canvasSize != null ? canvasSize.y : 0;
        if ((planWidth <= 0 || planHeight <= 0) && background != null) {
            planWidth = background.getWidth();
            planHeight = background.getHeight();
        }
        // Last fallback: the largest booth coordinates, measured from the origin. With booth
        // points reaching (800, 600) the plan becomes 800 x 600.
        if (planWidth <= 0 || planHeight <= 0) {
            for (FloorPlanDataSet.Booth booth : booths) {
                for (PointF point : booth.getBoothPoints()) {
                    planWidth = Math.max(planWidth, point.x);
                    planHeight = Math.max(planHeight, point.y);
                }
            }
        }
        // fitToView resets zoom and pan, so a waiting pin is applied only after it.
        fitToView();
        if (pinPending && pinnedBooth != null) {
            centreOn(pinnedBooth);
        }
        invalidate();
    }

    /**
     * Centres and outlines the booth; before the view has its size, this happens once it has.
     */
    void pinBooth(FloorPlanDataSet.Booth booth) {
        pinnedBooth = booth;
        // Centring needs both a measured view and a known plan size; otherwise the pin waits for
        // onSizeChanged or setFloorPlan.
        if (hasLayout && planWidth > 0) {
            centreOn(booth);
        } else {
            pinPending = true;
        }
        invalidate();
    }

    FloorPlanDataSet.Booth getPinnedBooth() {
        return pinnedBooth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hasLayout = w > 0 && h > 0;
        // Every size change refits the plan and discards any zoom or pan the user had applied.
        fitToView();
        if (pinPending && pinnedBooth != null) {
            centreOn(pinnedBooth);
        }
    }

    private void fitToView() {
        if (getWidth() <= 0 || getHeight() <= 0 || planWidth <= 0 || planHeight <= 0) {
            return;
        }
        // Uses the smaller ratio so the whole plan fits, then centres the leftover space. A 1080 x
        // 1920 view with a 2000 x 1000 plan gives min(0.54, 1.92) = 0.54; translateX = (1080 -
        // 1080) / 2 = 0 and translateY = (1920 - 540) / 2 = 690.
        baseScale = Math.min(getWidth() / planWidth, getHeight() / planHeight);
        zoom = 1f;
        translateX = (getWidth() - planWidth * baseScale) / 2f;
        translateY = (getHeight() - planHeight * baseScale) / 2f;
    }

    private void centreOn(FloorPlanDataSet.Booth booth) {
        // Without a size there is no centre to aim at, so the request stays pending instead of
        // being lost.
        if (getWidth() <= 0 || getHeight() <= 0 || planWidth <= 0) {
            pinPending = true;
            return;
        }
        pinPending = false;
        RectF bounds = boundsOf(booth);
        zoom = PIN_ZOOM;
        float scale = baseScale * zoom;
        // Puts the booth's centre at the middle of the view. For a 1000 px wide view with
        // baseScale 0.5 the scale is 0.5 * 2.5 = 1.25; a booth centred at x 400 gives translateX =
        // 500 - 500 = 0.
        translateX = getWidth() / 2f - bounds.centerX() * scale;
        translateY = getHeight() / 2f - bounds.centerY() * scale;
        invalidate();
    }

    private void zoomAround(float newZoom, float focusX, float focusY) {
        newZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newZoom));
        float oldScale = baseScale * zoom;
        float newScale = baseScale * newZoom;
        // Keeps the plan point under the focus still. With focusX 500, translateX 100, old scale 1
        // and new scale 2, the result is 500 - 400 * 2 = -300, and plan point 400 still lands at
        // -300 + 800 = 500.
        translateX = focusX - (focusX - translateX) * newScale / oldScale;
        translateY = focusY - (focusY - translateY) * newScale / oldScale;
        zoom = newZoom;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event; the gesture detector call sits first in the expression
        // so a handled scale never short-circuits it.
        boolean handled = scaleGestureDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }

    /**
     * The booth (not a box or text label) under a point of the view, or null.
     */
    FloorPlanDataSet.Booth findBoothAt(float viewX, float viewY) {
        float scale = baseScale * zoom;
        // Inverse of the drawing transform: from view pixels back to plan coordinates.
        float x = (viewX - translateX) / scale;
        float y = (viewY - translateY) / scale;
        // Walks backwards because later booths are drawn on top, so the topmost shape under the
        // finger wins; hotspots are still hit-tested.
        for (int i = booths.size() - 1; i >= 0; i--) {
            FloorPlanDataSet.Booth booth = booths.get(i);
            int subType = booth.getSubType();
            if (subType == FloorPlanDataSet.Booth.TYPE.BOOTH_SPACE_BOX || subType == FloorPlanDataSet.Booth.TYPE.BOOTH_SPACE_TEXT) {
                continue;
            }
            if (contains(booth.getBoothPoints(), x, y)) {
                return booth;
            }
        }
        return null;
    }

    /**
     * Even-odd ray casting over the outline.
     */
    private static boolean contains(List<PointF> points, float x, float y) {
        boolean inside = false;
        int n = points.size();
        // j trails i as the previous vertex, starting at the last one, so the closing edge is
        // tested too. The division runs only when a.y and b.y lie on opposite sides of y, so it
        // never divides by zero. An empty outline is never inside.
        for (int i = 0, j = n - 1; i < n; j = i++) {
            PointF a = points.get(i);
            PointF b = points.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * A booth without a path gets an empty rectangle at the origin.
     */
    private static RectF boundsOf(FloorPlanDataSet.Booth booth) {
        RectF bounds = new RectF();
        if (booth.getPath() != null) {
            booth.getPath().computeBounds(bounds, true);
        }
        return bounds;
    }

    /**
     * The outline as a closed path and the centre for its text, kept on the booth.
     */
    static void preparePath(FloorPlanDataSet.Booth booth) {
        // Must run for each booth before onDraw, which skips booths without a path. An empty point
        // list yields a path that only closes, with empty bounds.
        Path path = new Path();
        List<PointF> points = booth.getBoothPoints();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).x, points.get(i).y);
            } else {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        path.close();
        booth.setPath(path);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        booth.setPointForText(new PointF(bounds.centerX(), bounds.centerY()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a plan size is known, because the transform would have no scale.
        if (planWidth <= 0 || planHeight <= 0) {
            return;
        }
        float scale = baseScale * zoom;
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.scale(scale, scale);

        if (background != null) {
            canvas.drawBitmap(background, null, new RectF(0, 0, planWidth, planHeight), bitmapPaint);
        }

        // Dividing by the scale keeps borders about 1.5 screen pixels wide at any zoom.
        strokePaint.setStrokeWidth(1.5f / scale);
        for (FloorPlanDataSet.Booth booth : booths) {
            if (booth.getPath() == null) {
                continue;
            }
            // The subclasses are checked before the plain booth, which takes whatever is left.
            if (booth instanceof FloorPlanDataSet.Box) {
                drawBox(canvas, (FloorPlanDataSet.Box) booth);
            } else if (booth instanceof FloorPlanDataSet.TextBox) {
                drawTextBox(canvas, (FloorPlanDataSet.TextBox) booth);
            } else if (booth instanceof FloorPlanDataSet.HotSpot) {
                drawHotSpot(canvas, (FloorPlanDataSet.HotSpot) booth);
            } else {
                drawBooth(canvas, booth);
            }
        }

        // Drawn after all booths so the red outline and the marker at the top centre stay on top.
        if (pinnedBooth != null && pinnedBooth.getPath() != null) {
            RectF bounds = boundsOf(pinnedBooth);
            strokePaint.setColor(android.graphics.Color.RED);
            strokePaint.setStrokeWidth(4f / scale);
            canvas.drawPath(pinnedBooth.getPath(), strokePaint);
            fillPaint.setColor(android.graphics.Color.RED);
            canvas.drawCircle(bounds.centerX(), bounds.top, 8f / scale, fillPaint);
        }
        canvas.restore();
    }

    private int statusColor(FloorPlanDataSet.Booth booth) {
        // A colorStatus of 0 means there is no assignment status, so the booth's own status text
        // is parsed. Null or unparseable text, caught as an Exception, falls back to available.
        int status = booth.getColorStatus();
        if (status == 0) {
            try {
                status = Integer.parseInt(booth.getStatus().trim());
            } catch (Exception e) {
                status = Color.STATUS_AVAILABLE;
            }
        }
        // A group colour overrides the defaults; any status other than sold, hold or reserved
        // looks up availableColor.
        if (groupColors != null && booth.getGroupId() != null && groupColors.containsKey(booth.getGroupId())) {
            String key;
            switch (status) {
                case Color.STATUS_SOLD:
                    key = "soldColor";
                    break;
                case Color.STATUS_HOLD:
                    key = "holdColor";
                    break;
                case Color.STATUS_RESERVED:
                    key = "reservedColor";
                    break;
                default:
                    key = "availableColor";
                    break;
            }
            Integer groupColor = groupColors.get(booth.getGroupId()).get(key);
            // A group colour of 0 counts as unset and falls through to the default colour for the
            // status.
            if (groupColor != null && groupColor != 0) {
                return groupColor;
            }
        }
        return colors.getColorForStatus(status);
    }

    private void drawBooth(Canvas canvas, FloorPlanDataSet.Booth booth) {
        fillPaint.setColor(statusColor(booth));
        canvas.drawPath(booth.getPath(), fillPaint);
        strokePaint.setColor(colors.getBorderColor());
        canvas.drawPath(booth.getPath(), strokePaint);

        List<String> lines = new ArrayList<>();
        // An empty booth number is left out, but the company line is dropped only when it is null.
        if (!TextUtils.isEmpty(booth.getBoothNumber())) {
            lines.add(booth.getBoothNumber());
        }
        if (booth.getCompanyName() != null) {
            lines.add(booth.getCompanyName());
        }
        drawLines(canvas, lines, boundsOf(booth), android.graphics.Color.rgb(33, 33, 33));
    }

    private void drawBox(Canvas canvas, FloorPlanDataSet.Box box) {
        fillPaint.setColor(box.getFillColor());
        canvas.drawPath(box.getPath(), fillPaint);
        strokePaint.setColor(box.getBorderColor());
        canvas.drawPath(box.getPath(), strokePaint);
        String text = box.getBoxText();
        if (!TextUtils.isEmpty(text)) {
            List<String> lines = new ArrayList<>();
            // Box text breaks on newlines, whereas text boxes break on '|'.
            for (String line : text.split("\n")) {
                lines.add(line);
            }
            drawLines(canvas, lines, boundsOf(box), box.getFontColor());
        }
    }

    private void drawTextBox(Canvas canvas, FloorPlanDataSet.TextBox textBox) {
        if (TextUtils.isEmpty(textBox.getText())) {
            return;
        }
        RectF bounds = boundsOf(textBox);
        float angle = 0;
        try {
            // The angle is in degrees around the box centre; null or unparseable text leaves the
            // text unrotated.
            angle = Float.parseFloat(textBox.getRotationAngle().trim());
        } catch (Exception e) {
            angle = 0;
        }
        canvas.save();
        canvas.rotate(angle, bounds.centerX(), bounds.centerY());
        List<String> lines = new ArrayList<>();
        for (String line : textBox.getText().split("\\|")) {
            lines.add(line);
        }
        drawLines(canvas, lines, bounds, textBox.getTextColor());
        canvas.restore();
    }

    private void drawHotSpot(Canvas canvas, FloorPlanDataSet.HotSpot hotSpot) {
        RectF bounds = boundsOf(hotSpot);
        // An icon is stretched over the bounds; without one, the hotspot is drawn as an oval in
        // its status colour.
        if (hotSpot.getBitmap() != null) {
            canvas.drawBitmap(hotSpot.getBitmap(), null, bounds, bitmapPaint);
        } else {
            fillPaint.setColor(statusColor(hotSpot));
            canvas.drawOval(bounds, fillPaint);
            strokePaint.setColor(colors.getBorderColor());
            canvas.drawOval(bounds, strokePaint);
        }
    }

    /**
     * Centred lines of text, sized to fit the rectangle.
     */
    private void drawLines(Canvas canvas, List<String> lines, RectF bounds, int color) {
        if (lines.isEmpty() || bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // Starts at 1 so lines that are all empty still give a non-zero divisor.
        int longest = 1;
        for (String line : lines) {
            longest = Math.max(longest, line.length());
        }
        // Takes whichever fits tighter: the height limit, or the width limit assuming each
        // character is about 0.6 of the text size wide. For a 100 x 40 box with 2 lines and 10
        // characters, height gives 40 * 0.8 / 2 = 16 and width gives 90 / 6 = 15, so the size is
        // 15.
        float size = Math.min(bounds.height() * 0.8f / lines.size(), bounds.width() * 0.9f / (longest * 0.6f));
        textPaint.setTextSize(Math.max(size, 0.5f));
        textPaint.setColor(color);
        float lineHeight = textPaint.getTextSize() * 1.1f;
        // Starts the first baseline half the block's height above the centre, then shifts it by
        // the middle of ascent and descent so the glyphs, not their baselines, are centred.
        float y = bounds.centerY() - lineHeight * (lines.size() - 1) / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, bounds.centerX(), y, textPaint);
            y += lineHeight;
        }
    }
}
