/*
 * Base view holder: subclasses keep the item view given at construction and fill it from one model
 * in bind.
 */
package app.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BindingViewHolder<T> extends RecyclerView.ViewHolder {

    public BindingViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Bind the model to the view.
     */
    public abstract void bind(T model);
}
