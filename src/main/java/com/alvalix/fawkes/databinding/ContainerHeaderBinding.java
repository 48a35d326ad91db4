/*
 * Wraps the container-header layout and exposes its root FrameLayout as headerContainer. It has no
 * variables and no observable slots, so setVariable and onFieldChange always return false.
 * executeBindings just clears the single dirty bit that invalidateAll sets. The static inflate and
 * bind methods check the root's layout tag before constructing it.
 */
package com.alvalix.fawkes.databinding;

public class ContainerHeaderBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }

    public ContainerHeaderBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // Zero observable slots, which matches onFieldChange having no cases.
        super(bindingComponent, root, 0);
        // Yields a one-element array, with the tagged root at slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.headerContainer = (android.widget.FrameLayout) bindings[0];
        this.headerContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
        }
        // With no cases in the switch, every variable id is rejected.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Resetting to 0 is all a pass does, so hasPendingBindings is false afterwards.
            mDirtyFlags = 0;
        }
    }
    /**
     * -1 is overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1;
    public final android.widget.FrameLayout headerContainer;
    public static ContainerHeaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContainerHeaderBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ContainerHeaderBinding)android.databinding.DataBindingUtil.<ContainerHeaderBinding>inflate(inflater, com.alvalix.fawkes.R.layout.container_header, root, attachToRoot, bindingComponent);
    }
    public static ContainerHeaderBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContainerHeaderBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.container_header, null, false), bindingComponent);
    }
    public static ContainerHeaderBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ContainerHeaderBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view from another layout fails this tag check and raises a RuntimeException that
        // reports its tag.
        if (!"layout/container_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ContainerHeaderBinding(bindingComponent, view);
    }
}
