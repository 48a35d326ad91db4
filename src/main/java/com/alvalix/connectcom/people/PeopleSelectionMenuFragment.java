/*
 * Shows the selection-options menu layout and lets a caller set the number shown in its count text
 * view. adjustCount reads the view kept from onCreateView, so it may only be called once that view
 * has been created.
 */
package com.alvalix.connectcom.people;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.connectcom.R;

import roboguice.fragment.RoboFragment;

public class PeopleSelectionMenuFragment extends RoboFragment {

    private View contentView;

    public static PeopleSelectionMenuFragment create() {
        return new PeopleSelectionMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.selection_options_menu, container, false);

        return contentView;
    }

    /**
     * Turns the count into decimal text, for example 3 becomes "3".
     */
    public void adjustCount(final int count) {
        ((TextView) contentView.findViewById(R.id.count_text_view)).setText(String.valueOf(count));
    }
}
