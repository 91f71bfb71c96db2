/*
 * Declares only position, the row's index in its list.
 */
package list;

/**
 * A row that knows its position in the list that shows it.
 */
public interface ItemHolder {
    int position();
}
