/*
 * Finds the shared entity container inside the row by id and binds it. Each bind then shows the
 * note icon when the item has a body and the star icon when the item is chosen.
 */
package com.drareren.fenvebex.epu2021.ui.listing.base;

import androidx.viewbinding.ViewBinding;

import com.drareren.fenvebex.epu2021.R;
import com.drareren.fenvebex.epu2021.binding.ContainerEntityUtilBinding;
import com.drareren.fenvebex.epu2021.contacts.ViewUtils;
import com.drareren.fenvebex.epu2021.model.Presentable;

/**
 * Binds a Presentable's marks (its note and its favourite) into the shared entity container views.
 */
public abstract class ItemViewHolder<T extends Presentable> extends BaseViewHolder<T> {

    private ContainerEntityUtilBinding entityBinding;

    public ItemViewHolder(ViewBinding binding) {
        super(binding);
        // The row layout must contain a view with id containerEntityUtil; it is looked up once,
        // when the holder is built.
        entityBinding = ContainerEntityUtilBinding.bind(binding.getRoot().findViewById(R.id.containerEntityUtil));
    }

    @Override
    public void bind(T item) {
        ViewUtils viewUtils = ViewUtils.INSTANCE;
        viewUtils.setVisible(entityBinding.noteIcon, item.hasBody());
        viewUtils.setVisible(entityBinding.starIcon, item.isChosen());
    }

}
