/*
 * Links a row to the Owner that receives select calls with the row's position.
 */
package app.board.gauge;

/**
 * A row holder whose clicks select a position in the list that owns it.
 */
public final class GaugeViewHolder {
    public Owner owner;

    public interface Owner {
        void select(int position);
    }
}
