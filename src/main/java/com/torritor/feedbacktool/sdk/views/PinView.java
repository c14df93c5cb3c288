/*
 * A draggable, resizable marker overlay that strokes an oval, a rectangle or a diagonal arrow
 * inside a 24dp inset of its own bounds. A touch on the central area moves the whole view, clamped
 * to the parent. A touch on any of the four corner handles resizes it while the diagonally
 * opposite handle stays fixed, and dragging past that handle flips the box and updates the arrow's
 * tip corner. All five touch listeners share the drag fields: each ACTION_DOWN overwrites them and
 * the ACTION_MOVE events that follow read them. onMeasure caches the parent size that bounds
 * resizing, and updateEdges hides the off-diagonal handles when the arrow form is set.
 */
package com.torritor.feedbacktool.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.torritor.feedbacktool.sdk.Dimens;
import com.torritor.feedbacktool.sdk.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ピンビューです。
 */
public class PinView extends FrameLayout {

    /**
     * 型定義
     */
    @IntDef({
        Form.OVAL,
        Form.RECT,
        Form.ARROW
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Form {

        /**
         * 円形
         */
        int OVAL = 1;

        /**
         * 四角形
         */
        int RECT = 2;

        /**
         * 矢印
         */
        int ARROW = 3;

    }

    /**
     * 矢印の先端の位置
     */
    @IntDef({
        Corner.TOP_LEFT,
        Corner.BOTTOM_LEFT,
        Corner.TOP_RIGHT,
        Corner.BOTTOM_RIGHT
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Corner {

        /**
         * 左上
         */
        int TOP_LEFT = 1;

        /**
         * 左下
         */
        int BOTTOM_LEFT = 3;

        /**
         * 右上
         */
        int TOP_RIGHT = 2;

        /**
         * 右下
         */
        int BOTTOM_RIGHT = 4;

    }

    /**
     * Width of the top-left handle, re-read on every measure pass.
     */
    private int edgeSize;

    /**
     * Corner handles from the inflated layout; each has its own resize listener, and setColor
     * recolors its background.
     */
    public View leftTopEdge;
    public View leftBottomEdge;
    public View rightTopEdge;
    public View rightBottomEdge;

    /**
     * Resolved color value, not a resource id, used for the outline and for the handle fills.
     */
    private int color;

    /**
     * One of the Form values; it chooses what onDraw strokes and, for ARROW, which pair of handles
     * updateEdges shows.
     */
    private int form;

    /**
     * Finger position in screen coordinates and view position in parent coordinates at the last
     * ACTION_DOWN. Screen coordinates are used because the view moves under the finger while
     * dragging, which would shift view-relative coordinates.
     */
    float touchStartRawX;
    float touchStartRawY;
    float startViewX;
    float startViewY;
    /**
     * Corner holding the arrow tip; the resize listeners rewrite it when a drag crosses the
     * anchor.
     */
    @Corner int corner;

    /**
     * Parent size cached in onMeasure, used as the right and bottom limit when a resize crosses
     * the anchor.
     */
    int parentWidth;
    int parentHeight;
    /**
     * View size at touch down, used to find where the bottom and right handles started.
     */
    int startWidth;
    int startHeight;
    /**
     * Parent-coordinate top-left of the handle opposite the one being dragged; that handle stays
     * in place while resizing.
     */
    float anchorX;
    float anchorY;
    /**
     * True when the arrow tip sat on the dragged handle at touch down, so the tip follows that
     * handle instead of the anchor.
     */
    boolean mirrored;

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view; every findViewById below relies on the layout providing these
        // ids.
        LayoutInflater.from(getContext()).inflate(R.layout.balto_sdk_view_pin, this);
        leftTopEdge = findViewById(R.id.baltoSdk_edge_leftTop);
        leftBottomEdge = findViewById(R.id.baltoSdk_edge_leftBottom);
        rightTopEdge = findViewById(R.id.baltoSdk_edge_rightTop);
        rightBottomEdge = findViewById(R.id.baltoSdk_edge_rightBottom);
        View moveButton = findViewById(R.id.baltoSdk_edge_area);
        // 親ビューの範囲内でビュー全体を移動
        moveButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartRawX = event.getRawX();
                touchStartRawY = event.getRawY();
                startViewX = getX();
                startViewY = getY();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // New position is the start view position plus the finger's screen-space travel,
                // so the grab point stays under the finger.
                float offsetX = rawX + startViewX - touchStartRawX;
                float offsetY = rawY + startViewY - touchStartRawY;
                // Each axis is clamped so the view stays inside the parent; with a 1000px-wide
                // parent and a 300px-wide view, an offsetX of 800 places the view at 700.
                if (offsetX < 0) {
                    setX(0);
                } else if (offsetX + getWidth() > ((View) getParent()).getWidth()) {
                    setX(((View) getParent()).getWidth() - getWidth());
                } else {
                    setX(offsetX);
                }
                if (offsetY < 0) {
                    setY(0);
                } else if (offsetY + getHeight() > ((View) getParent()).getHeight()) {
                    setY(((View) getParent()).getHeight() - getHeight());
                } else {
                    setY(offsetY);
                }
            }
            // Returning true claims the gesture, so this listener keeps receiving the MOVE events
            // after DOWN; other actions such as UP are consumed with no effect.
            return true;
        });
        // 対角のエッジを固定してリサイズ
        leftTopEdge.setOnTouchListener((v, event) -> {
            // Snapshots finger, position, size and anchor once per gesture; every MOVE computes
            // from these rather than from the previous MOVE.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartRawX = event.getRawX();
                touchStartRawY = event.getRawY();
                startViewX = getX();
                startViewY = getY();
                startWidth = getWidth();
                startHeight = getHeight();
                // The anchor is the bottom-right handle's top-left, converted to parent
                // coordinates by adding the view's start position.
                anchorX = rightBottomEdge.getX() + startViewX;
                anchorY = rightBottomEdge.getY() + startViewY;
                mirrored = corner == Corner.TOP_LEFT;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Proposed new view top-left: the start position plus the finger travel.
                float offsetX = rawX + startViewX - touchStartRawX;
                float offsetY = rawY + startViewY - touchStartRawY;
                float resizedWidth;
                float resizedHeight;
                boolean revertX;
                boolean revertY;
                // While the finger is left of the anchor, the left edge moves and the right edge
                // stays, with the width reaching the anchor handle's far side. For example,
                // anchorX 300, offsetX 100 and a 48px handle give x 100 and width 300 - 100 + 48 =
                // 248. A negative offset pins x to 0.
                if (anchorX - offsetX >= 0) {
                    revertX = false;
                    if (offsetX < 0) {
                        setX(0);
                        resizedWidth = anchorX + v.getWidth();
                    } else {
                        setX(offsetX);
                        resizedWidth = anchorX - offsetX + v.getWidth();
                    }
                } else {
                    // Past the anchor the box flips: its left edge becomes the anchor and the
                    // width grows toward the finger, capped at parentWidth - anchorX once the
                    // handle would leave the parent.
                    revertX = true;
                    if (offsetX <= parentWidth - v.getWidth()) {
                        setX(anchorX);
                        resizedWidth = offsetX - anchorX + v.getWidth();
                    } else {
                        setX(anchorX);
                        resizedWidth = parentWidth - anchorX;
                    }
                }
                // Same rule vertically: above the anchor the top edge follows the finger, clamped
                // at 0; below it the top becomes anchorY and the height is capped at the parent
                // bottom.
                if (anchorY - offsetY >= 0) {
                    revertY = false;
                    if (offsetY > 0) {
                        setY(offsetY);
                        resizedHeight = anchorY - offsetY + v.getHeight();
                    } else {
                        setY(0);
                        resizedHeight = anchorY + v.getHeight();
                    }
                } else {
                    revertY = true;
                    setY(anchorY);
                    if (offsetY <= parentHeight - v.getHeight()) {
                        resizedHeight = offsetY - anchorY + v.getHeight();
                    } else {
                        resizedHeight = parentHeight - anchorY;
                    }
                }
                // Sizes are truncated to whole pixels; the new params carry no RelativeLayout
                // rules or margins, so the position comes only from setX and setY.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) resizedWidth, (int) resizedHeight);
                setLayoutParams(params);

                // Picks the tip corner from which axes flipped. With mirrored, the tip lands where
                // the dragged handle ended up (both flipped gives BOTTOM_RIGHT). Otherwise it
                // lands where the anchor handle ended up (both flipped gives TOP_LEFT).
                if (revertX && revertY) {
                    corner = mirrored ? Corner.BOTTOM_RIGHT : Corner.TOP_LEFT;
                } else if (revertX) {
                    corner = mirrored ? Corner.TOP_RIGHT : Corner.BOTTOM_LEFT;
                } else if (revertY) {
                    corner = mirrored ? Corner.BOTTOM_LEFT : Corner.TOP_RIGHT;
                } else {
                    corner = mirrored ? Corner.TOP_LEFT : Corner.BOTTOM_RIGHT;
                }
                // Re-syncs handle visibility so that in ARROW form the handles on the new tip's
                // diagonal are the ones shown.
                updateEdges();
            }
            return true;
        });
        // Same resize scheme with the top-right handle as anchor; vertically the dragged handle is
        // at the bottom, so not flipping means staying at or below the anchor.
        leftBottomEdge.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartRawX = event.getRawX();
                touchStartRawY = event.getRawY();
                startViewX = getX();
                startViewY = getY();
                startWidth = getWidth();
                startHeight = getHeight();
                anchorX = rightTopEdge.getX() + startViewX;
                anchorY = rightTopEdge.getY() + startViewY;
                mirrored = corner == Corner.BOTTOM_LEFT;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                float offsetX = rawX + startViewX - touchStartRawX;
                // Proposed top of this handle: the view's start bottom plus finger travel minus
                // the handle height. For example, startViewY 100, startHeight 400, no travel and a
                // 48px handle give 452.
                float offsetY = rawY + (startViewY + startHeight) - touchStartRawY - v.getHeight();
                float resizedWidth;
                float resizedHeight;
                boolean revertX;
                boolean revertY;
                if (anchorX - offsetX >= 0) {
                    revertX = false;
                    if (offsetX < 0) {
                        setX(0);
                        resizedWidth = anchorX + v.getWidth();
                    } else {
                        setX(offsetX);
                        resizedWidth = anchorX - offsetX + v.getWidth();
                    }
                } else {
                    revertX = true;
                    if (offsetX <= parentWidth - v.getWidth()) {
                        setX(anchorX);
                        resizedWidth = offsetX - anchorX + v.getWidth();
                    } else {
                        setX(anchorX);
                        resizedWidth = parentWidth - anchorX;
                    }
                }
                // The anchor stays on top while the handle is at or below it; the height then runs
                // from anchorY to the handle's bottom, capped at the parent bottom.
                if (offsetY - anchorY >= 0) {
                    revertY = false;
                    setY(anchorY);
                    if (offsetY <= parentHeight - v.getHeight()) {
                        resizedHeight = offsetY - anchorY + v.getHeight();
                    } else {
                        resizedHeight = parentHeight - anchorY;
                    }
                } else {
                    revertY = true;
                    if (offsetY > 0) {
                        setY(offsetY);
                        resizedHeight = anchorY - offsetY + v.getHeight();
                    } else {
                        setY(0);
                        resizedHeight = anchorY + v.getHeight();
                    }
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) resizedWidth, (int) resizedHeight);
                setLayoutParams(params);

                // Same corner rule as for the top-left handle, mapped to this handle's pairing:
                // with mirrored the tip follows this handle, otherwise it follows the top-right
                // anchor.
                if (revertX && revertY) {
                    corner = mirrored ? Corner.TOP_RIGHT : Corner.BOTTOM_LEFT;
                } else if (revertX) {
                    corner = mirrored ? Corner.BOTTOM_RIGHT : Corner.TOP_LEFT;
                } else if (revertY) {
                    corner = mirrored ? Corner.TOP_LEFT : Corner.BOTTOM_RIGHT;
                } else {
                    corner = mirrored ? Corner.BOTTOM_LEFT : Corner.TOP_RIGHT;
                }
                updateEdges();
            }
            return true;
        });
        // Horizontal mirror of the bottom-left case: the anchor is the bottom-left handle, and not
        // flipping means staying at or right of it.
        rightTopEdge.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartRawX = event.getRawX();
                touchStartRawY = event.getRawY();
                startViewX = getX();
                startViewY = getY();
                startWidth = getWidth();
                startHeight = getHeight();
                anchorX = leftBottomEdge.getX() + startViewX;
                anchorY = leftBottomEdge.getY() + startViewY;
                mirrored = corner == Corner.TOP_RIGHT;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Proposed left of this handle: the view's start right edge plus finger travel
                // minus the handle width.
                float offsetX = rawX + (startViewX + startWidth) - touchStartRawX - v.getWidth();
                float offsetY = rawY + startViewY - touchStartRawY;
                float resizedWidth;
                float resizedHeight;
                boolean revertX;
                boolean revertY;
                // At or right of the anchor, the left edge stays at anchorX and the width is
                // capped at the parent's right side.
                if (offsetX - anchorX >= 0) {
                    revertX = false;
                    setX(anchorX);
                    if (offsetX <= parentWidth - v.getWidth()) {
                        resizedWidth = offsetX - anchorX + v.getWidth();
                    } else {
                        resizedWidth = parentWidth - anchorX;
                    }
                } else {
                    revertX = true;
                    if (offsetX >= 0) {
                        setX(offsetX);
                        resizedWidth = anchorX - offsetX + v.getWidth();
                    } else {
                        setX(0);
                        resizedWidth = anchorX + v.getWidth();
                    }
                }
                if (anchorY - offsetY >= 0) {
                    revertY = false;
                    if (offsetY > 0) {
                        setY(offsetY);
                        resizedHeight = anchorY - offsetY + v.getHeight();
                    } else {
                        setY(0);
                        resizedHeight = anchorY + v.getHeight();
                    }
                } else {
                    revertY = true;
                    setY(anchorY);
                    if (offsetY <= parentHeight - v.getHeight()) {
                        resizedHeight = offsetY - anchorY + v.getHeight();
                    } else {
                        resizedHeight = parentHeight - anchorY;
                    }
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) resizedWidth, (int) resizedHeight);
                setLayoutParams(params);

                // With mirrored the tip follows this handle, otherwise it follows the bottom-left
                // anchor; both flipped moves this handle to the bottom-left.
                if (revertX && revertY) {
                    corner = mirrored ? Corner.BOTTOM_LEFT : Corner.TOP_RIGHT;
                } else if (revertX) {
                    corner = mirrored ? Corner.TOP_LEFT : Corner.BOTTOM_RIGHT;
                } else if (revertY) {
                    corner = mirrored ? Corner.BOTTOM_RIGHT : Corner.TOP_LEFT;
                } else {
                    corner = mirrored ? Corner.TOP_RIGHT : Corner.BOTTOM_LEFT;
                }
                updateEdges();
            }
            return true;
        });
        // The anchor is the top-left handle; on both axes, movement right of or below it counts as
        // unflipped.
        rightBottomEdge.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchStartRawX = event.getRawX();
                touchStartRawY = event.getRawY();
                startViewX = getX();
                startViewY = getY();
                startWidth = getWidth();
                startHeight = getHeight();
                anchorX = leftTopEdge.getX() + startViewX;
                anchorY = leftTopEdge.getY() + startViewY;
                mirrored = corner == Corner.BOTTOM_RIGHT;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                // Both offsets locate this handle's top-left from the view's start bottom-right
                // corner plus the finger travel.
                float offsetX = rawX + (startViewX + startWidth) - touchStartRawX - v.getWidth();
                float offsetY = rawY + (startViewY + startHeight) - touchStartRawY - v.getHeight();
                float resizedWidth;
                float resizedHeight;
                boolean revertX;
                boolean revertY;
                if (offsetX - anchorX >= 0) {
                    revertX = false;
                    setX(anchorX);
                    if (offsetX <= parentWidth - v.getWidth()) {
                        resizedWidth = offsetX - anchorX + v.getWidth();
                    } else {
                        resizedWidth = parentWidth - anchorX;
                    }
                } else {
                    revertX = true;
                    // Left of the anchor, x follows the handle down to 0 and the width reaches the
                    // anchor handle's right side.
                    if (offsetX >= 0) {
                        setX(offsetX);
                        resizedWidth = anchorX - offsetX + v.getWidth();
                    } else {
                        setX(0);
                        resizedWidth = anchorX + v.getWidth();
                    }
                }
                if (offsetY - anchorY >= 0) {
                    revertY = false;
                    setY(anchorY);
                    if (offsetY <= parentHeight - v.getHeight()) {
                        resizedHeight = offsetY - anchorY + v.getHeight();
                    } else {
                        resizedHeight = parentHeight - anchorY;
                    }
                } else {
                    revertY = true;
                    if (offsetY > 0) {
                        setY(offsetY);
                        resizedHeight = anchorY - offsetY + v.getHeight();
                    } else {
                        setY(0);
                        resizedHeight = anchorY + v.getHeight();
                    }
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) resizedWidth, (int) resizedHeight);
                setLayoutParams(params);

                // With mirrored the tip follows this handle, otherwise it follows the top-left
                // anchor.
                if (revertX && revertY) {
                    corner = mirrored ? Corner.TOP_LEFT : Corner.BOTTOM_RIGHT;
                } else if (revertX) {
                    corner = mirrored ? Corner.BOTTOM_LEFT : Corner.TOP_RIGHT;
                } else if (revertY) {
                    corner = mirrored ? Corner.TOP_RIGHT : Corner.BOTTOM_LEFT;
                } else {
                    corner = mirrored ? Corner.BOTTOM_RIGHT : Corner.TOP_LEFT;
                }
                updateEdges();
            }
            return true;
        });
        // A ViewGroup skips onDraw by default; this enables it so the outline is painted.
        setWillNotDraw(false);

        // Defaults: green outline, oval form, arrow tip at the bottom-left.
        color = ContextCompat.getColor(getContext(), R.color.baltoSdk_green);
        form = Form.OVAL;
        corner = Corner.BOTTOM_LEFT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent size read here is the size from the parent's last layout, so it is zero
        // before the first layout pass; the cast requires the parent to be a View.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        edgeSize = leftTopEdge.getWidth();
        parentWidth = ((View) getParent()).getWidth();
        parentHeight = ((View) getParent()).getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every shape is drawn inside a 24dp inset from each side.
        float padding = Dimens.dpToPx(getContext(), 24.0F);

        // A new Paint is built on each draw, with a 4dp stroke for every form.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(Dimens.dpToPx(getContext(), 4.0F));
        paint.setStyle(Paint.Style.STROKE);

        // A form outside the three values draws nothing.
        switch (form) {
            case Form.OVAL:
                canvas.drawOval(new RectF(padding, padding, getWidth() - padding, getHeight() - padding), paint);
                break;
            case Form.RECT:
                canvas.drawRect(new RectF(padding, padding, getWidth() - padding, getHeight() - padding), paint);
                break;
            case Form.ARROW:
                double degree;
                float targetX;
                float targetY;
                // Length, in raw pixels rather than dp, of each side of the arrow head.
                float noLineEdgeSize = 32.0F;
                switch (corner) {
                    case Corner.TOP_LEFT:
                        targetX = padding;
                        targetY = padding;
                        canvas.drawLine(padding, padding, getWidth() - padding, getHeight() - padding, paint);
                        // The atan2 of the tip-to-tail delta, with y flipped to point up; for a
                        // square view this is -45 degrees.
                        degree = Math.toDegrees(Math.atan2(padding + padding - getHeight(), getWidth() - padding - padding));
                        break;
                    case Corner.TOP_RIGHT:
                        targetX = getWidth() - padding;
                        targetY = padding;
                        canvas.drawLine(targetX, targetY, padding, getHeight() - padding, paint);
                        degree = Math.toDegrees(Math.atan2(padding + padding - getHeight(), padding + padding - getWidth()));
                        break;
                    case Corner.BOTTOM_LEFT:
                        targetX = padding;
                        targetY = getHeight() - padding;
                        canvas.drawLine(getWidth() - padding, padding, targetX, targetY, paint);
                        degree = Math.toDegrees(Math.atan2(getHeight() - padding - padding, getWidth() - padding - padding));
                        break;
                    case Corner.BOTTOM_RIGHT:
                        targetX = getWidth() - padding;
                        targetY = getHeight() - padding;
                        canvas.drawLine(padding, padding, targetX, targetY, paint);
                        degree = Math.toDegrees(Math.atan2(getHeight() - padding - padding, padding + padding - getWidth()));
                        break;
                    // A corner outside the four values draws no shaft and only a head at the view
                    // origin.
                    default:
                        degree = 0;
                        targetX = 0;
                        targetY = 0;
                        break;
                }
                Path arrowPath = new Path();
                arrowPath.moveTo(targetX, targetY);
                // Wing points sit 45 degrees either side of the shaft, 32px from the tip; y is
                // subtracted to turn the upward angle into screen coordinates. With degree -45
                // they are (tip.x, tip.y + 32) and (tip.x + 32, tip.y).
                arrowPath.lineTo(targetX + (float) Math.cos(Math.toRadians(degree - 45.0)) * noLineEdgeSize, targetY - (float) Math.sin(Math.toRadians(degree - 45.0)) * noLineEdgeSize);
                arrowPath.lineTo(targetX + (float) Math.cos(Math.toRadians(degree + 45.0)) * noLineEdgeSize, targetY - (float) Math.sin(Math.toRadians(degree + 45.0)) * noLineEdgeSize);
                arrowPath.lineTo(targetX, targetY);
                arrowPath.close();
                // Filled so the head is solid; the shaft was drawn earlier with the stroke style.
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(arrowPath, paint);
                break;
        }
    }

    /**
     * 枠の形を変更します。
     *
     * @param form 枠の形
     */
    public void setForm(@Form final int form) {
        // Re-syncs handle visibility for the new form, then repaints the outline.
        this.form = form;
        updateEdges();
        invalidate();
    }

    /**
     * 枠の色を変更します。
     *
     * @param colorResId 枠の色
     */
    public void setColor(final int colorResId) {
        // Expects a color resource id; the resolved value is stored in color for onDraw.
        this.color = ContextCompat.getColor(getContext(), colorResId);
        // Handle borders are green for a white fill and white for every other fill.
        int strokeColor = ContextCompat.getColor(getContext(), colorResId == R.color.baltoSdk_white ? R.color.baltoSdk_green : R.color.baltoSdk_white);
        int strokeWidth = (int) Dimens.dpToPx(getContext(), 2.0F);
        // Each handle background must be a LayerDrawable with a GradientDrawable layer of id
        // pin_edge_background, or these casts and calls fail.
        LayerDrawable leftTopBg = (LayerDrawable) leftTopEdge.getBackground();
        GradientDrawable leftTopBgGradient = (GradientDrawable) leftTopBg.findDrawableByLayerId(R.id.pin_edge_background);
        leftTopBgGradient.setColor(color);
        leftTopBgGradient.setStroke(strokeWidth, strokeColor);

        LayerDrawable leftBottomBg = (LayerDrawable) leftBottomEdge.getBackground();
        GradientDrawable leftBottomBgGradient = (GradientDrawable) leftBottomBg.findDrawableByLayerId(R.id.pin_edge_background);
        leftBottomBgGradient.setColor(color);
        leftBottomBgGradient.setStroke(strokeWidth, strokeColor);

        LayerDrawable rightTopBg = (LayerDrawable) rightTopEdge.getBackground();
        GradientDrawable rightTopBgGradient = (GradientDrawable) rightTopBg.findDrawableByLayerId(R.id.pin_edge_background);
        rightTopBgGradient.setColor(color);
        rightTopBgGradient.setStroke(strokeWidth, strokeColor);

        LayerDrawable rightBottomBg = (LayerDrawable) rightBottomEdge.getBackground();
        GradientDrawable rightBottomBgGradient = (GradientDrawable) rightBottomBg.findDrawableByLayerId(R.id.pin_edge_background);
        rightBottomBgGradient.setColor(color);
        rightBottomBgGradient.setStroke(strokeWidth, strokeColor);
        // Repaints the outline in the new color.
        invalidate();
    }

    /**
     * Shows only the two handles on the arrow's diagonal for ARROW and all four otherwise; a
     * corner outside the four values leaves visibility unchanged.
     */
    public final void updateEdges() {
        if (form == Form.ARROW) {
            switch (corner) {
                case Corner.TOP_LEFT:
                case Corner.BOTTOM_RIGHT:
                    leftTopEdge.setVisibility(View.VISIBLE);
                    rightBottomEdge.setVisibility(View.VISIBLE);
                    leftBottomEdge.setVisibility(View.GONE);
                    rightTopEdge.setVisibility(View.GONE);
                    break;
                case Corner.BOTTOM_LEFT:
                case Corner.TOP_RIGHT:
                    rightTopEdge.setVisibility(View.VISIBLE);
                    leftBottomEdge.setVisibility(View.VISIBLE);
                    leftTopEdge.setVisibility(View.GONE);
                    rightBottomEdge.setVisibility(View.GONE);
                    break;
            }
        } else {
            leftTopEdge.setVisibility(View.VISIBLE);
            leftBottomEdge.setVisibility(View.VISIBLE);
            rightBottomEdge.setVisibility(View.VISIBLE);
            rightTopEdge.setVisibility(View.VISIBLE);
        }
    }
}
