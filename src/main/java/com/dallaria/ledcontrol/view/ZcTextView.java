/*
 * Draws a string as measured lines on a canvas and animates it as static pages, a leftward or
 * rightward horizontal scroll, or an upward scroll. Setters that change text, font or widths go
 * through a debounced relayout that sets the text size to the program width divided by textCount
 * and greedily wraps characters into Text lines. onDraw paints the current frame and then
 * schedules the next one on the view's Handler through refreshRun, nonePageAdvanceRun or
 * horizontalRoundRestartRun. xDeviation, yDeviation, noneFirstLine and scrollBetweenRounds carry
 * the animation state between frames, and setScrollType and relayouts cancel all three runnables
 * first.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ZcTextView extends View {
    /**
     * Scroll modes for setScrollType. Their numbers overlap the ALIGN_* values, so textAlign's
     * default LEFT (1) draws the same as ALIGN_LEFT.
     */
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int TOP = 3;
    /** 文字对齐：1 左对齐，2 水平居中，3 右对齐 */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;
    private Paint paint = new Paint();
    private String rawText;
    /**
     * Divisor of the program width that gives the text size: 20 on a 640 px program gives 32 px
     * text.
     */
    private float textCount = 20;
    /** 节目目标宽度（px），用于 textSize；未设置时取控件宽度 */
    private int programWidthPx = 0;
    /** 拆行/换行宽度（px）：未设置时取控件宽度，再退回节目宽度 */
    private int wrapWidthPx = 0;

    /**
     * Posted through View.postDelayed by scheduleRelayout, which first removes any pending copy,
     * so a burst of setter calls leads to a single relayout.
     */
    private final Runnable relayoutRunnable = this::relayoutTextLines;

    /** 拆行时最多生成的行数 */
    private static final int MAX_PREVIEW_LINES = 1024;

    /**
     * Debounce delays: 32 ms normally, 96 ms when the known wrap width is narrower than 64 px.
     */
    private static final long RELAYOUT_DEBOUNCE_MS = 32;
    private static final long RELAYOUT_DEBOUNCE_NARROW_MS = 96;

    public ZcTextView(Context context) {
        this(context, null);
    }

    public ZcTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZcTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    /**
     * 滚动类型
     */
    private int scrollType = NONE;
    /**
     * 移动速度
     */
    private int moveSpeed = 3;
    /**
     * 循环播放计数
     */
    private int moveCount;

    /** 多行循环间停顿：通过 {@link #setDisplayDuration} 配置时用该值（秒），否则按 textCount 与每屏行数估算 */
    private int configuredPauseSeconds = -1;

    /**
     * Input with <br> tags turned into newlines; relayout wraps this string, while rawText keeps
     * the input as given.
     */
    private String normalizedText = "";
    /**
     * 多行模式下，每一行的信息
     */
    private List<Text> lineList = new ArrayList<Text>();
    /**
     * 文字对齐方式，居左，居右，居中
     */
    private int textAlign = LEFT;
    /**
     * 水平偏移
     */
    private int xDeviation = 0;
    /**
     * 垂直偏移
     */
    private int yDeviation = 0;
    /** 上次 onDraw 估算的每屏行数，用于判断多行内容 */
    private int cachedDisline = 1;
    /** 多行横向：每行所在页的累计起始 X */
    private float[] linePageStartX = new float[0];
    /** 每屏页宽度 */
    private float[] pageWidths = new float[0];
    /** 多行横向总长度 */
    private float totalHorizontalScrollWidth = 0;
    /** 多行横向：上一轮走完、等待下一轮重置 */
    private boolean scrollBetweenRounds = false;
    /** 无滚动模式下，多行：当前页起始行下标 */
    private int noneFirstLine = 0;

    /**
     * Posted with the multi-line pause when a horizontal round ends. Until it runs, onDraw returns
     * before moving the text, so the content stays off screen.
     */
    private final Runnable horizontalRoundRestartRun = new Runnable() {
        @Override
        public void run() {
            // Clearing the flag lets onDraw move the text again. The text restarts just off screen
            // on the side it enters from: rightward, the whole content width to the left.
            scrollBetweenRounds = false;
            if (scrollType == LEFT) {
                xDeviation = getWidth();
            } else if (scrollType == RIGHT) {
                xDeviation = (int) -getHorizontalScrollEndX();
            }
            invalidate();
        }
    };

    /**
     * Advances static mode by one screen of lines, computing lines per screen the same way onDraw
     * does. For example, 7 lines at 3 per screen start at 0, 3, 6, then wrap to 0. Its invalidate
     * leads onDraw to post it again after the pause.
     */
    private final Runnable nonePageAdvanceRun = new Runnable() {
        @Override
        public void run() {
            if (scrollType != NONE || lineList.isEmpty()) return;
            Paint.FontMetrics fm = paint.getFontMetrics();
            float lineStep = -fm.top > 0 ? -fm.top : 1;
            int disline = Math.max(1, (int) (getHeight() / lineStep));
            int totalLines = lineList.size();
            if (totalLines <= disline) return;
            noneFirstLine += disline;
            if (noneFirstLine >= totalLines) noneFirstLine = 0;
            invalidate();
        }
    };

    /**
     * One animation tick: the redraw it triggers moves the text and, in scrolling modes, posts
     * this runnable again.
     */
    private final Runnable refreshRun = new Runnable() {
        @Override
        public void run() {
            invalidate();
        }
    };

    public void setCustomTypeface(String fontPath) {
        // Null, empty and the bare folder path "font/" all fall back to the default typeface.
        if (fontPath == null || fontPath.isEmpty() || "font/".equals(fontPath)) {
            setDefaultTypeface();
            return;
        }
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        paint.setTypeface(typeface);
        scheduleRelayout();
    }

    public void setDefaultTypeface() {
        paint.setTypeface(Typeface.DEFAULT);
        scheduleRelayout();
    }

    /**
     * Underline and skew only repaint and skip relayout, so the line widths stay as last measured.
     */
    public void setUnderlineText(boolean enabled) {
        paint.setUnderlineText(enabled);
        invalidate();
    }

    public void setTextSkewX(float skew) {
        paint.setTextSkewX(skew);
        invalidate();
    }

    public void setFakeBoldText(boolean fakeBold) {
        paint.setFakeBoldText(fakeBold);
        scheduleRelayout();
    }

    /**
     * A value of 0 or more replaces the estimated pause between pages and rounds. With 0,
     * resolveScrollPauseMs returns 0, so static mode stops paging and horizontal rounds restart at
     * once.
     */
    public void setDisplayDuration(int seconds) {
        this.configuredPauseSeconds = seconds;
        invalidate();
    }

    /**
     * Only reposts refreshRun. If the view has no Handler yet, nothing is scheduled here, and the
     * new alignment appears on the next draw.
     */
    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(refreshRun);
            handler.post(refreshRun);
        }
    }

    public Paint getPaint() {
        return paint;
    }

    public void setTextCount(float textCount) {
        // The equality check runs before validation. A non-positive count is rejected because it
        // divides the program width.
        if (this.textCount == textCount) return;
        if (textCount <= 0) throw new IllegalArgumentException();
        this.textCount = textCount;
        scheduleRelayout();
    }

    /**
     * @param programWidthPx LED 节目总宽度；参与 textSize 计算，控件宽度不可用时也用于拆行
     */
    public void setProgramWidth(int programWidthPx) {
        // Non-positive widths are ignored, which keeps the earlier program width or the view-width
        // fallback.
        if (programWidthPx <= 0) return;
        if (this.programWidthPx == programWidthPx) return;
        this.programWidthPx = programWidthPx;
        scheduleRelayout();
    }

    /**
     * @param wrapWidthPx 拆行宽度；0 表示使用控件宽度，控件宽度不可用时使用节目宽度
     */
    public void setWrapWidth(int wrapWidthPx) {
        // Negative values clamp to 0, which means the view width is used, then the program width.
        if (wrapWidthPx < 0) wrapWidthPx = 0;
        if (this.wrapWidthPx == wrapWidthPx) return;
        this.wrapWidthPx = wrapWidthPx;
        scheduleRelayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Any positive new width replaces a wrap width set through setWrapWidth, so the view's own
        // width wins after each layout.
        if (w > 0) {
            wrapWidthPx = w;
        }
        if (w != oldw) {
            scheduleRelayout();
        }
    }

    private void scheduleRelayout() {
        removeCallbacks(relayoutRunnable);
        // A 40 px wrap width gives the 96 ms delay; 0 with an unmeasured view gives 32 ms.
        int laterPx = wrapWidthPx > 0 ? wrapWidthPx : getWidth();
        long delay = (laterPx > 0 && laterPx < 64) ? RELAYOUT_DEBOUNCE_NARROW_MS : RELAYOUT_DEBOUNCE_MS;
        postDelayed(relayoutRunnable, delay);
    }

    public void setTypeface(Typeface tf) {
        paint.setTypeface(tf);
        scheduleRelayout();
    }

    public void setText(String text) {
        this.rawText = text != null ? text : "";
        this.normalizedText = normalizeLineBreaks(rawText);
        // New text always starts paging from the first line.
        noneFirstLine = 0;
        scheduleRelayout();
    }

    private static String normalizeLineBreaks(String text) {
        if (text == null || text.isEmpty()) return "";
        // Matching ignores case and allows optional spaces and a slash, so <br>, <BR/> and <br />
        // all become a newline.
        return text.replaceAll("(?i)<br\\s*/?>", "\n");
    }

    private void relayoutTextLines() {
        int measuredW = getWidth();
        int programPx = programWidthPx > 0 ? programWidthPx : measuredW;
        // With no program width and an unmeasured view, the text size here is 0.
        paint.setTextSize(programPx / textCount);
        lineList.clear();
        // Wrap width falls back from the stored width, to the current view width, to the program
        // width. If all three are 0, the text stays unwrapped.
        int wrapPx = wrapWidthPx > 0 ? wrapWidthPx : (measuredW > 0 ? measuredW : programPx);
        fillLinesByMeasureText(normalizedText, wrapPx);
        // Pending frames were based on the old lines, so they are dropped; the invalidate then
        // starts a fresh loop from onDraw.
        cancelRefreshLoop();
        invalidate();
    }

    /** 文本中含「<br>」转换后的换行或换行符时返回 true */
    private boolean hasExplicitLineBreaks() {
        if (normalizedText == null || normalizedText.isEmpty()) return false;
        for (int i = 0; i < normalizedText.length(); i++) {
            char c = normalizedText.charAt(i);
            // Either break character marks the content as multi-line.
            if (c == '\n' || c == '\r') return true;
        }
        return false;
    }

    private boolean isMultiLineContent() {
        // Relies on cachedDisline from the last onDraw. It starts at 1, so this reports false
        // before the first draw.
        int disline = Math.max(1, cachedDisline);
        if (disline <= 1) return false;
        // 只有一行：静止显示
        if (lineList.size() <= 1) return false;
        // 「<br>」或换行强制多行：走停顿循环
        if (hasExplicitLineBreaks()) return true;
        // 自动折行超过一屏
        return lineList.size() > disline;
    }

    private int resolveScrollPauseMs(int disline) {
        if (!isMultiLineContent()) return 0;
        int pauseSec;
        if (configuredPauseSeconds >= 0) {
            pauseSec = configuredPauseSeconds;
        } else {
            // The cast applies to the product before integer division. textCount 20 with 3 lines
            // per screen gives 60 / 10 = 6 s; textCount 5 with 2 lines gives 1 s, which is raised
            // to the 2 s minimum.
            pauseSec = (int) (textCount * disline) / 10;
            if (pauseSec < 2) pauseSec = 2;
        }
        return pauseSec * 1000;
    }

    private void updateHorizontalScrollPageLayout(float lineStep) {
        int viewH = getHeight();
        int disline = 1;
        if (viewH > 0 && lineStep > 0) {
            disline = Math.max(1, (int) (viewH / lineStep));
        }
        cachedDisline = disline;
        int totalLines = lineList.size();
        if (totalLines == 0) {
            linePageStartX = new float[0];
            pageWidths = new float[0];
            totalHorizontalScrollWidth = 0;
            return;
        }
        linePageStartX = new float[totalLines];
        // Ceiling division: 5 lines at 2 per screen make 3 pages.
        int pageCount = (totalLines + disline - 1) / disline;
        pageWidths = new float[pageCount];
        // Pages sit side by side, each as wide as its widest line. Line widths 100, 80 | 50, 120 |
        // 30 give page widths 100, 120, 30, line starts 0, 0, 100, 100, 220 and a total of 250.
        float cum = 0;
        for (int g = 0; g < pageCount; g++) {
            int from = g * disline;
            int to = Math.min(from + disline, totalLines);
            float pageW = 0;
            for (int li = from; li < to; li++) {
                pageW = Math.max(pageW, lineList.get(li).txtWidth);
            }
            pageWidths[g] = pageW;
            for (int li = from; li < to; li++) {
                linePageStartX[li] = cum;
            }
            cum += pageW;
        }
        totalHorizontalScrollWidth = cum;
    }

    private float getHorizontalScrollEndX() {
        // Before any page layout exists, the widest single line stands in for the total width.
        if (totalHorizontalScrollWidth > 0) return totalHorizontalScrollWidth;
        float m = 0;
        for (Text t : lineList) m = Math.max(m, t.txtWidth);
        return m;
    }

    private boolean isAllContentScrolledOutLeft() {
        return xDeviation + getHorizontalScrollEndX() < 0;
    }

    private boolean isAllContentScrolledOutRight() {
        // Only the left edge is tested: the content has fully left on the right once its start
        // passes the view's width.
        return xDeviation > getWidth();
    }

    private float horizontalLineX(int lineIndex) {
        // A line with no page entry is placed one view width per page, using the integer page
        // number lineIndex / disline.
        if (lineIndex < 0 || lineIndex >= linePageStartX.length) {
            int disline = Math.max(1, cachedDisline);
            return getWidth() * (lineIndex / disline);
        }
        return linePageStartX[lineIndex];
    }

    private long nextFrameDelayMs(long frameStart, int pauseMs) {
        long spend = System.currentTimeMillis() - frameStart;
        // A pause replaces the frame delay. Otherwise the rest of a 16 ms frame is waited, at
        // least 1 ms: a 5 ms frame waits 11 ms, a 20 ms frame waits 1 ms.
        if (pauseMs > 0) return pauseMs;
        long left = 16L - spend;
        if (left <= 0) return 1;
        return left;
    }

    private void fillLinesByMeasureText(String text, int wrapPx) {
        if (text == null || text.isEmpty()) return;
        // Without a usable width, the whole text, newlines included, becomes one line measured in
        // one call.
        if (wrapPx <= 0) {
            Text line = new Text();
            line.txt = text;
            line.txtWidth = paint.measureText(text);
            lineList.add(line);
            return;
        }
        StringBuilder sb = new StringBuilder();
        int lineW = 0;
        // Greedy per-character wrapping, capped at MAX_PREVIEW_LINES. Each character's width is
        // truncated to whole pixels before summing, so a line's width can differ from measuring
        // the line in one call.
        for (int i = 0; i < text.length() && lineList.size() < MAX_PREVIEW_LINES; i++) {
            char c = text.charAt(i);
            // Each newline ends the current line, so two newlines in a row give an empty line of
            // width 0.
            if (c == '\n') {
                Text line = new Text();
                line.txtWidth = lineW;
                line.txt = sb.toString();
                lineList.add(line);
                sb.setLength(0);
                lineW = 0;
                continue;
            }
            String ch = Character.toString(c);
            int cw = (int) paint.measureText(ch);
            // With a 100 px wrap and 30 px characters, three fit (90 px) and the fourth starts a
            // new line. A character wider than the wrap is still placed, alone on its line.
            if (lineW + cw <= wrapPx) {
                sb.append(ch);
                lineW += cw;
            } else {
                Text line = new Text();
                line.txtWidth = lineW;
                line.txt = sb.toString();
                lineList.add(line);
                sb.setLength(0);
                sb.append(ch);
                lineW = cw;
            }
        }
        // Adds the last partial line. A trailing newline adds no empty final line, because the
        // buffer is empty at that point.
        if (sb.length() > 0 && lineList.size() < MAX_PREVIEW_LINES) {
            Text line = new Text();
            line.txtWidth = lineW;
            line.txt = sb.toString();
            lineList.add(line);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (lineList.isEmpty()) return;

        long frameStart = System.currentTimeMillis();
        int viewW = getWidth();
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Line pitch is the font's top distance above the baseline, with 1 px as the floor. Lines
        // per screen is the view height divided by the pitch, at least 1.
        float lineStep = -fm.top > 0 ? -fm.top : 1;
        int disline = (int) (getHeight() / lineStep);
        disline = Math.max(disline, 1);

        // Recomputes page offsets and cachedDisline on every frame, so isMultiLineContent below
        // uses this frame's lines per screen.
        updateHorizontalScrollPageLayout(lineStep);

        for (int i = 0; i < lineList.size(); i++) {
            float curX = 0;
            float curY = lineStep * (i % disline + 1);
            boolean isDraw = true;
            String text = lineList.get(i).txt;
            switch (scrollType) {
                case NONE:
                    curY = lineStep * (i % disline + 1);
                    // If all lines fit, they stack from the top. Otherwise only the page starting
                    // at noneFirstLine is drawn, its lines counted from the top again.
                    if (lineList.size() <= disline) {
                        curY = lineStep * (i + 1);
                        // A textAlign outside ALIGN_LEFT, ALIGN_CENTER and ALIGN_RIGHT leaves curX
                        // at 0.
                        switch (textAlign) {
                            case ALIGN_LEFT:
                                curX = 0;
                                break;
                            case ALIGN_RIGHT:
                                curX = viewW - lineList.get(i).txtWidth;
                                break;
                            case ALIGN_CENTER:
                                curX = (viewW - lineList.get(i).txtWidth) / 2;
                                break;
                        }
                        if (curY <= getHeight() + lineStep) {
                            canvas.drawText(text, xDeviation + curX, yDeviation + curY, paint);
                        }
                    } else {
                        if (i >= noneFirstLine && i < noneFirstLine + disline) {
                            curY = lineStep * (i - noneFirstLine + 1);
                            switch (textAlign) {
                                case ALIGN_LEFT:
                                    curX = 0;
                                    break;
                                case ALIGN_RIGHT:
                                    curX = viewW - lineList.get(i).txtWidth;
                                    break;
                                case ALIGN_CENTER:
                                    curX = (viewW - lineList.get(i).txtWidth) / 2;
                                    break;
                            }
                            canvas.drawText(text, xDeviation + curX, yDeviation + curY, paint);
                        }
                    }
                    // 无滚动模式已在上面绘制，不再走统一绘制
                    isDraw = false;
                    break;
                case LEFT:
                case RIGHT:
                    // Horizontal modes ignore textAlign. Each page's lines stack at the page's
                    // start X, and in rightward mode each line is right-aligned within its page
                    // width.
                    if (scrollType == RIGHT) {
                        int gi = i / Math.max(1, cachedDisline);
                        curX = horizontalLineX(i) + (gi < pageWidths.length ? pageWidths[gi] : lineList.get(i).txtWidth)
                                - lineList.get(i).txtWidth;
                    } else {
                        curX = horizontalLineX(i);
                    }
                    curY = lineStep * (i % disline + 1);
                    break;
                case TOP:
                    // Upward mode stacks every line in one column and scrolls it through
                    // yDeviation.
                    curY = lineStep * (i + 1);
                    switch (textAlign) {
                        case ALIGN_LEFT:
                            curX = 0;
                            break;
                        case ALIGN_RIGHT:
                            curX = viewW - lineList.get(i).txtWidth;
                            break;
                        case ALIGN_CENTER:
                            curX = (viewW - lineList.get(i).txtWidth) / 2;
                            break;
                    }
                    break;
            }
            if (!isDraw) continue;
            // Lines wholly outside the view are skipped; the bottom test allows one extra line
            // pitch below the view.
            if (yDeviation + curY >= 0
                    && yDeviation + curY <= getHeight() + -fm.top
                    && xDeviation + curX + lineList.get(i).txtWidth >= 0
                    && xDeviation + curX <= getWidth()) {
                canvas.drawText(text, xDeviation + curX, curY + yDeviation, paint);
            }
        }

        float contentHeight = lineStep * lineList.size();
        Handler handler = getHandler();
        // Without a Handler the view is not attached, so the frame is drawn but nothing is
        // scheduled.
        if (handler == null) return;

        if (scrollType == RIGHT) {
            // While waiting between rounds, the offset stays frozen and no frame is posted;
            // horizontalRoundRestartRun resumes the loop.
            if (scrollBetweenRounds) return;
            xDeviation += moveSpeed;
            if (isAllContentScrolledOutRight()) {
                moveCount = 0;
                // Multi-line content pauses, then restarts fully off the left edge. Single-line
                // content jumps to one view width left of the view and keeps moving.
                if (isMultiLineContent()) {
                    scrollBetweenRounds = true;
                    handler.removeCallbacks(refreshRun);
                    handler.removeCallbacks(horizontalRoundRestartRun);
                    handler.postDelayed(horizontalRoundRestartRun, resolveScrollPauseMs(disline));
                } else {
                    xDeviation = -getWidth();
                    handler.removeCallbacks(refreshRun);
                    handler.post(refreshRun);
                }
            } else {
                handler.removeCallbacks(refreshRun);
                handler.postDelayed(refreshRun, nextFrameDelayMs(frameStart, 0));
            }
        } else if (scrollType == LEFT) {
            if (scrollBetweenRounds) return;
            xDeviation -= moveSpeed;
            // The round ends once the right end of the page layout passes the left edge; the text
            // then re-enters from the right edge.
            if (isAllContentScrolledOutLeft()) {
                moveCount = 0;
                if (isMultiLineContent()) {
                    scrollBetweenRounds = true;
                    handler.removeCallbacks(refreshRun);
                    handler.removeCallbacks(horizontalRoundRestartRun);
                    handler.postDelayed(horizontalRoundRestartRun, resolveScrollPauseMs(disline));
                } else {
                    xDeviation = getWidth();
                    handler.removeCallbacks(refreshRun);
                    handler.post(refreshRun);
                }
            } else {
                handler.removeCallbacks(refreshRun);
                handler.postDelayed(refreshRun, nextFrameDelayMs(frameStart, 0));
            }
        } else if (scrollType == TOP) {
            yDeviation -= moveSpeed;
            // Wraps once the whole block, line pitch times line count, has left the top, so it
            // re-enters from the bottom.
            if (yDeviation < -contentHeight) {
                yDeviation = getHeight();
            }
            long spend = System.currentTimeMillis() - frameStart;
            handler.removeCallbacks(refreshRun);
            // If the frame took over 16 ms, this delay is negative, which Handler treats as 0.
            handler.postDelayed(refreshRun, 16L - spend);
        } else if (scrollType == NONE) {
            // 多行不滚动：停顿后整页切换到下一页
            handler.removeCallbacks(nonePageAdvanceRun);
            // The pending page turn is removed before it is posted again, so any redraw, such as a
            // colour change, restarts the pause.
            int n = lineList.size();
            // Content that fits on one screen, or is not multi-line, never pages.
            if (n <= disline || !isMultiLineContent()) return;
            int pauseMs = resolveScrollPauseMs(disline);
            if (pauseMs <= 0) return;
            handler.postDelayed(nonePageAdvanceRun, pauseMs);
        }
    }

    /**
     * 设置滚动速度
     *
     * @param moveSpeed 滚动速度
     */
    public void setMoveSpeed(int moveSpeed) {
        // Pixels moved per frame. The next onDraw reads it, so no redraw is forced here.
        this.moveSpeed = moveSpeed;
    }

    /**
     * 设置字幕文字颜色
     *
     * @param textColor 字幕文字颜色
     */
    public void setTextColor(int textColor) {
        paint.setColor(textColor);
        invalidate();
    }

    /**
     * 设置显示类型
     *
     * @param scrollType 滚动类型
     */
    public void setScrollType(int scrollType) {
        if (this.scrollType == scrollType) return;
        // Switching mode resets both offsets, the round pause and the static page, and cancels
        // every posted runnable; the invalidate starts the new mode's loop.
        this.scrollType = scrollType;
        xDeviation = 0;
        yDeviation = 0;
        scrollBetweenRounds = false;
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(refreshRun);
            handler.removeCallbacks(nonePageAdvanceRun);
            handler.removeCallbacks(horizontalRoundRestartRun);
        }
        noneFirstLine = 0;
        invalidate();
    }

    private void cancelRefreshLoop() {
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(refreshRun);
            handler.removeCallbacks(nonePageAdvanceRun);
            handler.removeCallbacks(horizontalRoundRestartRun);
        }
        scrollBetweenRounds = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Desired height is one line height times the line count. Before the first relayout the
        // list is empty, so it is 0.
        int designHeight = calculateDesiredHeight();
        int resolvedHeight = resolveSize(designHeight, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), resolvedHeight);
    }

    private int calculateDesiredHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The int cast applies to totalHeight only: a top of -30 and a bottom of 8 give 38, which
        // times 3 lines is 114.
        float totalHeight = -fm.top + fm.bottom;
        return (int) totalHeight * lineList.size();
    }

    /**
     * One wrapped line and its width in pixels, used for alignment, page widths and skipping
     * off-screen lines.
     */
    private static class Text {
        public String txt;
        public float txtWidth;
    }
}
