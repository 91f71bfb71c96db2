package app.sources;

/**
 * A source of data that a SourceWrapper holds.
 */
public interface DataSource {
}
