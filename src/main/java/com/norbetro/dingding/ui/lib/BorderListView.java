/*
 * Draws a gray border around the list's own bounds, then hands off to the normal ListView drawing;
 * both constructors only pass through to ListView.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListView;

public class BorderListView extends ListView{

    public BorderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderListView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 画 ListView 边框
        float borderWidth = 2;
        float width = this.getWidth();
        float height = this.getHeight();
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // 上
        paint.setStrokeWidth(4 * borderWidth / 2);
        canvas.drawLine(0, 0, width, 0, paint);
        // 右
        paint.setStrokeWidth(borderWidth/2);
        canvas.drawLine(width - borderWidth/2, 0, width - borderWidth/2, height,
                paint);
        // 下
        canvas.drawLine(width - borderWidth/2, height - borderWidth/2, 0, height - borderWidth/2,
                paint);
        // 左
        canvas.drawLine(0, height, 0, 0, paint);

        // Runs after the border, so anything it draws lands on top of the lines.
        super.onDraw(canvas);
    }

}
