/*
 * Draws an on/off switch from two scaled background images and a square thumb, sized once in init
 * from optional width and height attributes fitted to a 180:50 ratio. Touch input either counts as
 * a tap, which posts a click, or drags the thumb; both paths end in startAnimation, which moves
 * the thumb in 16 ms steps through AnimationRunnable and postFrame. When the thumb reaches an end,
 * a CheckedSetter posted 10 ms later calls setChecked, which snaps the thumb, swaps the images and
 * notifies listeners. The checked state lives in this class's own field.
 */
package com.norbetro.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norbetro.dingding.R;
import com.norbetro.dingding.StyleableAttrs;
import com.norbetro.dingding.util.DialogUtil;

public class UISwitchButton extends CheckBox {
	final private int maxAlpha = 255;
    /**
     * Layer opacity used by onDraw; setEnabled sets it to 255 or 85.
     */
    private int alpha = maxAlpha;
    private boolean checked = true;
    // 自动滑动的速度
    final private float animDistanceDp = 350;
    /**
     * Thumb speed in pixels per second, set in init by rounding animDistanceDp times the screen
     * density.
     */
    private float animDistancePx;
    private float width;
    private float height;
    private float thumbWidth;

    // Min of thumbx
    private float minPos;
    // Max of thumbx
    private float maxPos;
    // Current x
    private float thumbPos;
    /**
     * Signed speed: a positive value moves toward maxPos (checked), a negative one toward minPos.
     */
    private float velocity;
    // 自动滑动时的当前x
    private float animPos;

    // 绘制图层的范围
    private RectF bounds;
    // 画笔
    private Paint paint;

    // 背景和前景
    private Bitmap backgroundBitmap;
    private Bitmap thumbBitmap;
    private Bitmap closeHintBitmap;
    private Bitmap openHintBitmap;
    private Bitmap normalThumbBitmap;
    private Bitmap pressedThumbBitmap;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private CompoundButton.OnCheckedChangeListener widgetCheckedChangeListener;
    /**
     * Receives the delayed frame messages queued by postFrame.
     */
    private Handler handler = new AnimationHandler(this);
    private ClickRunnable clickRunnable;

    private float downX, downY;
    // Thumb position at touch down
    private float downPos;
    /**
     * Side chosen by the latest drag, recomputed on every ACTION_MOVE and used as the animation
     * target on ACTION_UP.
     */
    private boolean targetChecked;
    /**
     * True while listeners are being called, so a setChecked made from inside a listener changes
     * state without notifying again.
     */
    private boolean notifying;

    /**
     * A release sooner than this, with movement under touchSlop on both axes, counts as a tap.
     */
    private int longPressTimeout;
    private int touchSlop;

    private int defaultWidth;
    private int defaultHeight;
    /**
     * Checked by AnimationRunnable before each frame; clearing it ends the frame chain.
     */
    boolean animating;


    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void stopAnimating() {
        animating = false;
    }

    private void init(Context context, AttributeSet attrs) {
        defaultWidth = DialogUtil.dpToPx(context, 180);
        defaultHeight = DialogUtil.dpToPx(context, 50);

        paint = new Paint();
        paint.setColor(Color.WHITE);

        Resources res = context.getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.SwitchButton);
        // Indices 0 and 1 are the styleable's width and height; the zero default means both must
        // be set and positive to be used.
        final int width = a.getDimensionPixelSize(0, 0), height = a.getDimensionPixelSize(1, 0);
        a.recycle();
        int w, h;
        if (width > 0 && height > 0) {
            // Fits the requested box to the default ratio, keeping the smaller side. At density 1
            // the ratio is 3.6, so 400x100 becomes 360x100 and 300x100 becomes 300x83.
            final float ar = (float) defaultWidth / defaultHeight;
            if ((float) width / height > ar) {
                w = (int) (height * ar);
                h = height;
            } else if ((float) width / height < ar) {
                w = width;
                h = (int) (width / ar);
            } else {
                w = width;
                h = height;
            }
        } else {
            w = defaultWidth;
            h = defaultHeight;
        }
        longPressTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        closeHintBitmap = BitmapFactory.decodeResource(res, R.drawable.touch_close_hint);
        openHintBitmap = BitmapFactory.decodeResource(res, R.drawable.touch_open_hint);

        normalThumbBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_touch_normal);
        pressedThumbBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_touch_pressed);

        closeHintBitmap = Bitmap.createScaledBitmap(closeHintBitmap, w, h, true);
        openHintBitmap = Bitmap.createScaledBitmap(openHintBitmap, w, h, true);

        // Thumbs are squares as tall as the view, so the thumb's travel is the width minus the
        // height.
        normalThumbBitmap = Bitmap.createScaledBitmap(normalThumbBitmap, h, h, true);
        pressedThumbBitmap = Bitmap.createScaledBitmap(pressedThumbBitmap, h, h, true);

        thumbBitmap = normalThumbBitmap;
        backgroundBitmap = checked ? closeHintBitmap : openHintBitmap;
        this.width = closeHintBitmap.getWidth();
        this.height = closeHintBitmap.getHeight();

        thumbWidth = normalThumbBitmap.getWidth();

        minPos = 0;
        maxPos = this.width - thumbWidth;
        thumbPos = checked ? maxPos : minPos;
        animDistancePx = (int) (animDistanceDp * res.getDisplayMetrics().density + 0.5f);

        bounds = new RectF(0, 0, this.width, this.height);
    }

    /**
     * Starts from the current thumb position and runs the first frame synchronously; later frames
     * arrive through postFrame.
     */
    private void startAnimation(boolean checked) {
        animating = true;
        velocity = checked ? animDistancePx : -animDistancePx;
        animPos = thumbPos;
        new AnimationRunnable(this).run();
    }

    final void stepAnimation() {
        // Advances one 16 ms frame; at density 2, animDistancePx is 700, so each step moves 11.2
        // px. Reaching either end clamps the position, stops the chain and schedules the matching
        // checked state.
        animPos += velocity * 16 / 1000;
        if (animPos <= minPos) {
            this.stopAnimating();
            animPos = minPos;
            setCheckedDelayed(false);
        } else if (animPos >= maxPos) {
            this.stopAnimating();
            animPos = maxPos;
            setCheckedDelayed(true);
        }
        thumbPos = animPos;
        invalidate();
    }

    /**
     * Applied 10 ms later through the view's message queue, not inside the frame itself.
     */
    private void setCheckedDelayed(final boolean checked) {
        postDelayed(new CheckedSetter(this, checked), 10);
    }

    /**
     * Queues r on the animation handler 16 ms later, which is about one frame at 60 frames per
     * second.
     */
    public void postFrame(Runnable r) {
        Message msg = new Message();
        msg.what = 1000;
        msg.obj = r;
        handler.sendMessageDelayed(msg, 16);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing into a layer and compositing it once at alpha dims the disabled switch as a
        // whole, so the background does not show through the thumb.
        canvas.saveLayerAlpha(bounds, alpha, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);

        canvas.drawBitmap(thumbBitmap, thumbPos, 0, paint);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the scaled bitmap size that init
        // computed.
        final int resolvedWidth = (int) width;
        final int resolvedHeight = (int) height;
        setMeasuredDimension(resolvedWidth, resolvedHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        // Distances from the last ACTION_DOWN; only ACTION_UP reads them.
        final float dx = Math.abs(x - downX);
        final float dy = Math.abs(y - downY);
        if (!isEnabled())
            return false;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Keeps scrolling parents from taking over the gesture once the thumb is being
                // dragged.
                ViewParent parent = getParent();
                if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);
                downX = x;
                downY = y;
                // A drag starts from the resting end for the current state, even if an animation
                // is still moving the thumb.
                downPos = checked ? maxPos : minPos;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final float duration = event.getEventTime() - event.getDownTime();
                // The thumb follows the finger's horizontal offset, clamped to the range
                // minPos..maxPos.
                thumbPos = downPos + event.getX() - downX;
                if (thumbPos >= maxPos) {
                    thumbPos = maxPos;
                }
                if (thumbPos <= minPos) {
                    thumbPos = minPos;
                }
                // The switch counts as checked once the thumb's centre passes the view's centre.
                // For a 360x100 view the threshold is 180 - 50 = 130, and maxPos is 260.
                targetChecked = thumbPos > width / 2 - thumbWidth / 2;
                break;
            }
            case MotionEvent.ACTION_UP:
                final float duration = event.getEventTime() - event.getDownTime();
                // Anything that is not a tap animates toward the side chosen by the last move.
                if (dy < touchSlop && dx < touchSlop && duration < longPressTimeout) {
                    if (clickRunnable == null)
                        clickRunnable = new ClickRunnable(this);
                    // Posting lets the touch event finish first; if the message cannot be queued,
                    // the click runs at once.
                    if (!post(clickRunnable))
                        performClick();
                } else {
                    startAnimation(targetChecked);
                }
                break;
            default:
                break;
        }
        invalidate();
        // Consumes every event while the view is enabled; a disabled view has already returned
        // false.
        return isEnabled();
    }

    @Override
    public boolean performClick() {
        // Does not call the superclass, so the inherited toggle and click listener do not run; the
        // state changes only when the animation reaches an end.
        startAnimation(!checked);
        return true;
    }

    @Override
    public void setChecked(boolean checked) {
        // A call with the current value does nothing, which is what happens when an animation ends
        // where it started.
        if (this.checked != checked) {
            this.checked = checked;
            thumbPos = checked ? maxPos : minPos;
            backgroundBitmap = checked ? closeHintBitmap : openHintBitmap;
            // The unchecked state shows the pressed thumb image.
            thumbBitmap = checked ? normalThumbBitmap : pressedThumbBitmap;
            invalidate();
            if (!notifying) {
                notifying = true;
                // The public listener is notified before the widget listener.
                if (checkedChangeListener != null)
                    checkedChangeListener.onCheckedChanged(this, this.checked);
                if (widgetCheckedChangeListener != null)
                    widgetCheckedChangeListener.onCheckedChanged(this, this.checked);
                notifying = false;
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled switch is drawn at 255 / 3 = 85 opacity.
        this.alpha = enabled ? maxAlpha : maxAlpha / 3;
        super.setEnabled(enabled);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener listener) {
        this.widgetCheckedChangeListener = listener;
    }

    @Override
    public void toggle() {
        // Flips the state at once, without the slide animation that performClick uses.
        setChecked(!checked);
    }
}
