/*
 * Turns touch events into picker input, chosen by the type given at construction: type 0 maps a
 * vertical position on the hue bar to a hue, type 1 maps a point in the square to saturation and
 * value, and any other type feeds release events to a TapHandler to detect repeated taps. The
 * picker cases write straight into the controller's hsv array, move the matching cursor and
 * repaint the preview. The target is cast by type, so it must be a ColorPickerController for 0 and
 * 1 and a TapHandler otherwise.
 */
package colorpicker;

import gestures.TapHandler;

import android.view.MotionEvent;
import android.view.View;

public final class PickerTouchListener implements View.OnTouchListener
{
	public final Object target;
    public final int type;

	public PickerTouchListener (int paramInt, Object paramObject)
	{
        this.type = paramInt;
		this.target = paramObject;
	}

	@Override
	public final boolean onTouch (View paramView, MotionEvent paramMotionEvent)
	{
        switch (this.type) {
            case 0: {
                ColorPickerController controller = (ColorPickerController) this.target;
                controller.getClass();
                paramView.performClick();
                // Only down (0), up (1) and move (2) are handled; other actions such as cancel
                // return false and leave the color unchanged.
                if (paramMotionEvent.getAction() == 2 || paramMotionEvent.getAction() == 0 || paramMotionEvent.getAction() == 1) {
                    float position = paramMotionEvent.getY();
                    if (position < 0f) {
                        position = 0f;
                    }
                    View hueBar = controller.hueBar;
                    // A touch below the bar clamps to just under the height, which yields a hue
                    // slightly above 0.
                    if (position > (float) hueBar.getMeasuredHeight()) {
                        position = ((float) hueBar.getMeasuredHeight()) - 0.001f;
                    }
                    // top of the bar maps to 360, bottom to 0; 360 wraps to 0
                    position = 360.0f - 360.0f / ((float) hueBar.getMeasuredHeight()) * position;
                    // Example with a 300 px bar: y 75 gives 360 - 1.2 * 75 = 270, and y 0 gives
                    // 360, which this check catches.
                    if (position == 360.0f) {
                        position = 0f;
                    }
                    controller.hsv[0] = position;
                    // The square gets the new hue so its gradient follows; saturation and value
                    // are kept, so the square cursor stays put.
                    controller.squareView.setHue(position);
                    controller.updateHueCursor();
                    controller.previewView.setBackgroundColor(controller.getColor());
                    return true;
                }
                return false;
            }
            case 1: {
                ColorPickerController controller = (ColorPickerController) this.target;
                controller.getClass();
                paramView.performClick();
                if (paramMotionEvent.getAction() == 2 || paramMotionEvent.getAction() == 0 || paramMotionEvent.getAction() == 1) {
                    float x = paramMotionEvent.getX();
                    float y = paramMotionEvent.getY();
                    // Clamping x and y to the square's bounds pins saturation and value to 0 or 1
                    // when dragging outside.
                    if (x < 0f) {
                        x = 0f;
                    }
                    View square = controller.squareView;
                    if (x > (float) square.getMeasuredWidth()) {
                        x = (float) square.getMeasuredWidth();
                    }
                    if (y < 0f) {
                        y = 0f;
                    }
                    if (y > (float) square.getMeasuredHeight()) {
                        y = (float) square.getMeasuredHeight();
                    }
                    controller.hsv[1] = 1f / ((float) square.getMeasuredWidth()) * x;
                    // Example with a 200 px square: x 50 gives saturation 0.25, and y 150 gives
                    // value 1 - 0.75 = 0.25; the top edge is full value.
                    controller.hsv[2] = 1f - 1f / ((float) square.getMeasuredHeight()) * y;
                    controller.updateSquareCursor();
                    controller.previewView.setBackgroundColor(controller.getColor());
                    return true;
                }
                return false;
            }
            default: {
                TapHandler handler = (TapHandler) this.target;
                handler.getClass();
                // Only release events count as taps; returning false leaves the event to the
                // view's other handling.
                if (paramMotionEvent.getAction() == 1) {
                    long now = System.currentTimeMillis();
                    // taps more than 300 ms apart do not count as a repeated tap
                    boolean slowTap = now - handler.lastTapTime < 0L || now - handler.lastTapTime > 300L;
                    // A negative gap, as after the system clock is set back, is treated like a
                    // slow tap.
                    if (slowTap) {
                        handler.doubleTap = false;
                    }
                    // handleTap sees doubleTap true only when the previous release came within the
                    // window; the flag is set true afterwards so the next quick tap counts as
                    // repeated.
                    handler.handleTap();
                    handler.doubleTap = true;
                    handler.lastTapTime = System.currentTimeMillis();
                }
                return false;
            }
        }
    }
}
