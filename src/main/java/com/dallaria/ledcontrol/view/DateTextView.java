/*
 * Draws a list of text pieces, each with its own Paint colour and a visibility flag, either
 * stacked in a centred column or side by side in one centred row. On every draw the text size is
 * set to the view width divided by count, so a larger count gives smaller text. Pieces come from
 * Builder, which rejects a count below 1, or from addText. The setters pick a piece by its index
 * and call invalidate, so onDraw runs calculatePositions again and then draws the visible pieces.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DateTextView extends View {


    private static final String TAG = "DateTextView";
    /**
     * This is the gap between pieces in single-line mode. onDraw overwrites it with half the text
     * size, and because the field is static, every instance shares it.
     */
    private static float TEXT_PADDING = 10f;
    /**
     * pt is used only for font metrics and single-line width measurement; each piece is drawn with
     * its own paint.
     */
    private Paint pt = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private ArrayList<SPXY> spxys = new ArrayList<>();
    private boolean isSingleLine = false;
    private int count = 0;

    // ---Constructors---------------------------------------------------------

    public DateTextView(Context context) {
        super(context);
    }

    public DateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DateTextView(Context context, Builder builder) {
        this(context);
        isSingleLine = builder.isSingleLine;
        count = builder.count;
        // The view takes the builder's list itself, so later addText calls on the same builder
        // also add to this view.
        spxys = builder.spxys;
        pt = new Paint();
        pt.setAntiAlias(true);
        pt.setDither(true);
    }

    // ---Public Methods-------------------------------------------------------

    public static class Builder {
        private final Context mContext;
        private ArrayList<SPXY> spxys = new ArrayList<>();
        private int count = 0;
        private boolean isSingleLine = false;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setSingleLine(boolean singleLine) {
            isSingleLine = singleLine;
            return this;
        }

        public Builder addText(String str, int color) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(color);
            SPXY spxy = new SPXY(str, paint);
            spxys.add(spxy);
            return this;
        }

        public Builder addText(String str, int color, boolean display) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setColor(color);
            SPXY spxy = new SPXY(str, paint, display);
            spxys.add(spxy);
            return this;
        }

        public Builder setTextCount(int count) {
            this.count = count;
            return this;
        }

        public DateTextView create() {
            // count is the divisor for the text size in onDraw, so zero or a negative value is
            // refused here.
            if (count <= 0) {
                throw new IllegalArgumentException("Text count must be greater than 0");
            }
            return new DateTextView(mContext, this);
        }
    }

    // ---Protected Methods----------------------------------------------------

    /*
     * 绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a view 300 px wide with count 10 gives a text size of 30 px and a TEXT_PADDING
        // of 15.
        pt.setTextSize((float) getWidth() / count);
        TEXT_PADDING = (float) getWidth() / count / 2f;
        calculatePositions();

        for (int i = 0; i < spxys.size(); i++) {
            SPXY spxy = spxys.get(i);
            if (spxy.display) {
                canvas.drawText(spxy.str, spxy.x, spxy.y, spxy.paint);
            }
        }
    }

    // ---Private Methods------------------------------------------------------

    /**
     * 计算位置
     */
    private void calculatePositions() {
        // textH is the full line height from the font's top to its bottom. baseLine is taken from
        // pt after onDraw has set its size, and it shifts each y from a line's lower edge to the
        // drawing baseline.
        float textH = pt.getFontMetrics().bottom - pt.getFontMetrics().top;
        float baseLine = textH / 2f - pt.getFontMetrics().bottom;
        if (!isSingleLine) {
            float x = getWidth() / 2f;
            int size = 0;
            for (SPXY spxy : spxys) {
                if (spxy.display) {
                    size++;
                }
            }
            // The height left over after the visible lines is split into size + 1 equal gaps:
            // above, between and below the lines. The gap is clamped to 0 when the text overflows.
            // Example: height 200, textH 40 and 3 visible pieces give (200 - 120) / 4 = 20.
            float jg = getHeight() - textH * size;
            jg /= (size + 1f);
            if (jg < 0) {
                jg = 0;
            }
            // ii counts only visible pieces, so a hidden piece leaves no empty slot in the column.
            int ii = 1;
            for (int i = 0; i < spxys.size(); i++) {
                SPXY spxy = spxys.get(i);
                Paint paint = spxy.paint;
                paint.setTextSize(getWidth() / (float) count);
                paint.setTextAlign(Paint.Align.CENTER);
                if (spxy.display) {
                    spxy.x = x;
                    // With the numbers above, the first visible piece gets y = 40 + 20 - baseLine
                    // and the second gets 80 + 40 - baseLine.
                    spxy.y = textH * ii + jg * ii - baseLine;
                    ii++;
                }
                spxy.width = paint.measureText(spxy.str);
                spxy.height = textH;
            }
        } else {
            // 竖直居中
            float verticalPadding = (getHeight() - textH) / 2f;
            // 计算所有内容宽度
            float width = 0;
            for (SPXY spxy : spxys) {
                if (spxy.display) {
                    // pt has the same text size as each piece's paint, so these widths match what
                    // is drawn.
                    width += pt.measureText(spxy.str) + TEXT_PADDING;
                }
            }

            // Removes the padding added after the last piece, so padding falls only between
            // pieces.
            width -= TEXT_PADDING;
            // Example: visible widths of 60 and 90 with a padding of 15 give a total of 165, so on
            // a 300 px view drawing starts at x = 67.5.
            float x0 = (getWidth() - width) / 2f;

            for (int i = 0; i < spxys.size(); i++) {
                SPXY spxy = spxys.get(i);
                Paint paint = spxy.paint;
                paint.setTextSize(getWidth() / (float) count);
                paint.setTextAlign(Paint.Align.LEFT);
                spxy.x = x0;
                spxy.y = verticalPadding + textH - baseLine;
                // Hidden pieces still get x and y, but they do not move x0 forward and are not
                // drawn.
                if (spxy.display) {
                    spxy.width = paint.measureText(spxy.str);
                    x0 += spxy.width + TEXT_PADDING;
                    spxy.height = textH;
                }
            }
        }
    }

    // ---Public Methods-------------------------------------------------------

    public void addText(String str, int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        SPXY spxy = new SPXY(str, paint);
        spxys.add(spxy);
    }

    /**
     * i is the position in the order pieces were added, and an index out of range throws from
     * ArrayList.get.
     */
    public void setText(int i, String str) {
        spxys.get(i).str = str;
        invalidate();
    }

    public void setColor(int i, int color) {
        spxys.get(i).paint.setColor(color);
        invalidate();
    }

    public void setAllColor(int color) {
        for (SPXY spxy : spxys) {
            spxy.paint.setColor(color);
        }
        invalidate();
    }
    
    public void setTextCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setSingleLine(boolean singleLine) {
        isSingleLine = singleLine;
        invalidate();
    }
    
    public void setDisplay(int i, boolean display) {
        spxys.get(i).display = display;
        invalidate();
    }

    /**
     * Holds one text piece: its string, its own Paint and its visibility, plus x, y, width and
     * height, which calculatePositions fills in.
     */
    static class SPXY {
        public float x, y, width, height;
        public Paint paint;
        public Boolean display = true;
        public String str;

        public SPXY(String str, Paint paint) {
            this.str = str;
            this.paint = paint;
        }

        public SPXY(String str, Paint paint, boolean display) {
            this.str = str;
            this.paint = paint;
            this.display = display;
        }
    }

}
