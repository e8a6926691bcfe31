/*
 * Builds drawables and color lists in code instead of XML resources: plain and rounded rectangles,
 * selectors that swap drawables when a view is pressed, selected or focused, and bitmaps holding a
 * rounded rectangle or centered text. Each call creates new objects and nothing is shared between
 * calls. The bitmap-based methods draw onto an ARGB_8888 bitmap of the requested size and wrap it
 * in a BitmapDrawable.
 */
package com.talsavia.pdk.api;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public class DrawableUtils {

    /**
     * Fills the shape with contentColor and rounds all four corners by radius pixels.
     */
    public static GradientDrawable createDrawable(int contentColor, int strokeColor, int radius)
    {

        GradientDrawable drawable = new GradientDrawable();
        drawable.setGradientType(GradientDrawable.RECTANGLE);

        drawable.setColor(contentColor); // 设置图形的填充颜色
        drawable.setCornerRadius(radius); // 设置弧度
        return drawable;
    }

    public static Drawable createRectShapeDrawable(int w, int h) {
        Drawable drawable;
        RectShape rectangleShape = new RectShape();
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        Canvas canvas = new Canvas();
        canvas.drawRect(new Rect(0, 0, w, h), paint);
        rectangleShape.draw(canvas, paint);
        drawable = new ShapeDrawable(rectangleShape);
        return drawable;
    }

    /**
     * StateListDrawable uses the first state set that matches, so the specific sets come first and
     * the empty set is the fallback. A disabled view matches neither enabled set and shows
     * normalState.
     */
    public static StateListDrawable createSelector(Drawable normalState, Drawable pressedState) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedState);
        bg.addState(new int[] {android.R.attr.state_enabled}, normalState);
        bg.addState(new int[] {}, normalState);
        return bg;
    }

    /**
     * A selected view shows pressedState; every other state falls through to normalState.
     */
    public static StateListDrawable createSelectSelector(Drawable normalState, Drawable pressedState) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] {android.R.attr.state_selected}, pressedState);
        bg.addState(new int[] {}, normalState);
        return bg;
    }

    /**
     * Uses the same ordering as createSelector, with focus in place of press.
     */
    public static StateListDrawable createFocusedSelector(Drawable normalState, Drawable focusedState) {
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[] { android.R.attr.state_focused,android.R.attr.state_enabled }, focusedState);
        bg.addState(new int[] { android.R.attr.state_enabled }, normalState);
        bg.addState(new int[] {}, normalState);
        return bg;
    }

    /**
     * @param isFocused 是否显示为获取焦点
     */
    public static Drawable drawRectDrawable(int width, int height, int colorNormal, int colorFocused, boolean isFocused) {
        // createBitmap needs width and height above zero.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);
        // When focused, a filled round rectangle in colorFocused is drawn on a transparent bitmap.
        // Otherwise the whole bitmap is filled with colorNormal and a 1-pixel outline in gray at
        // alpha 0x99 is stroked over it. Corner radius is 15 pixels either way.
        if (isFocused) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(colorFocused);
        } else {
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Color.argb(0x99, 0x33, 0x33, 0x33));
            c.drawColor(colorNormal);
        }
        p.setStrokeWidth(1f);
        RectF rect = new RectF(0, 0, width, height);
        c.drawRoundRect(rect, 15, 15, p);
        PaintFlagsDrawFilter df = new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        c.setDrawFilter(df);
        return new BitmapDrawable(bitmap);

    }

    /**
     * Drawable with round corners whose radius is scaled by ratio
     */
    public static Drawable drawRoundRectDrawable(int width, int height, int colorNormal, float ratio, int colorFocused, boolean isFocused) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint();
        p.setAntiAlias(true);
        if (isFocused) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(colorFocused);
        } else {
            p.setStyle(Paint.Style.STROKE);
            p.setColor(Color.argb(0x99, 0x33, 0x33, 0x33));
            c.drawColor(colorNormal);
        }
        p.setStrokeWidth(1f);
        RectF rect = new RectF(0, 0, width, height);
        // The corner radius scales with ratio, so ratio 2 gives 30-pixel corners; the rest matches
        // drawRectDrawable above.
        c.drawRoundRect(rect, 15*ratio, 15*ratio, p);
        PaintFlagsDrawFilter df = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        c.setDrawFilter(df);
        return new BitmapDrawable(bitmap);

    }

    /**
     * 创建新的ColorState
     */
    public static ColorStateList createColorStateList(int normal, int selected){
        // Colors pair with states by index and the first matching state wins. A selected view gets
        // selected, and anything else reaches the empty set and gets normal.
        int[] colors = new int[] { selected, normal};
        int[][] states  = new int[][] { new int[] { android.R.attr.state_selected }, new int[] {}};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public static Drawable drawRectDrawable(int w, int h, int color){
        Drawable drawable;
        // The eight values are x,y radius pairs for the corners in the order top-left, top-right,
        // bottom-right, bottom-left. Every corner therefore gets horizontal radius w and vertical
        // radius h.
        float[] outerR = new float[] {w, h, w, h,  w, h, w, h};
        RectF rectF = new RectF(2, 2, w-2, h-2);
        Shape roundShape = new RoundRectShape(outerR, null, null);
        Canvas cv = new Canvas();
        cv.drawRGB(0x29, 0x2a, 0x2b);
        Paint p2 = new Paint();
        p2.setColor(Color.RED);
        cv.drawRoundRect(rectF, 15, 15, p2);
        drawable = new ShapeDrawable(roundShape);
        ShapeDrawable pd = (ShapeDrawable) drawable;
        // The returned drawable's look comes from roundShape and this paint color. Its size comes
        // from whatever bounds are later set on it.
        pd.getPaint().setColor(color);
        pd.draw(cv);
        return drawable;
    }

    public static Drawable getImageButtonDrawable(int w, int h, int color, float size, String str, int baseLine){
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        PaintFlagsDrawFilter df = new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        c.setDrawFilter(df);
        Paint p = new Paint();
        p.setAlpha(220);
        p.setColor(color);
        p.setColor(Color.WHITE);
        p.setStrokeWidth(2);
        p.setTextSize(size);
        p.setTextAlign(Paint.Align.CENTER);
        // With center alignment, x = w/2 is the text's midpoint, 100 for a 200-pixel bitmap.
        // baseLine is the y of the text baseline.
        c.drawText(str, w/2, baseLine, p);
        return new BitmapDrawable(bitmap);

    }
}
