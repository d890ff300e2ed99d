/*
 * Draws unlock patterns on the dialog's UnlockView with synthetic touch events at the centres of a
 * 3×3 grid, whose cells are numbered 0 to 8 row by row. The first test finds which shape image the
 * dialog shows, looks up the matching key in KEYS and counts calls to the correct-unlock listener.
 * The second test listens to the view directly for entered and abandoned patterns. Both rely on
 * OtherDialogsTest.show to return the shown dialog.
 */
package original.alarm.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import original.alarm.clock.activities.MainActivity;
import original.alarm.clock.fragments.UnlockDialogFragment;
import original.alarm.clock.views.UnlockView;

/**
 * The unlock-pattern dialog and its UnlockView: the shown shape's pattern, either way round, unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockDialogTest {

    /**
     * SHAPES[i] pairs with KEYS[i], the expected cell order for that drawable.
     */
    private static final int[] SHAPES = {R.drawable.shape_1, R.drawable.shape_2, R.drawable.shape_3,
            R.drawable.shape_4, R.drawable.shape_5, R.drawable.shape_6, R.drawable.shape_7,
            R.drawable.shape_8, R.drawable.shape_9};
    /**
     * Cells run left to right, top to bottom; for example {0, 3, 6, 7, 8, 5} goes down the left
     * column, along the bottom row, then up to the middle right.
     */
    private static final Integer[][] KEYS = {{0, 3, 6, 7, 8, 5}, {0, 3, 6, 1, 8, 5, 2},
            {0, 3, 6, 7, 8, 5, 2}, {0, 3, 6, 4, 2, 5, 8}, {6, 3, 0, 4, 8, 5, 2}, {6, 3, 0, 1, 2, 5, 8},
            {6, 3, 0, 7, 2, 5, 8}, {0, 3, 6, 7, 8, 5, 1}, {3, 6, 7, 8, 5, 2}};

    private static void touch(UnlockView view, int action, int cell) {
        // A cell is a third of the width, and y uses the same size, so the view is taken to be
        // square. Cell 5 is column 2, row 1, so it is touched at x = 2.5 × size, y = 1.5 × size.
        float size = view.getWidth() / 3f;
        // The event time is now, with no meta state.
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
                (cell % 3 + 0.5f) * size, (cell / 3 + 0.5f) * size, 0);
        view.dispatchTouchEvent(event);
        // Recycled once dispatched, since the view has handled it by then.
        event.recycle();
    }

    /** Drags the finger over the cells' centres, then lifts it. */
    private static void drag(UnlockView view, List<Integer> cells) {
        // Down on the first cell, a move over every cell including the first, then up on the last;
        // the flush lets posted callbacks run.
        touch(view, MotionEvent.ACTION_DOWN, cells.get(0));
        for (int cell : cells) {
            touch(view, MotionEvent.ACTION_MOVE, cell);
        }
        touch(view, MotionEvent.ACTION_UP, cells.get(cells.size() - 1));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theShownShapesPatternEitherWayRoundUnlocks() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        UnlockDialogFragment unlock = UnlockDialogFragment.newInstance();
        int[] correct = {0};
        unlock.setCorrectUnlockListener(() -> correct[0]++);
        Dialog dialog = OtherDialogsTest.show(activity, unlock);
        UnlockView view = dialog.findViewById(R.id.fragment_unlock_pattern_view);
        // A width above 0 shows the dialog was laid out; with a width of 0, every touch would land
        // at the origin.
        assertTrue(view.getWidth() > 0);
        int shape = shadowOf(((ImageView) dialog.findViewById(R.id.fg_unlock_img)).getDrawable())
                .getCreatedFromResId();
        // A linear search for the shown drawable; an unknown drawable runs past the end and throws
        // ArrayIndexOutOfBoundsException.
        int index = 0;
        while (SHAPES[index] != shape) index++;
        List<Integer> key = new ArrayList<>(Arrays.asList(KEYS[index]));

        // Two cells make a wrong pattern: a snackbar appears and the listener is not called.
        drag(view, Arrays.asList(4, 0));
        assertTrue(OtherDialogsTest.snackbarShown(dialog));
        assertEquals(0, correct[0]);
        // Advancing the clock 3 seconds lets the snackbar go, which the final assertFalse relies
        // on.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // The key and its reverse each count as one correct unlock.
        drag(view, key);
        assertEquals(1, correct[0]);
        List<Integer> reverse = new ArrayList<>(key);
        Collections.reverse(reverse);
        drag(view, reverse);
        assertEquals(2, correct[0]);
        assertFalse(OtherDialogsTest.snackbarShown(dialog));
    }

    @Test
    public void aDragJoinsEachCellOnceAndACancelledTouchIsAbandoned() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        UnlockView view = OtherDialogsTest.show(activity, UnlockDialogFragment.newInstance())
                .findViewById(R.id.fragment_unlock_pattern_view);
        List<Object> reported = new ArrayList<>();
        view.setOnConnectPatternListener(new UnlockView.OnConnectPatternListener() {
            @Override
            public void onPatternEntered(ArrayList<Integer> passPattern) {
                reported.add(passPattern);
            }

            @Override
            public void onPatternAbandoned() {
                reported.add("abandoned");
            }
        });
        // Passing back over 0 adds nothing, so the reported pattern is 0, 1, 4, 8, with each cell
        // once.
        drag(view, Arrays.asList(0, 1, 0, 4, 8));
        // A touch that ends in ACTION_CANCEL reports "abandoned" and no pattern.
        touch(view, MotionEvent.ACTION_DOWN, 2);
        touch(view, MotionEvent.ACTION_MOVE, 5);
        touch(view, MotionEvent.ACTION_CANCEL, 5);
        assertEquals(Arrays.asList(Arrays.asList(0, 1, 4, 8), "abandoned"), reported);
    }
}
