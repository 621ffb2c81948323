/*
 * Click listener bound to a Material SearchView: onClick passes the search view and the clicked
 * view to SearchView.g for mode 0, SearchView.c for mode 1, and SearchView.b for any other mode.
 */
package app.listeners;

import android.view.View;

import com.google.android.material.search.SearchView;

public final class SearchViewClickListener implements View.OnClickListener {

    public final int mode;
    public final SearchView searchView;

    public SearchViewClickListener(SearchView searchView, int i) {
        this.mode = i;
        this.searchView = searchView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.mode;
        SearchView searchView = this.searchView;
        switch (i) {
            case 0:
                SearchView.g(searchView, view);
                return;
            case 1:
                SearchView.c(searchView, view);
                return;
            default:
                SearchView.b(searchView, view);
                return;
        }
    }
}
