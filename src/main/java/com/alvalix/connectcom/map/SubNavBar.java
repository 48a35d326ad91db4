package com.alvalix.connectcom.map;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvalix.connectcom.search.DataFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of equally wide buttons, one per data filter, titled with the filter's title. The view's
 * children are the buttons in the order they were added.
 */
public class SubNavBar {

    public static class SubNavBuilder {

        private final Context context;
        private final List<DataFilter> dataFilters = new ArrayList<DataFilter>();
        private final List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

        public SubNavBuilder(Context context) {
            this.context = context;
        }

        public SubNavBuilder addButton(DataFilter dataFilter, View.OnClickListener listener) {
            dataFilters.add(dataFilter);
            listeners.add(listener);
            return this;
        }

        /**
         * Makes the row for the given parent; the caller adds it to the parent.
         */
        public View populateView(ViewGroup parent) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < dataFilters.size(); i++) {
                TextView button = new TextView(context);
                button.setText(dataFilters.get(i).getDataFilterLabel().getTitle());
                button.setGravity(Gravity.CENTER);
                button.setClickable(true);
                button.setOnClickListener(listeners.get(i));
                row.addView(button, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            return row;
        }
    }
}
