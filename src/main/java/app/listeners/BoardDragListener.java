package app.listeners;

import adslog.AdsLog;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

import com.adimov.ecu.EcuDataPvLib;
import com.ralvavio.main.almelio.activity.BoardActivity;

import java.util.ArrayList;

import crash.CrashReporter;

/**
 * Handles drops on the board list. It moves the dragged item to the row under the pointer and
 * saves the new id order.
 */
public final class BoardDragListener implements View.OnDragListener {
    public final BoardActivity activity;

    public BoardDragListener(BoardActivity activity) {
        this.activity = activity;
    }

    // Utility method to check whether a point, in the parent's coordinates as a drag event gives
    // it, lies within the bounds of a view
    public static boolean isPointInsideView(View view, float x, float y) {
        float viewX = view.getLeft();
        float viewY = view.getTop();

        // Edges are inclusive, so a point on a shared border matches the earlier child first.
        return (x >= viewX && x <= viewX + view.getWidth()) &&
                (y >= viewY && y <= viewY + view.getHeight());
    }

    @Override // android.view.View.OnDragListener
    public final boolean onDrag(View view, DragEvent dragEvent) {
        BoardActivity boardActivity = this.activity;

        // Every other drag action falls through to return true, which keeps this view receiving
        // the drag.
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            // Retrieve the dragged item's original position from clip data
            ClipData clipData = dragEvent.getClipData();
            // -1 means the intent carried no position, and such drops are rejected.
            int originalIndex = clipData.getItemAt(0).getIntent().getIntExtra("position", -1);

            if (originalIndex < 0) {
                return false; // Invalid drag data
            }

            int dropIndex = -1; // Target position where item will be dropped

            // Determine which item in the list is under the drop position
            try {
                for (int i = 0; i < boardActivity.itemsView.getChildCount(); i++) {
                    View itemView = boardActivity.itemsView.getChildAt(i);

                    if (boardActivity.adjustForRtl) {
                        // Handle RTL layout offset
                        float x = dragEvent.getX();
                        if (boardActivity.itemsView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            // Mirrors x across the list width: with width 1000, x 200 becomes 800.
                            x = boardActivity.itemsView.getWidth() - x;
                        }

                        if (isPointInsideView(itemView, x, dragEvent.getY())) {
                            // Child indexes count from the first visible row. For example, child 2
                            // with first visible position 10 gives adapter position 12.
                            dropIndex = boardActivity.itemsView.getFirstVisiblePosition() + i;
                            break;
                        }
                    } else {
                        if (isPointInsideView(itemView, dragEvent.getX(), dragEvent.getY())) {
                            dropIndex = boardActivity.itemsView.getFirstVisiblePosition() + i;
                            break;
                        }
                    }
                }
            } catch (RuntimeException e) {
                e.fillInStackTrace();
                CrashReporter.getInstance().recordException(e);
            }

            // If a valid drop position is found and it's different from the original
            if (dropIndex != -1 && originalIndex != dropIndex) {

                // Move the item in the adapter list
                EcuDataPvLib item = (EcuDataPvLib) boardActivity.adapter.getItem(originalIndex);
                // Insert comes after remove, so dropIndex is the item's final position in the
                // shortened list.
                boardActivity.adapter.remove(item);
                boardActivity.adapter.insert(item, dropIndex);
                boardActivity.adapter.notifyDataSetChanged(); // Refresh UI

                // Update the persisted drag order
                ArrayList<String> ids = boardActivity.dragOrder;
                try {
                    // The id list moves only if both indexes fit inside it; otherwise the saved
                    // order stays as it was.
                    if (originalIndex < ids.size() && dropIndex < ids.size()) {
                        String id = ids.remove(originalIndex);
                        ids.add(dropIndex, id);
                    }

                    // Save the updated drag order to preferences
                    try {
                        // Saved in List.toString form, for example "[a, b, c]", so whatever reads
                        // it must parse that format.
                        String dragCycle = ids.toString();
                        BoardActivity.preferences.edit().putString("LAST_VIEW_DRAG", dragCycle).apply();
                    } catch (RuntimeException e) {
                        e.fillInStackTrace();
                        CrashReporter.getInstance().recordException(e);
                    }
                } catch (Exception e) {
                    AdsLog.caught(e);
                }
            }
        }

        return true; // Drag event consumed
    }

}
