/*
 * Custom view that shows one keyword from a list at a time, then scrolls it upward while the next
 * keyword rises into its place. start() runs two loops on single-thread executors. One loop
 * alternates a still pause and a scroll pause; it flips isKeywordAnimation, stamps
 * startAnimationTime and advances currentKeywordIndex. The other loop calls postInvalidate every
 * 15 ms. onDraw reads these shared fields and places the text from the elapsed time, and stop()
 * clears isAnimation so both loops end.
 */
package com.qihoo360.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScrollContentTextView extends View {

    /**
     * With oneOverOne the scroll distance is the height field; oneNextOne adds keywordSize to it,
     * so each keyword travels one text height further.
     */
    public enum Type {
        oneNextOne, oneOverOne
    }

    private int keywordColor = Color.BLACK;

    /**
     * Passed as pixels to Paint.setTextSize; it is also used to centre the baseline and to
     * lengthen the scroll in oneNextOne mode.
     */
    private float keywordSize = 30;

    // 是否正在动画
    boolean isAnimation = false;

    /**
     * Runs KeywordRunnable; stop() does not shut this executor down, so start() reuses it.
     */
    private ExecutorService executorKeyword = Executors.newSingleThreadExecutor();
    private KeywordRunnable keywordRunnable;
    // 关键词显示时间
    long keywordShowTime = 300;
    // 动画时间
    long keywordAnimationTime = 400;
    // 是否正在关键词动画
    boolean isKeywordAnimation = false;
    // 关键词集合
    List<String> keywords;
    // 当前关键词索引
    int currentKeywordIndex = 0;

    // 动画开始时间
    long startAnimationTime;
    // 动画执行
    private ExecutorService executorAnimation = Executors.newSingleThreadExecutor();
    /**
     * Created lazily on the first start() and submitted again on each later start().
     */
    private AnimationRunnable animationRunnable;
    // 滚动类型
    private Type type = Type.oneOverOne;

    private Typeface typeface = Typeface.DEFAULT;

    /**
     * onMeasure forces these sizes on the view, and onDraw uses this height as the scroll distance
     * instead of getHeight().
     */
    private int height = 100;
    private int width = 100;

    private Paint paint = new Paint();

    public ScrollContentTextView(Context context) {
        this(context, null);
    }

    public ScrollContentTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollContentTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The second call wins, so the background ends up transparent.
        setBackgroundColor(Color.WHITE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public long getKeywordAnimationTime() {
        return keywordAnimationTime;
    }

    public long getKeywordShowTime() {
        return keywordShowTime;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public float getTextSize() {
        return keywordSize;
    }

    public Type getType() {
        return type;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 文本框的中心位置，X轴
        int centen_x = getWidth() / 2;
        // Baseline sits half a text size below the middle, minus a fixed 5 px; with height 100 and
        // size 30 it is 50 + 15 - 5 = 60.
        float centen_y = getHeight() / 2 + keywordSize / 2 - 5;

        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        paint.setColor(keywordColor);
        paint.setTextSize(keywordSize);

        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        if (keywords != null && keywords.size() > 0) {
            // A shorter list set through setKeywords can leave the index past the end, so it is
            // reset to the first keyword.
            if (currentKeywordIndex >= keywords.size()) {
                currentKeywordIndex = 0;
            }
            String intent = keywords.get(currentKeywordIndex);
            intent = intent.trim();
            if (isKeywordAnimation) {
                float y = height;
                switch (type) {
                    case oneNextOne:
                        y += keywordSize;
                        break;
                }
                float length = paint.measureText(intent);
                // Runs from 0 when the scroll phase starts to about 1 after keywordAnimationTime
                // ms; 200 ms into a 400 ms scroll gives 0.5.
                float deviation = (System.currentTimeMillis() - startAnimationTime) / (float) keywordAnimationTime;
                // The current keyword moves up by y * deviation; with height 100, oneOverOne and
                // deviation 0.5 it sits 50 px above its rest position.
                canvas.drawText(intent, centen_x - length / 2, centen_y - y * deviation, paint);

                // The next index wraps to 0 after the last keyword. That keyword starts y below
                // the rest position and reaches it at deviation 1, so in the same example it is 50
                // px below.
                String nextIntent = keywords.get(currentKeywordIndex < keywords.size() - 1 ? currentKeywordIndex + 1
                        : 0);
                nextIntent = nextIntent.trim();
                length = paint.measureText(nextIntent);
                canvas.drawText(keywords.get(currentKeywordIndex < keywords.size() - 1 ? currentKeywordIndex + 1 : 0),
                        centen_x - length / 2, centen_y + y - y * deviation, paint);
            } else {
                // 绘制文字
                canvas.drawText(intent, centen_x - paint.measureText(intent) / 2, centen_y, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's specs are ignored and the view asks for exactly width × height; a
        // nonpositive size passes spec 0, which is UNSPECIFIED with size 0.
        int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : 0;
        int heightSpec = height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : 0;
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Like the other setters, this only stores the value, with no invalidate or requestLayout.
     * Sizes apply at the next measure pass and the other values at the next draw.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public void setKeywordAnimationTime(long keywordAnimationTime) {
        this.keywordAnimationTime = keywordAnimationTime;
    }

    public void setKeywordShowTime(long keywordShowTime) {
        this.keywordShowTime = keywordShowTime;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public void setTextColor(int keywordColor) {
        this.keywordColor = keywordColor;
    }

    public void setTextSize(float keywordSize) {
        this.keywordSize = keywordSize;
    }

    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Does nothing while already running. It recreates the redraw executor that stop() shut down,
     * but keeps the keyword executor.
     */
    public void start() {
        if (!isAnimation) {
            isAnimation = true;
            if (executorAnimation.isShutdown()) {
                executorAnimation = Executors.newSingleThreadExecutor();
            }
            if (keywordRunnable == null) {
                keywordRunnable = new KeywordRunnable(this);
            }
            executorKeyword.execute(keywordRunnable);
            if (animationRunnable == null) {
                animationRunnable = new AnimationRunnable(this);
            }
            executorAnimation.execute(animationRunnable);
        }
    }

    /**
     * Clears isAnimation so both loops end, and shuts down the redraw executor; start() creates a
     * new one.
     */
    public void stop() {
        isAnimation = false;
        if (executorAnimation != null && !executorAnimation.isShutdown()) {
            executorAnimation.shutdownNow();
        }
    }

    // 动画
    private static class AnimationRunnable implements Runnable {

        final ScrollContentTextView textView;

        AnimationRunnable(ScrollContentTextView textView) {
            this.textView = textView;
        }

        @Override
        public void run() {
            // shutdownNow in stop() interrupts this sleep; the exception is printed and the loop
            // rechecks the flag, which stop() cleared just before.
            while (textView.isAnimation) {
                textView.postInvalidate();
                try {
                    Thread.sleep(15);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // 关键词线程
    private static class KeywordRunnable implements Runnable {

        final ScrollContentTextView textView;

        KeywordRunnable(ScrollContentTextView textView) {
            this.textView = textView;
        }

        @Override
        public void run() {
            // Each pass is one phase, still or scrolling, so one keyword cycle takes
            // keywordShowTime + keywordAnimationTime, 700 ms with the defaults. stop() does not
            // interrupt this thread, so the loop only exits after its current sleep ends.
            while (textView.isAnimation) {
                if (textView.isKeywordAnimation) {
                    try {
                        // 动画期间等待，结束后切换到下一个关键词
                        textView.startAnimationTime = System.currentTimeMillis();
                        Thread.sleep(textView.keywordAnimationTime);
                        textView.isKeywordAnimation = false;
                        if (textView.keywords != null) {
                            // After the scroll, the incoming keyword becomes the current one,
                            // wrapping to index 0 after the last; a null list leaves the index
                            // alone.
                            if (textView.currentKeywordIndex < textView.keywords.size() - 1) {
                                textView.currentKeywordIndex++;
                            } else {
                                textView.currentKeywordIndex = 0;
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Thread.sleep(textView.keywordShowTime);
                        textView.isKeywordAnimation = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
