/*
 * Shows a person from a MainViewModel in the drawer header: the profile picture or initials, the
 * full name and the location name. setViewModel registers the model in observable slot 0, so its
 * change events come back through onFieldChange and onChangeViewModel as dirty bits.
 * executeBindings takes the bits under the lock. If any of the low three bits is set, it reads
 * viewModel.person with a null check at each step, builds the name text and pushes all three
 * values to their views. The map and photo views are only looked up by id and exposed; nothing
 * here binds values to them.
 */
package com.alvalix.fawkes.databinding;

import com.alvalix.fawkes.R;

public class DrawerHeaderViewBinding extends android.databinding.ViewDataBinding  {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The map and the photo view have no binding tags, so they are mapped by id into slots 4
        // and 5.
        sViewsWithIds.put(R.id.mapUserCity, 4);
        sViewsWithIds.put(R.id.ivProfilePhoto, 5);
    }
    // variables
    private com.alvalix.fawkes.viewmodels.toplevel.MainViewModel mViewModel;

    public DrawerHeaderViewBinding(android.databinding.DataBindingComponent bindingComponent, android.view.View root) {
        // One observable slot, which setViewModel fills.
        super(bindingComponent, root, 1);
        // Six slots: 0 to 3 come from tagged views, and 4 and 5 come from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.drawerHeaderContainer = (android.widget.FrameLayout) bindings[0];
        this.drawerHeaderContainer.setTag(null);
        this.ivProfilePhoto = (com.facebook.drawee.view.SimpleDraweeView) bindings[5];
        this.mapUserCity = (com.google.android.gms.maps.MapView) bindings[4];
        this.profileLayout = (android.widget.RelativeLayout) bindings[1];
        this.profileLayout.setTag(null);
        this.tvLocationCity = (android.widget.TextView) bindings[3];
        this.tvLocationCity.setTag(null);
        this.tvUserName = (android.widget.TextView) bindings[2];
        this.tvUserName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit layout: 0x1 means a new model or field id 0, 0x2 means field id 36, and 0x4
                // means a full refresh. executeBindings tests all three with mask 0x7.
                mDirtyFlags = 0x4L;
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
            // Id 79 is routed to setViewModel; other ids return false.
            case 79 :
                setViewModel((com.alvalix.fawkes.viewmodels.toplevel.MainViewModel) variable);
                return true;
        }
        return false;
    }

    public void setViewModel(com.alvalix.fawkes.viewmodels.toplevel.MainViewModel viewModel) {
        // Moves the slot-0 registration to the new model before storing it, so changes from the
        // model previously registered there no longer reach onChangeViewModel.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 0x1 is inside mask 0x7, so the whole header is recomputed on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public com.alvalix.fawkes.viewmodels.toplevel.MainViewModel getViewModel() {
        return mViewModel;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 holds the MainViewModel passed to setViewModel.
                return onChangeViewModel((com.alvalix.fawkes.viewmodels.toplevel.MainViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.alvalix.fawkes.viewmodels.toplevel.MainViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // Field id 36 sets its own bit 0x2. executeBindings treats it the same as 0x1, because
            // it only tests the combined mask 0x7; other field ids return false.
            case 36: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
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
            // Copying and clearing under the lock keeps any bits raised during the pass for the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the field once, so the whole pass uses one model even if setViewModel runs
        // meanwhile.
        com.alvalix.fawkes.viewmodels.toplevel.MainViewModel viewModel = mViewModel;
        java.lang.String viewModelPersonSurname = null;
        java.lang.String viewModelPersonName = null;
        java.lang.String viewModelPersonNameSurname = null;
        io.swagger.client.model.Person viewModelPerson = null;
        boolean ivSurname = false;
        java.lang.String viewModelPersonSurnameNameTvUserNameAndroidStringEmptyTextViewString = null;
        boolean ivName = false;
        io.swagger.client.model.Location viewModelPersonLocation = null;
        java.lang.String viewModelPersonLocationName = null;

        // Every output depends on person, so any one of the three bits recomputes everything.
        if ((dirtyFlags & 0x7L) != 0) {


                // Each step of viewModel.person.location.name is guarded; a null model or a null
                // person leaves the strings and the location null.
                if (viewModel != null) {
                    // read viewModel.person
                    viewModelPerson = viewModel.getPerson();
                }


                if (viewModelPerson != null) {
                    // read viewModel.person.surname
                    viewModelPersonSurname = viewModelPerson.getSurname();
                    // read viewModel.person.name
                    viewModelPersonName = viewModelPerson.getName();
                    // read viewModel.person.location
                    viewModelPersonLocation = viewModelPerson.getLocation();
                }


                // read (viewModel.person.surname) != null
                ivSurname = (viewModelPersonSurname) != (null);
                // read (viewModel.person.name) != null
                ivName = (viewModelPersonName) != (null);
            if ((dirtyFlags & 0x7L) != 0) {
                if(ivSurname) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if ((dirtyFlags & 0x7L) != 0) {
                if(ivName) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }


                // A null location leaves the city text null.
                if (viewModelPersonLocation != null) {
                    // read viewModel.person.location.name
                    viewModelPersonLocationName = viewModelPersonLocation.getName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

                // read (viewModel.person.name) != null ? viewModel.person.name : ""
                viewModelPersonNameSurname = ((ivName) ? (viewModelPersonName) : (""));

                // read ((viewModel.person.name) != null ? viewModel.person.name : "") + (' ')
                viewModelPersonSurnameNameTvUserNameAndroidStringEmptyTextViewString = ((viewModelPersonNameSurname) + (' '));
                // read ((((viewModel.person.name) != null ? viewModel.person.name : "") + (' ')) + ((viewModel.person.surname) != null ? viewModel.person.surname : ""))
                viewModelPersonSurnameNameTvUserNameAndroidStringEmptyTextViewString = ((viewModelPersonSurnameNameTvUserNameAndroidStringEmptyTextViewString) + (((ivSurname) ? (viewModelPersonSurname) : (""))));
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {
            // Hands the person, which may be null, to setPictureOrInitialsForProfileView for the
            // profile layout.
            com.alvalix.fawkes.databinding.BindingAdaptersKt.setPictureOrInitialsForProfileView(this.profileLayout, viewModelPerson);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvLocationCity, viewModelPersonLocationName);
            // The name text is the name or "", then a space, then the surname or "". For example,
            // name "Ana" with a null surname gives "Ana ", and with no person at all the text is a
            // single space.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvUserName, viewModelPersonSurnameNameTvUserNameAndroidStringEmptyTextViewString);
        }
    }
    /**
     * -1 is replaced by 0x4 through invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1;
    public final android.widget.FrameLayout drawerHeaderContainer;
    public final com.facebook.drawee.view.SimpleDraweeView ivProfilePhoto;
    public final com.google.android.gms.maps.MapView mapUserCity;
    private final android.widget.RelativeLayout profileLayout;
    private final android.widget.TextView tvLocationCity;
    public final android.widget.TextView tvUserName;
    public static DrawerHeaderViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DrawerHeaderViewBinding inflate(android.view.LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return (DrawerHeaderViewBinding)android.databinding.DataBindingUtil.<DrawerHeaderViewBinding>inflate(inflater, com.alvalix.fawkes.R.layout.drawer_header_view, root, attachToRoot, bindingComponent);
    }
    public static DrawerHeaderViewBinding inflate(android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DrawerHeaderViewBinding inflate(android.view.LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent, then lets bind check the root tag.
        return bind(inflater.inflate(com.alvalix.fawkes.R.layout.drawer_header_view, null, false), bindingComponent);
    }
    public static DrawerHeaderViewBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static DrawerHeaderViewBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag does not match this layout's name raises a RuntimeException that
        // reports the tag.
        if (!"layout/drawer_header_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DrawerHeaderViewBinding(bindingComponent, view);
    }
}
