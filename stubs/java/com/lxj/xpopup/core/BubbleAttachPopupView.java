// Stand-in for XPopup's BubbleAttachPopupView (com.lxj.xpopup.core): an attached popup drawn as a
// rounded bubble whose arrow points at the anchor.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

public class BubbleAttachPopupView extends AttachPopupView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int shadowSize;
    private int shadowColor;
    private int arrowWidth;
    private int arrowHeight;
    private int arrowRadius;
    private int bubbleRadius;
    private boolean arrowDown;

    public BubbleAttachPopupView(@NonNull Context context) {
        super(context);
        paint.setColor(0xFFFFFFFF);
    }

    public BubbleAttachPopupView setBubbleBgColor(int color) { paint.setColor(color); return update(); }

    public BubbleAttachPopupView setBubbleShadowSize(int size) { shadowSize = size; return update(); }

    public BubbleAttachPopupView setBubbleShadowColor(int color) { shadowColor = color; return update(); }

    public BubbleAttachPopupView setArrowWidth(int width) { arrowWidth = width; return update(); }

    public BubbleAttachPopupView setArrowHeight(int height) { arrowHeight = height; return update(); }

    public BubbleAttachPopupView setArrowRadius(int radius) { arrowRadius = radius; return update(); }

    public BubbleAttachPopupView setBubbleRadius(int radius) { bubbleRadius = radius; return update(); }

    /** Room for the shadow all round and for the arrow on the anchor's side. */
    private BubbleAttachPopupView update() {
        paint.setShadowLayer(shadowSize, 0, 0, shadowColor);
        paint.setPathEffect(arrowRadius > 0 ? new CornerPathEffect(arrowRadius) : null);
        getPopupContentView().setBackground(new Bubble());
        getPopupContentView().setPadding(shadowSize, shadowSize + (arrowDown ? 0 : arrowHeight),
                shadowSize, shadowSize + (arrowDown ? arrowHeight : 0));
        return this;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getPopupContentView().invalidate();
        if (arrowDown != isShowUp) {
            arrowDown = isShowUp;
            update();
        }
    }

    private class Bubble extends Drawable {
        @Override
        public void draw(@NonNull Canvas canvas) {
            RectF body = new RectF(getBounds());
            body.inset(shadowSize, shadowSize);
            if (arrowDown) body.bottom -= arrowHeight; else body.top += arrowHeight;
            Path path = new Path();
            path.addRoundRect(body, bubbleRadius, bubbleRadius, Path.Direction.CW);
            float x = Math.max(body.left + bubbleRadius + arrowWidth / 2f,
                    Math.min(body.right - bubbleRadius - arrowWidth / 2f, anchorCenterX));
            float base = arrowDown ? body.bottom : body.top;
            float tip = arrowDown ? body.bottom + arrowHeight : body.top - arrowHeight;
            path.moveTo(x - arrowWidth / 2f, base);
            path.lineTo(x, tip);
            path.lineTo(x + arrowWidth / 2f, base);
            path.close();
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
