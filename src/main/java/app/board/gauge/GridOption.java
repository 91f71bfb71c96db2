/*
 * Immutable description of one grid entry: three resource ids to display, plus the view id used to
 * route its tap.
 */
package app.board.gauge;

/**
 * One entry of a main-screen option grid: icon, title and description resources, and the view id
 * that the tap routing tests.
 */
public final class GridOption {
    public final int icon;
    public final int title;
    public final int description;
    public final int id;

    public GridOption(int icon, int title, int description, int id) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.id = id;
    }
}
