/*
 * Draws a filled, anti-aliased rectangle in one fixed color at the size given by setSize, and
 * reports that same size as its measured dimensions whatever the parent's constraints.
 */
package com.brivatia.sunlogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CursorView extends View {
    private Paint cursorPaint;
    /**
     * Both start at 0, so the view measures and draws as empty until setSize is called.
     */
    private int with,height;
    public CursorView(Context context) {
        super(context);
        init();
    }

    public CursorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CursorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        cursorPaint = new Paint();
        cursorPaint.setColor(Color.parseColor("#fc6c1f"));
        cursorPaint.setAntiAlias(true);
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0,0,with,height,cursorPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(with,height);
    }

    /**
     * Only stores the values; they apply at the next measure and draw pass.
     */
    public void setSize(int with, int height){
        this.with = with;
        this.height = height;
    }
}
