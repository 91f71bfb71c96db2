package app.board.gauge;

import java.util.IllegalFormatException;

/**
 * Turns a speedometer value into its text with the item's FMT pattern; an empty or unfitting
 * pattern shows the value without decimals.
 */
public final class SpeedTextFormatter {
    public final String format;

    public SpeedTextFormatter(String format) {
        this.format = format;
    }

    public CharSequence format(float value) {
        if (format != null && !format.isEmpty()) {
            try {
                return String.format(format, value);
            } catch (IllegalFormatException e) {
                e.fillInStackTrace();
            }
        }
        return String.format("%.0f", value);
    }
}
