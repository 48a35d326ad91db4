package com.alvalix.connectcom.groups;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvalix.connectcom.R;

/**
 * Share picker that uses its own layout instead of AlertDialog buttons. Taps are forwarded to the
 * host activity.
 */
public class GroupLinkSharingDialogFragment extends DialogFragment implements View.OnClickListener{

    private OnGroupLinkSharingFragmentListener hostActivity;

	/**
	 * Prevents a second show() while the dialog is open, for example after a double tap. It is set
	 * in show(), reset in onDismiss and not saved in instance state.
	 */
	private boolean shown;

    public interface OnGroupLinkSharingFragmentListener {
        public void onShareViaEmailButtonClicked();
        public void onShareViaSMSButtonClicked();
        public void onShareViaFacebookButtonClicked();
    }

    public GroupLinkSharingDialogFragment(){}

	/**
	 * Sets up a new group link sharing fragment.
	 * @return An instance of a group link sharing fragment.
	 */
	public static GroupLinkSharingDialogFragment newInstance() {
		return new GroupLinkSharingDialogFragment();
	}

	/**
	 * Wrapper around DialogFragment::show() that ignores the call
	 * while this fragment is already shown.
	 * @param manager The FragmentManager handling this fragment.
	 * @param tag The tag for this fragment.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		if (!shown) {
			super.show(manager, tag);
			shown = true;
		}
	}

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);


        // Cast the host activity to our defined
        // listener so we can forward the button clicks
        try {
            // Fails at attach time if the host cannot take the share callbacks.
            hostActivity = (OnGroupLinkSharingFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnGroupLinkSharingFragmentListener");
        }
    }

    @Override
    public void onDetach(){
        super.onDetach();

        hostActivity = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Get needed UI elements
        View fragmentView = View.inflate(getActivity(), R.layout.popup_share_group_link, null);
        // The buttons are plain views in the custom layout, so the dialog does not close on its
        // own when one is tapped.
        builder.setView(fragmentView);

        configureUI(fragmentView);

        return builder.create();
    }

	/**
	 * Removes the dialog (if present), and sets the shown flag to false.
	 * @param dialog The DialogInterface owning this view.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Reset before dismissing so the next show() call is accepted again.
		shown = false;
		super.onDismiss(dialog);
	}

    private void configureUI(View rootView){

        // Set all onclick listener
        ((TextView) rootView.findViewById(R.id.popup_share_group_link_cancel)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.popup_share_group_link_email)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.popup_share_group_link_facebook)).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.popup_share_group_link_sms)).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Only cancel dismisses. Share taps leave the dialog open, and closing it is up to the
        // host.
        if(v.getId() == R.id.popup_share_group_link_cancel){
            dismiss();
        }
        else if(v.getId() == R.id.popup_share_group_link_email){
            hostActivity.onShareViaEmailButtonClicked();
        }
        else if(v.getId() == R.id.popup_share_group_link_facebook){
            hostActivity.onShareViaFacebookButtonClicked();
        }
        else if(v.getId() == R.id.popup_share_group_link_sms){
            hostActivity.onShareViaSMSButtonClicked();
        }
    }

}
