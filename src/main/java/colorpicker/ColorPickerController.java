/*
 * Builds a hue/saturation/value color picker inside a Material alert dialog and holds the color
 * being edited. Touches on the hue bar and the square go through PickerTouchListener, which writes
 * into the shared hsv array, calls the cursor-update methods here and repaints the preview with
 * getColor. The dialog buttons and cancel hand off to DialogClickListener and
 * DialogCancelListener, which read colorMode and getColor, while ModeCheckListener switches
 * colorMode. Cursor placement needs measured view sizes, so the first placement waits for
 * LayoutListener after layout.
 */
package colorpicker;

import callbacks.PickerCallback;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ralvavio.main.almelio.activity.ChangePidThemeActivity;
import com.ralvavio.main.almelio.dialog.DialogSquare;

public final class ColorPickerController {
    public final View hueBar;
    public final DialogSquare squareView;
    public final ImageView hueCursor;
    public final View previewView;
    public final ImageView squareCursor;
    public final ViewGroup container;
    /**
     * Hue in degrees from 0 to 360, then saturation and value each from 0 to 1, as
     * Color.colorToHSV and Color.HSVToColor use them; the touch listeners write this array in
     * place.
     */
    public final float[] hsv = new float[3];
    /**
     * Receives the chosen color on OK; when it is null the buttons store nothing.
     */
    public final PickerCallback dialog;
    /**
     * Configured with the view and buttons here but never shown by this class.
     */
    public final MaterialAlertDialogBuilder builder;
    /**
     * Either "color" or "ColIcon"; it picks the preference key the OK button writes, and any other
     * value makes OK write nothing.
     */
    public String colorMode;
    /**
     * Kept apart from hsv because the HSV array carries no alpha; getColor puts it back into the
     * top byte.
     */
    public int alpha;

    /**
     * Seeds hsv and alpha from a fixed initial color before the hue goes to squareView, so the
     * square shows the right hue from the start. Both swatch views start at that color, but later
     * touches repaint only previewView.
     */
    public ColorPickerController(ChangePidThemeActivity activity, PickerCallback dialog) {
        this.colorMode = "color";
        this.dialog = dialog;
        Color.colorToHSV(-16383948, this.hsv);
        this.alpha = Color.alpha(-16383948);
        Color.colorToHSV(-16383948, this.hsv);
        this.alpha = Color.alpha(-16383948);
        View view = LayoutInflater.from(activity).inflate(2131492903, null);
        this.hueBar = view.findViewById(2131296303);
        this.squareView = (DialogSquare) view.findViewById(2131296304);
        this.hueCursor = (ImageView) view.findViewById(2131296298);
        View view2 = view.findViewById(2131296300);
        this.previewView = view.findViewById(2131296299);
        this.squareCursor = (ImageView) view.findViewById(2131296301);
        this.container = (ViewGroup) view.findViewById(2131296302);
        ((RadioGroup) view.findViewById(2131296803)).setOnCheckedChangeListener(new ModeCheckListener(this));
        this.squareView.setHue(this.hsv[0]);
        view2.setBackgroundColor(-16383948);
        this.previewView.setBackgroundColor(-16383948);
        // Type 0 routes hue-bar touches and type 1 square touches through the same listener class.
        this.hueBar.setOnTouchListener(new PickerTouchListener(0, this));
        this.squareView.setOnTouchListener(new PickerTouchListener(1, this));
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 2131951619);
        // Button listener types: 0 stores the color, 1 leaves preferences alone, 2 clears both
        // stored colors.
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, 0));
        DialogClickListener cancelListener = new DialogClickListener(this, 1);
        builder.setNegativeButton(android.R.string.cancel, cancelListener);
        builder.setNeutralButton(2131886541, new DialogClickListener(this, 2));
        builder.setOnCancelListener(new DialogCancelListener(this));
        this.builder = builder;
        builder.setView(view);
        // Cursor margins use measured sizes that are still zero at this point, so the first
        // placement is deferred until the first global layout.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, view));
    }

    /**
     * Combines the stored alpha with the RGB bits of the HSV color, dropping the alpha HSVToColor
     * adds. Example: alpha 128 and hsv {0, 1, 1} give 0xFFFF0000 from HSVToColor, masked to
     * 0x00FF0000, so the result is 0x80FF0000.
     */
    public final int getColor() {
        return this.alpha << 24 | 16777215 & Color.HSVToColor(this.hsv);
    }

    /**
     * Centres the hue cursor on the bar's left edge at the height matching hsv[0]; margins count
     * from the container's padded content area, hence the padding subtraction.
     */
    public final void updateHueCursor() {
        View hueBar = this.hueBar;
        // Hue 360 sits at the top and 0 at the bottom: with a 300 px bar and hue 270, offset is
        // 300 - 270 * 300 / 360 = 75.
        float offset = ((float) hueBar.getMeasuredHeight()) - this.hsv[0] * ((float) hueBar.getMeasuredHeight()) / 360.0f;
        // Hue 0 would land at the very bottom; it is moved to the top, matching the touch
        // handler's wrap of 360 to 0.
        if (offset == ((float) hueBar.getMeasuredHeight())) {
            offset = 0.0f;
        }
        ImageView cursor = this.hueCursor;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        int cursorSize = cursor.getMeasuredWidth();
        ViewGroup container = this.container;
        double left = ((double) hueBar.getLeft()) - ((double) (cursorSize >> 1)) - ((double) container.getPaddingLeft());
        int margin = (int) left;
        layoutParams.leftMargin = margin;
        float top = hueBar.getTop() + offset;
        cursorSize = cursor.getMeasuredHeight();
        margin = (int) (((double) top) - ((double) (cursorSize >> 1)) - ((double) container.getPaddingTop()));
        layoutParams.topMargin = margin;
        cursor.setLayoutParams(layoutParams);
    }

    /**
     * Saturation runs left to right and value bottom to top; with a 200 px square, s 0.5 and v 1
     * put the cursor centre 100 px across and 0 px down.
     */
    public final void updateSquareCursor() {
        float saturationOffset = this.hsv[1] * ((float) this.squareView.getMeasuredWidth());
        DialogSquare square = this.squareView;
        float valueOffset = (1.0f - this.hsv[2]) * ((float) square.getMeasuredHeight());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.squareCursor.getLayoutParams();
        int squareLeft = square.getLeft();
        int cursorWidth = this.squareCursor.getMeasuredWidth();
        ViewGroup container = this.container;
        double left = ((double) (((float) squareLeft) + saturationOffset)) - ((double) (cursorWidth >> 1)) - ((double) container.getPaddingLeft());
        int leftMargin = (int) left;
        layoutParams.leftMargin = leftMargin;
        // Subtracting half the cursor size centres the cursor on the point instead of putting its
        // corner there.
        layoutParams.topMargin = ((int) (((double) (((float) square.getTop()) + valueOffset)) - ((double) (this.squareCursor.getMeasuredHeight() >> 1)) - ((double) container.getPaddingTop())));
        this.squareCursor.setLayoutParams(layoutParams);
    }
}
