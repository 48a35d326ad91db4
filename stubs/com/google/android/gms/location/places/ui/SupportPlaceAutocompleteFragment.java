// Stand-in for Google Play services' SupportPlaceAutocompleteFragment (not served): a search field; a tap
// starts the PlaceAutocomplete screen, and its result reaches the listener (see PlaceAutocomplete).
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;

/**
 * A plain field with no clear button, unlike Google's fragment, which shows one beside the search
 * text.
 */
public class SupportPlaceAutocompleteFragment extends Fragment {

    private static final int REQUEST_CODE_AUTOCOMPLETE = 30421;

    private EditText searchInput;
    private AutocompleteFilter filter;
    private CharSequence hint;
    private CharSequence text;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        searchInput = new EditText(inflater.getContext());
        searchInput.setFocusable(false);
        searchInput.setHint(hint);
        searchInput.setText(text);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAutocomplete();
            }
        });
        return searchInput;
    }

    @Override
    public void onDestroyView() {
        searchInput = null;
        super.onDestroyView();
    }

    public void setFilter(AutocompleteFilter filter) {
        this.filter = filter;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (searchInput != null) {
            searchInput.setHint(hint);
        }
    }

    public void setText(CharSequence text) {
        this.text = text;
        if (searchInput != null) {
            searchInput.setText(text);
        }
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void startAutocomplete() {
        try {
            Intent intent = new PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                    .setFilter(filter)
                    .build(getActivity());
            startActivityForResult(intent, REQUEST_CODE_AUTOCOMPLETE);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(PlaceAutocomplete.getStatus(getActivity(), null));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_AUTOCOMPLETE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(getActivity(), data);
            if (place != null) {
                setText(place.getName());
                if (listener != null) {
                    listener.onPlaceSelected(place);
                }
            }
        } else if (resultCode == PlaceAutocomplete.RESULT_ERROR && listener != null) {
            listener.onError(PlaceAutocomplete.getStatus(getActivity(), data));
        }
    }
}
