/*
 * Supplies recipient suggestions from a list of ConnectPerson. Each row shows the person's name in
 * the platform's one-line list item, and the filter keeps people whose name contains the typed
 * mask, ignoring case.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvalix.connectcom.people.ConnectPerson;
import com.tokenautocomplete.FilteredArrayAdapter;

import java.util.List;
import java.util.Locale;

/**
 * Suggestions for the recipient fields: people whose name contains the typed text.
 */
public class ChatRecipientAdapter extends FilteredArrayAdapter<ConnectPerson> {

    public ChatRecipientAdapter(final Context context, final List<ConnectPerson> persons) {
        super(context, android.R.layout.simple_list_item_1, persons);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        // Inflates the platform one-line layout only when no recycled view is passed in.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final ConnectPerson person = getItem(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(person.getName());
        return view;
    }

    @Override
    protected boolean keepObject(final ConnectPerson person, final String mask) {
        final String name = person.getName();
        // Both sides are lowercased in the default locale, so "ann" matches "Joanne"; a person
        // with a null name is never suggested.
        return name != null && name.toLowerCase(Locale.getDefault()).contains(mask.toLowerCase(Locale.getDefault()));
    }
}
