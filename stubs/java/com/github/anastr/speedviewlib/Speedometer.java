/*
 * Stand-in for the gauge view of com.github.anastr:speedviewlib, which no registry here serves.
 * It draws the speed as an arc against the maximum, with the speed as a number in the middle.
 */
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class Speedometer extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxSpeed = 100;
    private float speed;

    public Speedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(12);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The real gauge shakes its needle around the speed; this one never does. */
    public void setWithTremble(boolean withTremble) {
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void speedTo(float speed) {
        this.speed = Math.max(0, Math.min(speed, maxSpeed));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()) - 2 * paint.getStrokeWidth();
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        RectF oval = new RectF(left, top, left + size, top + size);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(Color.rgb(46, 125, 50));
        canvas.drawArc(oval, 135, maxSpeed > 0 ? 270 * speed / maxSpeed : 0, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(size / 6f);
        canvas.drawText(String.valueOf((int) speed), getWidth() / 2f, getHeight() / 2f, paint);
    }
}
