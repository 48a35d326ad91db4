/*
 * Gives typed access to the views of the search_people layout: the root LinearLayout, the query
 * EditText and the search ImageView. Callers get an instance from an inflate overload, which goes
 * through DataBindingUtil or through bind, or by calling bind on a view that is already inflated.
 * The constructor fills the fields from one pass of mapBindings over the tree, then sets the dirty
 * flag and requests a rebind. The layout declares no variables and no observable fields, so the
 * locked dirty flag is the only state that changes after construction, and executeBindings only
 * clears it.
 */
package com.alvalix.fawkes.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvalix.fawkes.R;

/**
 * Binds the people search bar: the query field and its search button.
 */
public class SearchPeopleBinding extends ViewDataBinding {

    /**
     * No included layouts, so null goes to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ties each view id to a slot in the bindings array; slot 0 is kept for the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The edit text takes slot 1 and the button takes slot 2, and the constructor's casts read
        // those same slots.
        sViewsWithIds.put(R.id.people_search_edit_text, 1);
        sViewsWithIds.put(R.id.people_search_button, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.ImageView peopleSearchButton;
    @NonNull
    public final android.widget.EditText peopleSearchEditText;

    public SearchPeopleBinding(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 3 covers the root, the edit text and the button, which are slots 0 to 2.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the layout tag from the root; setRootTag below then attaches this binding to that
        // view.
        this.mboundView0.setTag(null);
        this.peopleSearchButton = (android.widget.ImageView) bindings[2];
        // Assigned from slot 1 after the button from slot 2; the order of these lines does not
        // matter, only the slot numbers do.
        this.peopleSearchEditText = (android.widget.EditText) bindings[1];
        setRootTag(root);
        // Starts with a pending binding pass, which has nothing to write for this layout.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Shares the monitor with hasPendingBindings and executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True between a call to invalidateAll and the binding pass that follows it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every id is rejected with false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // The layout declares no variables.
            return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flag is copied and zeroed together under the lock, so an invalidation that comes
        // later is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // nothing to bind
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @NonNull
    public static SearchPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SearchPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates search_people under root and binds it in one call, attaching only when
        // attachToRoot is true.
        return android.databinding.DataBindingUtil.<SearchPeopleBinding>inflate(inflater, com.alvalix.fawkes.R.layout.search_people, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SearchPeopleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SearchPeopleBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates the layout detached, then passes it through the tag check in bind.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.search_people, null, false), bindingComponent);
    }
    @NonNull
    public static SearchPeopleBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SearchPeopleBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of search_people carries this tag; any other view, including one with a
        // null tag, throws with its tag in the message.
        if (!"layout/search_people_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SearchPeopleBinding(bindingComponent, view);
    }
}
