/*
 * Reacts to edits in a SearchView's query field by passing the new text to the query listener and
 * by showing or hiding the clear button.
 */
package com.drareren.fenvebex.epu2021.ui.widgets;

import android.text.Editable;
import android.text.TextWatcher;

import com.drareren.fenvebex.epu2021.contacts.ViewUtils;

import kotlin.jvm.internal.Intrinsics;

public final class SearchTextWatcher implements TextWatcher {
    final SearchView searchView;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    SearchTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Only this callback acts. The listener, when set, gets every change, including the change to
     * empty text. After that, non-empty text fades the clear button in, and empty text fades it
     * out to GONE.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Intrinsics.checkNotNullParameter(s, "s");
        SearchView.Listener queryListener = SearchView.getQueryListener(this.searchView);
        if (queryListener != null) {
            queryListener.onTextChanged(s.toString());
        }
        if (s.length() > 0) {
            ViewUtils.INSTANCE.animateHiddenViewsIn(android.R.anim.fade_in, 100, SearchView.getClearButton(this.searchView));
        } else {
            ViewUtils.INSTANCE.animateShowViews(android.R.anim.fade_out, 100, ViewUtils.Visibility.GONE, null, SearchView.getClearButton(this.searchView));
        }
    }
}
