package app.events;

/**
 * Something that holds a DataSource.
 */
public interface SourceHolder {
}
