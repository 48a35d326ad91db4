/*
 * Wraps the past-plans layout, whose only mapped view is the root FrameLayout exposed as
 * container. It keeps one observable slot for a PastPlansViewModel along with dirty bits for it,
 * but binds no expressions, so executeBindings only takes and clears mDirtyFlags. The static
 * inflate and bind methods create it, checking the root's layout tag first.
 */
package com.alvalix.fawkes.databinding;

public class ActivityPastPlansBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no id table, only the tagged root is mapped, into slot 0 of a one-element array.
        sViewsWithIds = null;
    }

    public ActivityPastPlansBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One observable slot, slot 0, which onFieldChange routes to onChangeViewModel.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.container = (android.widget.FrameLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full-refresh bit; bit 0x1 is reserved for view-model field
                // changes.
                mDirtyFlags = 0x2L;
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
            // Id 79 returns true without storing anything; every other id returns false.
            case 79 :
                return true;
        }
        return false;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.PastPlansViewModel viewModel) {
    }
    public com.alvalix.fawkes.viewmodels.PastPlansViewModel getViewModel() {
        return null;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.PastPlansViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.PastPlansViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        // Field id 0 sets bit 0x1, so hasPendingBindings reports true until the
                        // next executeBindings; other field ids return false.
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Resetting the bits under the lock is the whole effect of a pass, so
            // hasPendingBindings turns false afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * -1 marks every bit until the constructor's invalidateAll sets 0x2.
     */
    private long mDirtyFlags = -1;
    public final android.widget.FrameLayout container;
    public static ActivityPastPlansBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPastPlansBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (ActivityPastPlansBinding)android.databinding.DataBindingUtil.<ActivityPastPlansBinding>inflate(inflater, com.alvalix.fawkes.R.layout.activity_past_plans, root, attachToRoot, bindingComponent);
    }
    public static ActivityPastPlansBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPastPlansBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.activity_past_plans, null, false), bindingComponent);
    }
    public static ActivityPastPlansBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ActivityPastPlansBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag differs from this layout's name is rejected with a RuntimeException
        // that reports the tag.
        if (!"layout/activity_past_plans_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPastPlansBinding(bindingComponent, view);
    }
}
