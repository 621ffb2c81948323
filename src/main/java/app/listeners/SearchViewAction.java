/*
 * A Runnable that performs one of four actions on a stored Material SearchView, chosen by the int
 * type: two static SearchView helpers, show, or a focus-and-keyboard request.
 */
package app.listeners;

import com.google.android.material.search.SearchView;

public final class SearchViewAction implements Runnable {

    /**
     * 0 calls SearchView.d, 1 calls show, 2 calls SearchView.h, and any other value calls
     * requestFocusAndShowKeyboardIfNeeded.
     */
    public final int type;
    public final SearchView searchView;

    public SearchViewAction(SearchView searchView, int i) {
        this.type = i;
        this.searchView = searchView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                SearchView.d(this.searchView);
                return;
            case 1:
                this.searchView.show();
                return;
            case 2:
                SearchView.h(this.searchView);
                return;
            default:
                this.searchView.requestFocusAndShowKeyboardIfNeeded();
                return;
        }
    }
}
