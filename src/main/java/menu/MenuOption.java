/*
 * Pairs the text an options dialog lists with an icon id; the list shows the label through
 * toString.
 */
package menu;

/**
 * One entry of an options dialog: its label and its icon.
 */
public final class MenuOption {
    public final String label;
    public final int icon;

    public MenuOption(String label, Integer icon) {
        this.label = label;
        // Unboxing the Integer throws a NullPointerException when icon is null, so callers must
        // always pass an icon.
        this.icon = icon;
    }

    /**
     * The dialog list shows this text.
     */
    @Override
    public String toString() {
        return label;
    }
}
