/*
 * Draws and tracks a square pattern pad. onMeasure forces equal sides, and cellSize, centerX and
 * centerY turn a cell number into its centre within that square. onTouchEvent feeds every touch
 * point, historical ones included, into joinCellAt, which appends newly hit cells to mPattern.
 * onDraw fills the joined circles, links them in order and trails a line to the last touch. On
 * ACTION_UP the listener receives a copy and the view starts over with an empty list.
 */
package original.alarm.clock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Pattern lock: a 3×3 grid of circles, numbered 0..8 row by row. A drag joins the cells it passes
 * with a line, each cell at most once; lifting the finger reports the joined cells in order.
 */
public class UnlockView extends View {

    /**
     * Used for both outlined and filled circles; onDraw switches its style per cell.
     */
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** номера соединенных ячеек в порядке соединения */
    private final ArrayList<Integer> mPattern = new ArrayList<>();
    private OnConnectPatternListener mListener;
    private float mTouchX, mTouchY;

    public interface OnConnectPatternListener {
        void onPatternEntered(ArrayList<Integer> passPattern);

        void onPatternAbandoned();
    }

    public UnlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mCirclePaint.setStrokeWidth(2 * density);
        mLinePaint.setStrokeWidth(6 * density);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        setCircleColor(Color.GRAY);
        setLineColor(Color.GRAY);
    }

    public void setCircleColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    public void setLineColor(int color) {
        mLinePaint.setColor(color);
        invalidate();
    }

    public void setOnConnectPatternListener(OnConnectPatternListener listener) {
        mListener = listener;
    }

    private float cellSize() {
        // The smaller side keeps the grid square even before onMeasure has evened the sides; a 300
        // px view gives 100 px cells.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int cell) {
        // Column is cell % 3 and row is cell / 3, so in a 300 px view cell 5 sits at (250, 150).
        return (cell % 3 + 0.5f) * cellSize();
    }

    private float centerY(int cell) {
        return (cell / 3 + 0.5f) * cellSize();
    }

    /** Joins the cell under the point, if the point is near enough its centre and it is not joined yet. */
    private void joinCellAt(float x, float y) {
        // The hit radius is 35% of a cell, under half the distance between centres, so one point
        // can hit at most one cell. In a 300 px view, a touch at (170, 160) is 20 and 10 px from
        // cell 4's centre (150, 150); 500 ≤ 1225, so it joins.
        float radius = cellSize() * 0.35f;
        for (int cell = 0; cell < 9; cell++) {
            float dx = x - centerX(cell), dy = y - centerY(cell);
            // The contains check keeps each cell to one entry, so dragging back over a cell adds
            // nothing.
            if (dx * dx + dy * dy <= radius * radius && !mPattern.contains(cell)) {
                mPattern.add(cell);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press always starts a fresh pattern, even if the previous one was never
                // reported.
                mPattern.clear();
                joinCellAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_MOVE:
                // a fast drag brings several points in one event
                for (int i = 0; i < event.getHistorySize(); i++) {
                    joinCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                joinCellAt(mTouchX, mTouchY);
                break;
            case MotionEvent.ACTION_UP:
                joinCellAt(mTouchX, mTouchY);
                // The listener gets its own list because mPattern is cleared right after and
                // reused for the next press.
                ArrayList<Integer> pattern = new ArrayList<>(mPattern);
                mPattern.clear();
                if (mListener != null) {
                    mListener.onPatternEntered(pattern);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel, such as a parent taking over the gesture, drops the pattern without
                // reporting it.
                mPattern.clear();
                if (mListener != null) {
                    mListener.onPatternAbandoned();
                }
                break;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what makes the view receive the following move and up
        // events.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // квадратное поле
        int size = Math.min(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        // Both sides take the smaller measured size, so 400 by 600 becomes 400 by 400.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Circles are drawn at 15% of a cell, smaller than the 35% hit radius, so a touch just
        // outside a circle still joins it.
        float radius = cellSize() * 0.15f;
        for (int cell = 0; cell < 9; cell++) {
            mCirclePaint.setStyle(mPattern.contains(cell) ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(centerX(cell), centerY(cell), radius, mCirclePaint);
        }
        // Segments start at index 1 so that each joins a cell to the one before it; a single
        // joined cell draws no segment.
        for (int i = 1; i < mPattern.size(); i++) {
            canvas.drawLine(centerX(mPattern.get(i - 1)), centerY(mPattern.get(i - 1)),
                    centerX(mPattern.get(i)), centerY(mPattern.get(i)), mLinePaint);
        }
        // After ACTION_UP the pattern is already empty, so no trailing line is left at the lift
        // point.
        if (!mPattern.isEmpty()) {
            int last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), mTouchX, mTouchY, mLinePaint);
        }
    }
}
