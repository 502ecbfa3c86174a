/*
 * Fragment base that inflates its view binding in onCreateView, exposes it through getBinding
 * while the view exists and clears it in onDestroyView. Subclasses supply the inflate function and
 * do their setup in onViewReady, which onViewCreated calls once the binding is set.
 */
package com.drareren.fenvebex.epu2021.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/**
 * Custom base [Fragment] class that sets up view-binding automatically.
 *
 * [VB] the view-binding class created from the associated layout
 * xml file. Sub classes must specify this type.
 *
 */
public abstract class BaseBindingFragment<VB extends ViewBinding> extends Fragment {
    private VB binding;
    private final Function3<LayoutInflater, ViewGroup, Boolean, VB> inflate;

    public BaseBindingFragment(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflate) {
        // Unchecked cast narrows the wildcard function type so invoke returns VB directly.
        this.inflate = (Function3<LayoutInflater, ViewGroup, Boolean, VB>) (Function3) inflate;
    }

    public final VB getBinding() {
        VB binding = this.binding;
        // Throws when called before onCreateView or after onDestroyView, while binding is null.
        Intrinsics.checkNotNull(binding);
        return binding;
    }

    abstract public void onViewReady(View view);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        onViewReady(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container.
        binding = this.inflate.invoke(inflater, container, false);
        return getBinding().getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null;
    }
}
