/*
 * Binds EcuDataPvLib items to gauge cells, choosing one of four renderings by the fixed mode: a
 * text/details cell, an arc gauge with label, an arc-only cell, or a bar gauge with min, avg and
 * max texts. Each getView branch inflates its layout once, caches the child views in a holder
 * stored as the view tag, and reads MIN, MAX, the value and style keys from the item with
 * per-field defaults. It then colors, styles and sizes the views. The arc branches write shared
 * static sizes on FontSizes under its class lock, and every branch except mode 0 sizes the whole
 * row through fitHeightToCount.
 */
package app.board.gauge;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.adimov.ecu.EcuDataPvLib;
import com.ralvavio.main.almelio.activity.BoardActivity;

import app.almelio.core.FontSizes;
import crash.CrashReporter;

public final class GaugeAdapter extends ArrayAdapter {
    /**
     * Selects the getView branch: 0 text cell, 1 arc with label, 2 arc only, any other value the
     * bar gauge. It is final, so a recycled view handed back to this adapter carries the holder
     * type its branch created.
     */
    public final int mode;

    /**
     * The layout resources are static and shared by every instance. This class assigns only
     * textLayoutRes, in the BoardActivity constructor, so the other three must hold valid layouts
     * before getView runs in mode 1, mode 2 or the default mode.
     */
    public static int textLayoutRes;
    public static int barLayoutRes;
    public static int arcLayoutRes;
    public static int arcOnlyLayoutRes;

    /**
     * Creates a mode 0 adapter and records resource as the shared text layout, which also changes
     * it for every other instance.
     */
    public GaugeAdapter(final BoardActivity context, final int resource) {
        super(context, resource);
        mode = 0;
        textLayoutRes = resource;
    }

    /**
     * Creates an adapter in the given mode; resource goes only to ArrayAdapter, while getView
     * inflates from the static layout fields.
     */
    public GaugeAdapter(final Context context, final int resource, final int gaugeMode) {
        super(context, resource);
        this.mode = gaugeMode;
    }

    /**
     * Returns a height that fits a fixed number of lines plus vertical padding, without measuring
     * the actual text. In landscape the smaller of the two counts is used. Example: line height
     * 20, padding 4 top and 4 bottom, two lines gives 4 + 40 + 4 = 48 pixels.
     */
    public static int measureTextHeight(TextView textView, int linesNormal, int linesLandscape) {
        int lineHeight = textView.getLineHeight();
        int top = textView.getPaddingTop();
        int bottom = textView.getPaddingBottom();
        int linesToUse = linesNormal;
        if (textView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { //check orientation
            linesToUse = Math.min(linesNormal, linesLandscape);
        }

        return top + (lineHeight * linesToUse) + bottom;
    }

    @Override
    public final View getView(final int i, final View convertView, final ViewGroup viewParent) {
        // Each branch follows the holder pattern, so findViewById runs only when a cell is first
        // inflated.
        switch (mode) {
            case 0: {
                ItemHolder holder;
                View rowView;

                // On first use, the text layout is inflated and its details and label views are
                // cached in the tag.
                if (convertView == null) {
                    rowView = LayoutInflater.from(getContext())
                            .inflate(textLayoutRes, viewParent, false);
                    holder = new ItemHolder();
                    holder.details = rowView.findViewById(2131296431);
                    holder.label = rowView.findViewById(2131296607);
                    rowView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                    rowView = convertView;
                }

                EcuDataPvLib item = (EcuDataPvLib) getItem(i);

                // These defaults apply when a read throws, and values read before the throw are
                // kept. For example, a failing FMT cast keeps MIN, MAX and the value but leaves
                // format empty.
                Number min = 0.0F;
                Number max = 255.0F;
                Number value = 0;
                String format;

                try {
                    min = (Number) item.get("MIN");
                    max = (Number) item.get("MAX");
                    value = (Number) item.get(3);
                    format = (String) item.get("FMT");
                } catch (Exception e) {
                    e.fillInStackTrace();
                    format = "";
                }

                // Null results fall back one by one, so an item with only MIN set still gets the
                // range MIN..255 and value 0.
                if (min == null) min = 0.0F;
                if (max == null) max = 255.0F;
                if (value == null) value = 0.0F;
                if (format == null) format = "";

                holder.details.setUnit(item.getUnits());
                holder.label.setText(String.valueOf(item.get(2)));
                // The details view formats its value through a ValueFormatter built from the FMT
                // pattern, which is empty when none is given.
                holder.details.setSpeedTextListener(new ValueFormatter(format));
                // range first, then the current value
                holder.details.setRange(min.floatValue(), max.floatValue());
                holder.details.setValue(value.floatValue());

                // The label color comes from the BACK_COLOR_SEC_GRID preference, falling back to a
                // theme-resolved color resource. The label height is fixed at two lines of its
                // current font.
                int fontColor = BoardActivity.preferences.getInt("BACK_COLOR_SEC_GRID", resolveColor(2131099684));
                holder.label.getLayoutParams().height = measureTextHeight(holder.label, 2, 2);
                holder.label.setTextColor(fontColor);

                return rowView;
            }

            case 1: {
                ArcGaugeHolder holder;
                View rowView;

                // On first use, the arc layout is inflated and its arc view and label are cached
                // in the tag.
                if (convertView == null) {
                    rowView = LayoutInflater.from(getContext())
                            .inflate(arcLayoutRes, viewParent, false);
                    holder = new ArcGaugeHolder();
                    holder.arcView = rowView.findViewById(2131296551);
                    holder.label = rowView.findViewById(2131296607);
                    rowView.setTag(holder);
                } else {
                    holder = (ArcGaugeHolder) convertView.getTag();
                    rowView = convertView;
                }

                EcuDataPvLib item = (EcuDataPvLib) getItem(i);

                // Defaults are range 0..255, style 6, image 0 (the default background case), no
                // warnings and no decimals. Each key is null-checked on its own. A throw, such as
                // a ClassCastException when a style value is not an Integer, stops the remaining
                // reads and leaves them at their defaults.
                Number min = 0;
                Number max = 255;
                Number value = 0;
                Integer decimal = 0;
                Integer arcImage = 0;
                Integer gaugeStyle = 6;
                Integer warn1 = null;
                Integer warn2 = null;

                try {
                    Number n1 = (Number) item.get("MIN");
                    if (n1 != null) min = n1;

                    Number n2 = (Number) item.get("MAX");
                    if (n2 != null) max = n2;

                    Number n3 = (Number) item.get(3);
                    if (n3 != null) value = n3;

                    Integer n4 = (Integer) item.get("FID_ARC_STYLE");
                    if (n4 != null) gaugeStyle = n4;

                    Integer n5 = (Integer) item.get("FID_ARC_IMAGE");
                    if (n5 != null) arcImage = n5;

                    Integer n6 = (Integer) item.get("FID_WARN1");
                    if (n6 != null) warn1 = n6;

                    Integer n7 = (Integer) item.get("FID_WARN2");
                    if (n7 != null) warn2 = n7;

                    Integer n8 = (Integer) item.get("FID_DECIMAL");
                    if (n8 != null) decimal = n8;

                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                holder.arcView.setMin(min.floatValue());
                holder.arcView.setMax(max.floatValue());
                holder.arcView.setProgress(value.floatValue());

                // With no FID_WARN1 the first threshold equals min, and with no FID_WARN2 the
                // second equals max, so range 0..255 gives 0 and 255. Supplied thresholds are
                // Integers widened to float.
                float warn1v = min.floatValue();
                if (warn1 != null) warn1v = warn1.intValue();

                float warn2v = max.floatValue();
                if (warn2 != null) warn2v = warn2.intValue();

                holder.arcView.setNeedlecolor(Color.WHITE);

                // Only image style 4 hides the arc; every other value, including the default 0,
                // shows it.
                boolean showArc = true;
                if (arcImage.intValue() == 4) showArc = false;
                holder.arcView.setShowArc(showArc);

                // Only FID_DECIMAL equal to 1 turns decimals on; 0, 2 or a missing key leave them
                // off.
                boolean showDec = false;
                if (decimal.intValue() == 1) showDec = true;
                holder.arcView.setShowDecimal(showDec);

                holder.arcView.setFinishedStrokeColor(Color.CYAN);
                holder.arcView.setUnfinishedStrokeColor(Color.CYAN);

                // Each image style selects a background drawable and an arc text size and stroke
                // width. The sizes live in static FontSizes fields shared by all cells and
                // adapters, so they are written under the FontSizes class lock. Values outside
                // 2..8, including the default 0, fall to the default case.
                int bkg;
                synchronized (FontSizes.class) {
                    switch (arcImage.intValue()) {
                        case 2:
                            FontSizes.setArcTextSize(16.0F);
                            FontSizes.arcStrokeWidth = 18;
                            bkg = 2131230872;
                            break;
                        case 3:
                            FontSizes.setArcTextSize(42.0F);
                            FontSizes.arcStrokeWidth = 8;
                            bkg = 2131230873;
                            break;
                        case 4:
                            FontSizes.setArcTextSize(32.0F);
                            FontSizes.arcStrokeWidth = 8;
                            bkg = 2131230874;
                            break;
                        case 5:
                            FontSizes.setArcTextSize(32.0F);
                            FontSizes.arcStrokeWidth = 8;
                            bkg = 2131230875;
                            break;
                        case 6:
                            FontSizes.setArcTextSize(38.0F);
                            FontSizes.arcStrokeWidth = 8;
                            bkg = 2131230876;
                            break;
                        case 7:
                            FontSizes.setArcTextSize(18.0F);
                            FontSizes.arcStrokeWidth = 22;
                            bkg = 2131230845;
                            break;
                        case 8:
                            FontSizes.setArcTextSize(16.0F);
                            FontSizes.arcStrokeWidth = 18;
                            bkg = 2131230877;
                            break;
                        default:
                            FontSizes.setArcTextSize(16.0F);
                            FontSizes.arcStrokeWidth = 18;
                            bkg = 2131230871;
                            break;
                    }
                }
                // The background picked above is applied, and the stroke width and up-text size
                // are then taken from the FontSizes fields the switch just wrote.
                holder.arcView.setBackgroundResource(bkg);
                holder.arcView.setGaugeStyle(gaugeStyle);
                holder.arcView.setShowNeedle(true);
                holder.arcView.setShowUnit(true);
                holder.arcView.setStrokeWidth(FontSizes.arcStrokeWidth);
                holder.arcView.setTextColor(Color.WHITE);
                holder.arcView.setShowText(true);
                holder.arcView.setUpText(FontSizes.arcUpTextSize);
                // Because warn1v and warn2v already hold min and max when no warning is given,
                // these ternaries pass the same values as warn1v and warn2v.
                holder.arcView.setWarn1(warn1 == null ? min.floatValue() : warn1v);
                holder.arcView.setWarn2(warn2 == null ? max.floatValue() : warn2v);
                holder.arcView.setwarn1color(Color.YELLOW);
                holder.arcView.setwarn2color(Color.RED);
                holder.arcView.setSuffixText(item.getUnits());

                // The side length is 1.25 times the screen density in integer math, capped by the
                // shorter screen edge and then clamped. For example, 480 dpi on a 1080 by 2340
                // screen gives min(600, 1080) = 600, and 160 dpi gives 2400 / 12 = 200.
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                // square side kept between 200 and 600 pixels
                int dpi = Math.max(200, Math.min(Math.min(dm.densityDpi * 15 / 12, Math.min(dm.widthPixels, dm.heightPixels)), 600));
                // The arc view must be a direct child of a ConstraintLayout, or this cast throws.
                // Constraint id 0 is ConstraintLayout's parent id, so topToTop pins the arc to the
                // parent's top.
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.arcView.getLayoutParams();
                lp.width = dpi;
                lp.height = dpi;
                lp.topToTop = 0;

                // Because && binds tighter than ||, the first branch runs for a landscape screen
                // that is not large, or for any orientation with at most two items. It also pins
                // the arc's bottom to the parent, centering it vertically. A large landscape
                // screen with three or more items only sets the label gravity, and bottomToBottom
                // then keeps whatever the reused params held.
                boolean large = isLargeScreen();
                if ((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && !large || getCount() <= 2) {
                    lp.bottomToBottom = 0;
                    holder.label.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                } else if ((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) && large) {
                    lp.bottomToBottom = 0;
                    holder.label.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                } else if ((getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && large) {
                    holder.label.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                }
                // Constraining both start and end to the parent centers the arc horizontally.
                lp.startToStart = 0;
                lp.endToEnd = 0;

                // Margins are 1% of the parent's current size, so a 1000 by 1800 parent gives 10
                // and 18 pixels. Before the parent is laid out its size is 0, and so are the
                // margins.
                int width = viewParent.getWidth();
                int height = viewParent.getHeight();

                int mH = (int) (width * 0.01);
                int mV = (int) (height * 0.01);
                lp.setMargins(mH, mV, mH, mV);
                holder.arcView.setLayoutParams(lp);

                // The label uses the same preference color and two-line height as mode 0.
                int fontColor = BoardActivity.preferences.getInt("BACK_COLOR_SEC_GRID", resolveColor(2131099684));
                holder.label.setText(String.valueOf(item.get(2)));
                holder.label.setTextColor(fontColor);
                holder.label.getLayoutParams().height = measureTextHeight(holder.label, 2, 2);

                // The whole cell gets its share of the parent's measured height; see
                // fitHeightToCount.
                fitHeightToCount(rowView, viewParent);

                return rowView;
            }

            case 2: {
                ArcGaugeCellHolder holder;
                View rowView;

                // Arc only
                if (convertView == null) {
                    // Arc-only cells inflate their own layout but look up the arc view and label
                    // by the same ids as mode 1.
                    rowView = LayoutInflater.from(getContext())
                            .inflate(arcOnlyLayoutRes, viewParent, false);
                    holder = new ArcGaugeCellHolder();
                    holder.arcView = rowView.findViewById(2131296551);
                    holder.label = rowView.findViewById(2131296607);
                    rowView.setTag(holder);
                } else {
                    holder = (ArcGaugeCellHolder) convertView.getTag();
                    rowView = convertView;
                }

                EcuDataPvLib item = (EcuDataPvLib) getItem(i);

                // The keys, defaults and partial-read behavior here match the labelled arc branch.
                Number min = 0;
                Number max = 255;
                Number value = 0;
                Integer decimal = 0;
                Integer arcImage = 0;
                Integer gaugeStyle = 6;
                Integer warn1 = null;
                Integer warn2 = null;

                try {
                    Number n1 = (Number) item.get("MIN");
                    if (n1 != null) min = n1;

                    Number n2 = (Number) item.get("MAX");
                    if (n2 != null) max = n2;

                    Number n3 = (Number) item.get(3);
                    if (n3 != null) value = n3;

                    Integer n4 = (Integer) item.get("FID_ARC_STYLE");
                    if (n4 != null) gaugeStyle = n4;

                    Integer n5 = (Integer) item.get("FID_ARC_IMAGE");
                    if (n5 != null) arcImage = n5;

                    Integer n6 = (Integer) item.get("FID_WARN1");
                    if (n6 != null) warn1 = n6;

                    Integer n7 = (Integer) item.get("FID_WARN2");
                    if (n7 != null) warn2 = n7;

                    Integer n8 = (Integer) item.get("FID_DECIMAL");
                    if (n8 != null) decimal = n8;

                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                holder.arcView.setMin(min.floatValue());
                holder.arcView.setMax(max.floatValue());
                holder.arcView.setProgress(value.floatValue());
                // A missing warning falls back to min or max, as in mode 1, computed in one step.
                float warn1v = warn1 == null ? min.floatValue() : warn1.intValue();
                float warn2v = warn2 == null ? max.floatValue() : warn2.intValue();
                holder.arcView.setNeedlecolor(Color.WHITE);

                boolean showArc = true;
                if (arcImage.intValue() == 4) showArc = false;
                holder.arcView.setShowArc(showArc);

                boolean showDec = false;
                if (decimal.intValue() == 1) showDec = true;
                holder.arcView.setShowDecimal(showDec);

                holder.arcView.setFinishedStrokeColor(Color.CYAN);
                holder.arcView.setUnfinishedStrokeColor(Color.CYAN);

                // The backgrounds per image style match mode 1, but the sizes go to the separate
                // arcOnly fields of FontSizes, keeping them apart from mode 1's arc sizes. The
                // same class lock guards the writes.
                int bkg;
                synchronized (FontSizes.class) {
                    switch (arcImage.intValue()) {
                        case 2:
                            FontSizes.setArcOnlyTextSize(14.0F);
                            FontSizes.arcOnlyStrokeWidth = 8;
                            bkg = 2131230872;
                            break;
                        case 3:
                            FontSizes.setArcOnlyTextSize(32.0F);
                            FontSizes.arcOnlyStrokeWidth = 8;
                            bkg = 2131230873;
                            break;
                        case 4:
                            FontSizes.setArcOnlyTextSize(22.0F);
                            FontSizes.arcOnlyStrokeWidth = 8;
                            bkg = 2131230874;
                            break;
                        case 5:
                            FontSizes.setArcOnlyTextSize(28.0F);
                            FontSizes.arcOnlyStrokeWidth = 8;
                            bkg = 2131230875;
                            break;
                        case 6:
                            FontSizes.setArcOnlyTextSize(32.0F);
                            FontSizes.arcOnlyStrokeWidth = 8;
                            bkg = 2131230876;
                            break;
                        case 7:
                            FontSizes.setArcOnlyTextSize(18.0F);
                            FontSizes.arcOnlyStrokeWidth = 12;
                            bkg = 2131230845;
                            break;
                        case 8:
                            FontSizes.setArcOnlyTextSize(14.0F);
                            FontSizes.arcOnlyStrokeWidth = 8;
                            bkg = 2131230877;
                            break;
                        default:
                            FontSizes.setArcOnlyTextSize(14.0F);
                            FontSizes.arcOnlyStrokeWidth = 8;
                            bkg = 2131230871;
                            break;
                    }
                }
                holder.arcView.setBackgroundResource(bkg);
                holder.arcView.setGaugeStyle(gaugeStyle);
                holder.arcView.setShowNeedle(true);
                holder.arcView.setShowUnit(true);
                holder.arcView.setStrokeWidth(FontSizes.arcOnlyStrokeWidth);
                holder.arcView.setTextColor(Color.WHITE);
                holder.arcView.setUpText(FontSizes.arcOnlyUpTextSize);
                holder.arcView.setWarn1(warn1v);
                holder.arcView.setWarn2(warn2v);
                holder.arcView.setwarn1color(Color.YELLOW);
                holder.arcView.setwarn2color(Color.RED);
                holder.arcView.setSuffixText(item.getUnits());

                // There is no clamp here. The side is the smaller of the density value and the
                // shorter screen edge, so 440 dpi on a 1080 by 2280 screen gives 440 pixels, and
                // 120 dpi gives 120.
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int dpi = Math.min(dm.densityDpi, Math.min(dm.widthPixels, dm.heightPixels));
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.arcView.getLayoutParams();
                lp.width = (dpi);
                lp.height = (dpi);
                lp.topToTop = 0;

                // When not in landscape and with more than two items, the arc's bottom is pinned
                // to the parent only on large screens; otherwise bottomToBottom keeps its previous
                // value. In landscape, or with at most two items, large screens align the arc's
                // bottom with the label's bottom, and other screens pin it to the parent.
                if ((getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) && getCount() > 2) {
                    if (isLargeScreen()) {
                        lp.bottomToBottom = 0;
                    }
                } else {
                    lp.bottomToBottom = isLargeScreen() ? holder.label.getId() : 0;
                }
                lp.startToStart = 0;
                lp.endToEnd = 0;

                int width = viewParent.getWidth();
                int height = viewParent.getHeight();

                int mH = (int) (width * 0.01);
                // The vertical margin is 4% of the parent's height, so an 1800-pixel parent gives
                // 72, against 1% in mode 1.
                int mV = (int) (height * 0.04);
                lp.setMargins(mH, mV, mH, mV);
                holder.arcView.setLayoutParams(lp);

                holder.label.setText(String.valueOf(item.get(2)));
                // The label takes its color from the BACK_COLOR_SEC_GRID preference and a two-line
                // height.
                int fontColor = BoardActivity.preferences.getInt("BACK_COLOR_SEC_GRID", resolveColor(2131099684));
                holder.label.setText(String.valueOf(item.get(2)));
                holder.label.setTextColor(fontColor);
                holder.label.getLayoutParams().height = measureTextHeight(holder.label, 2, 2);

                fitHeightToCount(rowView, viewParent);

                return rowView;
            }

            default: {
                GaugeCellHolder holder;
                View rowView;

                if (convertView == null) {
                    // On first use, the bar layout is inflated and its eight child views are
                    // cached in a GaugeCellHolder.
                    rowView = LayoutInflater.from(getContext()).inflate(barLayoutRes, viewParent, false);
                    holder = new GaugeCellHolder();
                    holder.icon = rowView.findViewById(2131296552);
                    holder.gauge = rowView.findViewById(2131296553);
                    holder.title = rowView.findViewById(2131296978);
                    holder.valueText = rowView.findViewById(2131296987);
                    holder.maxText = rowView.findViewById(2131296679);
                    holder.minText = rowView.findViewById(2131296682);
                    holder.avgText = rowView.findViewById(2131296391);
                    holder.unitText = rowView.findViewById(2131296983);
                    rowView.setTag(holder);
                } else {
                    holder = (GaugeCellHolder) convertView.getTag();
                    rowView = convertView;
                }

                EcuDataPvLib item = (EcuDataPvLib) getItem(i);

                // The bar reads only the range, the value and FID_DECIMAL; the arc style keys play
                // no part here.
                Number min = 0;
                Number max = 255;
                Number value = 0;
                Integer decimal = 0;

                try {
                    Number n1 = (Number) item.get("MIN");
                    if (n1 != null) min = n1;
                    Number n2 = (Number) item.get("MAX");
                    if (n2 != null) max = n2;
                    Number n3 = (Number) item.get(3);
                    if (n3 != null) value = n3;

                    Integer n8 = (Integer) item.get("FID_DECIMAL");
                    if (n8 != null) decimal = n8;

                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                // color1 and color3 both read BACK_COLOR_GRID and differ only in their fallback
                // resources when the preference is unset. color2 reads BACK_COLOR_SEC_GRID and
                // colors the stroke and every text.
                int color1 = BoardActivity.preferences.getInt("BACK_COLOR_GRID", resolveColor(2131099700));
                int color2 = BoardActivity.preferences.getInt("BACK_COLOR_SEC_GRID", resolveColor(2131100459));
                int color3 = BoardActivity.preferences.getInt("BACK_COLOR_GRID", resolveColor(2131099705));

                // SRC_IN keeps the icon's shape and alpha and paints it entirely in color1.
                final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(
                        color1, PorterDuff.Mode.SRC_IN);
                holder.icon.getDrawable().setColorFilter(colorFilter);

                // setOneItem is true only when the adapter holds exactly one item. The end value
                // is set before the start value and the progress.
                holder.gauge.setOneItem(getCount() == 1);
                holder.gauge.setEndValue(max.floatValue());
                holder.gauge.setStartValue(min.floatValue());
                holder.gauge.setProgress(value.floatValue());

                holder.gauge.setStrokeColor(color2);
                holder.gauge.setDividerColor(color3);
                holder.title.setTextColor(color2);
                holder.avgText.setTextColor(color2);
                holder.avgText.setTextColor(color2);
                holder.minText.setTextColor(color2);
                holder.maxText.setTextColor(color2);

                holder.valueText.setTextColor(color2);
                holder.unitText.setTextColor(color2);

                holder.title.setText(String.valueOf(item.get(2)));
                // The avg text is max halved by integer division, so max 255 shows 127. The min
                // and max texts show their values truncated to whole numbers.
                holder.avgText.setText("avg" + "\n" + max.intValue() / 2);
                holder.minText.setText("min" + "\n" + min.intValue());
                holder.maxText.setText("max" + "\n" + max.intValue());

                // FID_DECIMAL equal to 1 gives one decimal place, and anything else gives a whole
                // number, so 12.36 shows as "12.4" or "12". String.format uses the default locale,
                // so the decimal separator can be a comma.
                boolean low = (decimal.intValue() == 1);

                String strng = "";
                if (low) strng = String.format("%.1f", value.floatValue());
                else strng = String.format("%.0f", value.floatValue());

                holder.valueText.setText(strng);
                holder.unitText.setText(item.getUnits());

                // The title is sized for three lines, one more than the arc labels.
                holder.title.getLayoutParams().height = measureTextHeight(holder.title, 3, 3);

                fitHeightToCount(rowView, viewParent);
                return rowView;
            }
        }
    }

    // --- Helpers ---

    public final boolean isLargeScreen() {
        // Only the large and xlarge size classes count as large; small, normal and undefined
        // return false.
        int screenSize = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public final int resolveColor(int resId) {
        // From API 23 the color is resolved against the context's theme; older versions go through
        // ContextCompat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getContext().getResources().getColor(resId, getContext().getTheme());
        } else {
            return ContextCompat.getColor(getContext(), resId);
        }
    }

    /**
     * Splits the parent's measured height among the visible rows. The count is 1 when the boolean
     * resource is true in landscape; otherwise it is 1 for one item, 2 for two, and 3 for any
     * other count, zero included. Example: a parent measured at 1500 with five items gives rows of
     * 500 pixels.
     */
    public final void fitHeightToCount(View rowView, ViewGroup viewParent) {
        try {
            boolean hasMinWidth = getContext().getResources().getBoolean(2131034118);
            int visibleCount = 1;
            if (!(hasMinWidth && getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                int count = getCount();
                if (count == 2) visibleCount = 2;
                else if (count != 1) visibleCount = 3;
            }
            // getMeasuredHeight is 0 before the parent's first measure pass, so the row height is
            // 0 until a later getView call.
            int parentHeight = viewParent.getMeasuredHeight();
            rowView.getLayoutParams().height = parentHeight / visibleCount;
        } catch (RuntimeException e) {
            e.fillInStackTrace();
            // Runtime failures, such as a missing resource or null layout params, are recorded
            // through CrashReporter and leave the row height unchanged.
            CrashReporter.getInstance().recordException(e);
        }
    }
}
