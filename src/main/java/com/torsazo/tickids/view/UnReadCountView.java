package com.torsazo.tickids.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.core.ColorRes;
import app.core.DensityUtils;

/**
 * 消息未读数的view
 */
public class UnReadCountView extends View {

    /**
     * 要绘制的文字
     */
    public String text;
    public Rect textBounds;
    public RectF backgroundRect;
    /**
     * 背景的颜色
     */
    public int backgroundColor;
    /**
     * 文字的颜色
     */
    public int textColor;
    /**
     * 画笔
     */
    public Paint paint;

    /**
     * 上下左右的padding
     */
    public int padding;

    public UnReadCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public UnReadCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtils.spToPx(12.0F));
        paint.setTypeface(Typeface.DEFAULT_BOLD);

        textBounds = new Rect();
        backgroundRect = new RectF();

        backgroundColor = context.getResources().getColor(ColorRes.unreadCountBackground);
        textColor = Color.WHITE;

        padding = DensityUtils.dpToPx(4.0F);

        // Starts hidden. Only setCount with a positive count makes it visible.
        setVisibility(INVISIBLE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn until setCount has stored a text, so a view that has only seen counts
        // of 0 or less stays blank.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        paint.getTextBounds(text, 0, text.length(), textBounds);
        final int height = getMeasuredHeight();
        int backgroundViewWidth;
        if (text.length() == 1) {
            //只有1位数时宽度等于高度，显示为圆形
            backgroundViewWidth = height;
        } else {
            //大于1位数，文字的宽度加上2.5倍padding
            backgroundViewWidth = (int) (textBounds.width() + padding * 2.5f);
        }
        //设置背景的绘制位置，居中显示
        backgroundRect.top = 0;
        backgroundRect.bottom = getMeasuredHeight();
        // The measured width is always the width of "99+", so shorter text is centred with equal
        // margins. The integer division can shift it by half a pixel.
        backgroundRect.left = (getMeasuredWidth() - backgroundViewWidth) / 2;
        backgroundRect.right = backgroundRect.left + backgroundViewWidth;

        //设置画笔颜色
        paint.setColor(backgroundColor);
        //画背景,圆角半径为height/2,两端相当于半圆
        canvas.drawRoundRect(backgroundRect, height >> 1, height >> 1, paint);

        //设置文字颜色
        paint.setColor(textColor);
        float drawPointX = backgroundRect.left + (backgroundViewWidth >> 1);
        // The baseline sits one padding above the bottom, matching the padding * 2 that onMeasure
        // adds to the text height, so the digits look vertically centred.
        float drawPointY = backgroundRect.bottom - padding;
        canvas.drawText(text, drawPointX, drawPointY, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are overridden by setMeasuredDimension, so the view always reserves
        // room for "99+". Example: padding 4dp at density 2 is 8px, giving width = text width +
        // 20px and height = text height + 16px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //按最大文字"99+"来确定大小
        String maxCountText = "99+";
        paint.getTextBounds(maxCountText, 0, maxCountText.length(), textBounds);
        int width = (int) (textBounds.width() + padding * 2.5f);
        int height = textBounds.height() + padding * 2;
        setMeasuredDimension(width, height);
    }

    /**
     * 设置数量
     */
    public void setCount(int count) {
        // The old text is kept while hidden. The next positive count overwrites it before the view
        // is shown again.
        if (count <= 0) {
            //小于等于0的话，隐藏该view
            setVisibility(View.INVISIBLE);
            return;
        } else if (count > 99) {
            text = "99+";
        } else {
            text = String.valueOf(count);
        }
        setVisibility(View.VISIBLE);
        invalidate();
    }
}
