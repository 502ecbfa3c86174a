package com.drareren.fenvebex.epu2021.ui.listing.base;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.binding.ContainerEntityUtilBinding;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.Presentable;

/**
 * Binds a Presentable's title and subtitle into the shared entity container views.
 */
public abstract class ItemViewHolder<T extends Presentable> extends BaseViewHolder<T> {

    private ContainerEntityUtilBinding entityBinding;

    public ItemViewHolder(ViewBinding binding) {
        super(binding);
    }

    @Override
    public void bind(T item) {
        ViewUtils viewUtils = ViewUtils.INSTANCE;
        // entityBinding is never assigned here, so bind relies on it being set before any item is
        // bound.
        viewUtils.setText(entityBinding.title, item.getTitle());
        viewUtils.setText(entityBinding.subtitle, item.getSubtitle());
    }

}
