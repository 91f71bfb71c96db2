package app.snackbar;

/**
 * One entry of the snackbar queue that SnackbarCallback times out.
 */
public final class SnackbarRecord {
}
