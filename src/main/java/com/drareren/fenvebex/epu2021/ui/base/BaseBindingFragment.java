package com.drareren.fenvebex.epu2021.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import i.z.b.q;
import i.z.c.k_2;

/**
 * Custom base [Fragment] class that sets up view-binding automatically.
 *
 * [VB] the view-binding class created from the associated layout
 * xml file. Sub classes must specify this type.
 *
 */
public abstract class BaseBindingFragment<VB extends e.u.a> extends Fragment {
    /**
     * Holds the binding only between view creation and view destruction; it is null outside that
     * window.
     */
    private VB binding;
    private final q<LayoutInflater, ViewGroup, Boolean, VB> inflate;

    public BaseBindingFragment(q<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends VB> inflate) {
        this.inflate = (q<LayoutInflater, ViewGroup, Boolean, VB>) (q) inflate;
    }

    /**
     * Must only be called while the view exists, since the stored binding is cleared when the view
     * is torn down.
     */
    public final VB getBinding() {
        VB binding = this.binding;
        k_2.c(binding);
        return binding;
    }

    abstract public void onViewReady(View view);

    @Override
    public void O0(View view, Bundle savedInstanceState) {
        k_2.e(view, "view");
        super.O0(view, savedInstanceState);
        onViewReady(view);
    }

    @Override
    public View t0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        k_2.e(inflater, "inflater");
        // Passes false so the inflated root is not attached to the container here; the fragment
        // returns it instead.
        binding = this.inflate.b(inflater, container, false);
        return getBinding().a();
    }

    @Override
    public void w0() {
        super.w0();
        // Drops the binding after the view is destroyed so the fragment does not keep the old view
        // hierarchy alive.
        binding = null;
    }
}
