/*
 * Collapsible search bar. Expanding slides the search button aside and brings in the cancel
 * button, shows the keyboard and focuses the field. Collapsing clears the text, slides both
 * buttons back, hides the keyboard and moves focus away. Expansion starts from the search button
 * or from the field gaining focus, and collapse starts from the cancel button or the back key. A
 * text watcher fades a delete button in and out with the field's content, and the keyboard's
 * editor action passes a non-empty query to the listener. searchExpanded is the shared state that
 * keeps focus-driven expansion from repeating.
 */
package com.fenvebex.key4eventslibs.widgets.search;

import static app.view.ViewExtensionsKt.setGone;
import static app.view.ViewExtensionsKt.setVisible;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import kotlin.Unit;

import com.drareren.fenvebex.epu2021.R;
import app.text.TextWatcherAdapter;
import com.drareren.fenvebex.epu2021.contacts.AppUtils;
import app.util.ViewAnimationBuilder;

public final class SearchView extends LinearLayout {

  private EditText editTextSearch;
  private ImageButton buttonSearch;
  private ImageButton buttonCancel;
  private ImageButton buttonDelete;

  /**
   * Set only through setOnSearchListener and possibly null, so every callback is guarded.
   */
  private @Nullable OnSearchListener listener;

  private boolean searchExpanded;

  public SearchView(Context context, AttributeSet attrs) {
    super(context, attrs);

    inflate(getContext(), R.layout.view_search, this);

    initViews();

    initClickListeners();

    initListeners();
  }

  public void enableSearch() {
    editTextSearch.setEnabled(true);
  }

  public void disableSearchIfEmpty() {
    // A field that still holds a query stays enabled. Only an empty field is disabled.
    if (editTextSearch.getText().length() == 0) {
      editTextSearch.setEnabled(false);
    }
  }

  /**
   * Expanded state is kept from expandSearch to collapseSearch, since the search button's offset
   * stays zero until its animation starts on the next frame.
   */
  public boolean isSearchExpanded() {
    return searchExpanded;
  }

  /**
   * Moves the search button left by its own width and returns the cancel button to zero offset,
   * mirroring the offsets set in collapseSearch. For a 48 px button, the search button ends at
   * -48.
   */
  public void expandSearch() {
    searchExpanded = true;

    //noinspection ResultOfMethodCallIgnored
    buttonSearch.animate()
        .setDuration(250)
        .translationX(- buttonSearch.getWidth());

    //noinspection ResultOfMethodCallIgnored
    buttonCancel.animate()
        .setDuration(250)
        .translationX(0);

    // The field gets focus only after expansion has begun, so the focus listener sees the search
    // expanded and does not expand again.
    AppUtils.INSTANCE.setKeyboardVisible(getContext(), editTextSearch, true);

    editTextSearch.requestFocus();

    if (listener != null) {
      listener.onSearchOpened();
    }
  }

  public void collapseSearch() {
    // Cleared first, so the focus changes that follow see the search as collapsed.
    searchExpanded = false;

    // Re-enables the field in case disableSearchIfEmpty disabled it, so the next expansion can
    // take input.
    enableSearch();

    // Clearing fires the text watcher, which fades the delete button out.
    editTextSearch.getText().clear();

    buttonSearch.animate()
        .translationX(0)
        .setDuration(250)
        .start();

    // The cancel button is pushed right by its own width, e.g. 48 px, while the search button
    // returns to 0.
    buttonCancel.animate()
        .translationX(buttonCancel.getWidth())
        .setDuration(250)
        .start();

    AppUtils.INSTANCE.setKeyboardVisible(getContext(), editTextSearch, false);

    // Asks for focus on this layout rather than on the field.
    requestFocus();

    if (listener != null) {
      listener.onSearchClosed();
    }
  }

  public void setOnSearchListener(final OnSearchListener listener) {
    this.listener = listener;
  }

  public String getSearchText() {
    return editTextSearch.getText().toString();
  }

  private void initViews() {
    editTextSearch = findViewById(R.id.editTextSearch);
    buttonSearch = findViewById(R.id.buttonSearch);
    buttonCancel = findViewById(R.id.buttonCancel);
    buttonDelete = findViewById(R.id.buttonDelete);
  }

  private void initClickListeners() {
    buttonSearch.setOnClickListener(this::onSearchClicked);

    buttonCancel.setOnClickListener(this::onCancelClicked);

    buttonDelete.setOnClickListener(this::onDeleteClicked);
  }

  private void initListeners() {
    setupFocusListener();

    setupTextWatcher();

    setupKeyListener();

    setupEditorActionListener();
  }
  
  private void setupEditorActionListener() {
    // Returning true consumes the action, so an empty field does nothing. With text, the query is
    // sent to the listener, the keyboard hides, and false lets default action handling run as
    // well.
    editTextSearch.setOnEditorActionListener((textView, actionId, event) -> {
      Editable                 editTextSearchContent = editTextSearch.getText();
      if (editTextSearchContent.length() > 0) {
        if (listener != null) {
          listener.onSearchTextChanged(editTextSearchContent.toString());
        }

        AppUtils.INSTANCE.setKeyboardVisible(getContext(), editTextSearch, false);

        return false;
      }

      return true;
    });
  }

  private void setupTextWatcher() {
    editTextSearch.addTextChangedListener(new TextWatcherAdapter() {

      // s is the whole field content after the change, so each edit re-decides the delete button.
      @Override public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        updateDeleteButton(s);
      }
    });
  }

  private void updateDeleteButton(@Nullable CharSequence text) {
    // Null and zero-length text both count as empty.
    final boolean notEmpty = text != null && text.length() > 0;
    if (notEmpty) {
      showDeleteButton();
    } else {
      hideDeleteButton();
    }
  }

  private void showDeleteButton() {
    // isShown guards against restarting the fade. Typing a second character leaves an already
    // visible button alone.
    if (!buttonDelete.isShown()) {
      ViewAnimationBuilder animationBuilder = new ViewAnimationBuilder(android.R.anim.fade_in);
      animationBuilder.setViews(new View[] {buttonDelete});
      animationBuilder.setDuration(250);
      // The button becomes visible when the fade-in starts, so the animation is seen.
      animationBuilder.setStartListener(this::onShowDeleteAnimationStart);
      animationBuilder.start();
    }
  }

  private Unit onShowDeleteAnimationStart() {
    setVisible(buttonDelete);
    return Unit.INSTANCE;
  }

  private void hideDeleteButton() {
    if (buttonDelete.isShown()) {
      ViewAnimationBuilder animationBuilder = new ViewAnimationBuilder(android.R.anim.fade_out);
      animationBuilder.setViews(new View[] {buttonDelete});
      animationBuilder.setDuration(250);
      // The button is set gone only after the fade-out ends, so it stays visible while fading.
      animationBuilder.setEndListener(this::onHideDeleteAnimationEnd);
      animationBuilder.start();
    }
  }

  private Unit onHideDeleteAnimationEnd() {
    setGone(buttonDelete);
    return Unit.INSTANCE;
  }

  private void setupKeyListener() {
    editTextSearch.setOnKeyListener((view, keyCode, event) -> {
      // Only the release of the back key counts, and only while the field is focused. The press
      // and all other keys return false and keep their default handling. callOnClick runs the same
      // collapse as tapping cancel.
      if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
        if (editTextSearch.isFocused()) {
          buttonCancel.callOnClick();

          return true;
        }
      }

      return false;
    });
  }

  private void onDeleteClicked(final View view) {
    editTextSearch.getText().clear();
  }

  private void onCancelClicked(final View view) {
    collapseSearch();
  }

  private void onSearchClicked(final View view) {
    expandSearch();
  }

  private void setupFocusListener() {
    editTextSearch.setOnFocusChangeListener((view, hasFocus) -> {
      // Gaining focus expands the bar only while it is collapsed. Losing focus never collapses it.
      if (!isSearchExpanded() && hasFocus) {
        expandSearch();
      }
    });
  }
}
