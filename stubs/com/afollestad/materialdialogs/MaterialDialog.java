// Stand-in for material-dialogs' MaterialDialog (the served 0.9.x aar needs the old Android support
// libraries, which are not served): a dialog built by its Builder from a message, a custom view or
// a list of items, and up to three buttons. A tap on an item or a button without a callback
// closes the dialog; with a callback, the button leaves that to the callback.
package com.afollestad.materialdialogs;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class MaterialDialog extends Dialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface ListCallback {
        void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text);
    }

    protected MaterialDialog(Builder builder) {
        super(builder.context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                builder.context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (builder.content != null) {
            TextView content = new TextView(builder.context);
            content.setText(builder.content);
            content.setPadding(padding, padding, padding, padding);
            layout.addView(content);
        }
        if (builder.customView != null) {
            if (builder.customView.getParent() != null) {
                ((ViewGroup) builder.customView.getParent()).removeView(builder.customView);
            }
            layout.addView(builder.customView);
        }
        if (builder.items != null) {
            for (int i = 0; i < builder.items.length; i++) {
                int position = i;
                TextView item = new TextView(builder.context);
                item.setText(builder.items[i]);
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(v -> {
                    if (builder.listCallback != null) {
                        builder.listCallback.onSelection(this, v, position, builder.items[position]);
                    }
                    dismiss();
                });
                layout.addView(item);
            }
        }
        LinearLayout buttons = new LinearLayout(builder.context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        addButton(buttons, builder.neutralText, builder.onNeutral, DialogAction.NEUTRAL);
        addButton(buttons, builder.negativeText, null, DialogAction.NEGATIVE);
        addButton(buttons, builder.positiveText, builder.onPositive, DialogAction.POSITIVE);
        if (buttons.getChildCount() > 0) {
            layout.addView(buttons);
        }
        ScrollView scroll = new ScrollView(builder.context);
        scroll.addView(layout);
        setContentView(scroll);
    }

    private void addButton(LinearLayout buttons, CharSequence text, SingleButtonCallback callback, DialogAction action) {
        if (text == null) {
            return;
        }
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, action);
            } else {
                dismiss();
            }
        });
        buttons.addView(button);
    }

    public static class Builder {
        protected final Context context;
        protected CharSequence content;
        protected View customView;
        protected CharSequence[] items;
        protected ListCallback listCallback;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected CharSequence neutralText;
        protected SingleButtonCallback onPositive;
        protected SingleButtonCallback onNeutral;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder customView(View view, boolean wrapInScrollView) {
            this.customView = view;
            return this;
        }

        public Builder items(int itemsRes) {
            this.items = context.getResources().getTextArray(itemsRes);
            return this;
        }

        public Builder itemsCallback(ListCallback callback) {
            this.listCallback = callback;
            return this;
        }

        public Builder positiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder neutralText(CharSequence text) {
            this.neutralText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            this.onNeutral = callback;
            return this;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = new MaterialDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
