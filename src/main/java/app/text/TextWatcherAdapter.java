package app.text;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Allows you to only overwrite the callbacks you need to.
 */
public class TextWatcherAdapter implements TextWatcher {
    /**
     * Every callback is an empty body, so a subclass overrides only the ones it needs and the rest
     * do nothing.
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
}
