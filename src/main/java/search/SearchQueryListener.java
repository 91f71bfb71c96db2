/*
 * Connects an action bar SearchView to the code list of LoadDtcActivity, so typing filters through
 * the activity's adapter.
 */
package search;

import androidx.appcompat.widget.SearchView;

import com.ralvavio.main.almelio.activity.LoadDtcActivity;

/**
 * The action bar search of LoadDtcActivity: every change of the query filters the code list
 * through the adapter's filter; an empty query brings all rows back. Submitting only closes the
 * keyboard.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final LoadDtcActivity activity;
    public final SearchView searchView;

    public SearchQueryListener(LoadDtcActivity activity, int kind, SearchView searchView) {
        this.activity = activity;
        this.searchView = searchView;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        searchView.clearFocus();
        // Returning true marks the submit as handled, so SearchView does not run its own default
        // submit action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The activity's adapter must already be set before the first keystroke. Filtering runs
        // asynchronously, so rows change only once the filter publishes.
        activity.adapter.getFilter().filter(newText);
        return true;
    }
}
