package app.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Adapter for a list of items, each shown by a {@link BindingViewHolder} inflated from one layout.
 */
public abstract class BindingAdapter<T> extends RecyclerView.Adapter<BindingViewHolder<T>> {

    /**
     * Never null: setItems turns null into an empty list, so getItemCount and onBindViewHolder
     * need no null check.
     */
    private List<T> items = new ArrayList<>();

    private Function1<ClickedItem<T>, Unit> onItemClickListener;

    /**
     * Create the holder for a freshly inflated item view.
     */
    protected abstract BindingViewHolder<T> createViewHolder(View itemView);

    /**
     * The layout inflated for every item.
     */
    @LayoutRes
    protected abstract int getItemLayoutId();

    /**
     * This is the adapter's own list; changing it without calling refreshItems leaves the rows out
     * of step with it.
     */
    public List<T> getItems() {
        return items;
    }

    /**
     * Keeps a copy of the list (the items themselves are shared) and rebinds every row; null
     * empties the list.
     */
    public void setItems(List<T> items) {
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
        refreshItems();
    }

    /**
     * Rebinds every row, e.g. after the items' own state was changed.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    /**
     * Called with the item, its view and its position when a row is clicked.
     */
    public void setOnItemClickListener(Function1<ClickedItem<T>, Unit> listener) {
        onItemClickListener = listener;
    }

    @Override
    public BindingViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the layout's params apply, and attachToRoot is false because the
        // RecyclerView adds the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        return createViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BindingViewHolder<T> holder, int position) {
        // The click reports the item bound here, but the position read at click time, which is
        // NO_POSITION (-1) while the row is being removed.
        final T item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(view -> {
            // The listener is read at click time, so one set after binding still applies.
            Function1<ClickedItem<T>, Unit> listener = onItemClickListener;
            if (listener != null) {
                listener.invoke(new ClickedItem<>(item, view, holder.getBindingAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
