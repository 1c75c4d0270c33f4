/*
 * Draws a vertical column of index labels and turns touches on it into label selections.
 * setIndexList and onSizeChanged both recompute marginTop so the labels sit centred in a column of
 * 29 equal cells. onDraw paints each label in its cell, and onTouchEvent maps the touch y back to
 * the same cell to pick a label. While a finger is down or moving, the chosen label goes to an
 * optional preview TextView and to the OnIndexChangedListener; lifting or cancelling hides the
 * preview.
 */
package com.jalralor.showcase.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomIndexBar extends View {

    /**
     * Callback type that receives a new RootObject list for the bar.
     */
    public interface CustomIndexBarImplement {
        void updateIndexBar(List<RootObject> newList);
    }

    //A list to draw all characters

    private List<CustomIndexScrollEntity> entities = new ArrayList<>();
    private Paint paint;
    private float cellHeight;
    private float marginTop;
    private int height;
    private int width;
    private TextView textView;
    /**
     * The preview is on by default; setDisplayToast(false) hides it while selection callbacks
     * still fire.
     */
    private boolean displayToast = true;
    private OnIndexChangedListener mOnIndexChangedListener;

    /**
     * Centres the new labels vertically: height 580 gives cellHeight 20, and 10 labels leave (580
     * - 200) / 2 = 190 above the first cell. Before the first layout height and cellHeight are 0,
     * so marginTop stays 0 until onSizeChanged recomputes it.
     */
    public void setIndexList(List<CustomIndexScrollEntity> entities){
        this.entities = entities;
        marginTop = (height - cellHeight * entities.size()) / 2;
        invalidate();
    }

    public CustomIndexBar(Context context) {
        super(context);
        init();
    }

    public CustomIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        paint = new Paint();
        paint.setColor(Color.BLACK);
        // 11 dp is converted to pixels, so the label size follows screen density.
        paint.setTextSize(DisplayUtil.dp2px(getContext(), 11));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(entities.size() <= 0) return;
        for (int i = 0; i < entities.size(); i++) {
            String text = entities.get(i).getIndexText();
            // Centres each label horizontally; width / 2 is integer division done before the float
            // subtraction.
            float pointX = width / 2  - getTextWidth(text) /2;
            // The baseline sits half the text height below the middle of cell i, so the glyphs are
            // centred in the cell, offset by marginTop.
            float pointY = cellHeight/2 + getTextHeight(text)/2 + cellHeight * i + marginTop;

            canvas.drawText(text, pointX, pointY, paint);
        }
    }

    public float getTextWidth(String text){
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int width = bounds.width();
        return width;
    }

    public float getTextHeight(String text){
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        int height = bounds.height();
        return height;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The height is always split into 29 cells whatever the label count, so fewer labels leave
        // empty space shared evenly above and below.
        cellHeight = height * 1.0f / 29;
        marginTop = (height - cellHeight * entities.size()) / 2;
    }

    public void setDisplayToast(boolean displayToast) {
        this.displayToast = displayToast;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // Inverse of the layout in onDraw: with marginTop 190 and cellHeight 20, y 235
                // gives 2.25 and so cell 2. The int cast truncates toward zero, so a touch less
                // than one cell above the first label also gives 0.
                int position = (int) ((y-marginTop) / cellHeight);
                // Touches outside the labels select nothing, but the event is still consumed.
                if(position >= 0 && position < entities.size()) {
                    if(textView != null && displayToast) {
                        String displayMessage=  entities.get(position).getIndexText();
                        if(!TextUtils.isEmpty(displayMessage)){

                            textView.setVisibility(View.VISIBLE);
                            textView.setText(entities.get(position).getIndexText());
                            if(displayMessage.trim().length() > 4){
                                //if longer than 4 chars change font size
                                textView.setTextSize(30);
                            }
                        }
                    }
                    // The listener is called on every down and move inside the column, even when
                    // the cell has not changed.
                    if(mOnIndexChangedListener != null) mOnIndexChangedListener.onIndexChanged(entities.get(position).getIndexText());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (textView != null) textView.setVisibility(GONE);
                break;
        }

        // Returning true keeps the gesture with this view, so move and up events keep arriving.
        return true;
    }

    public void setOnIndexChangedListener(OnIndexChangedListener mOnIndexChangedListener) {
        this.mOnIndexChangedListener = mOnIndexChangedListener;
    }

    public void setSelectedIndexTextView(TextView tv) {
        textView = tv;
    }

    public interface OnIndexChangedListener {
        void onIndexChanged(String newSelection);
    }
}
