/*
 * Draws one contact source as a list row: logo, name, add button, loading spinner and active
 * switch, with visibility chosen from a SourceState. configure rebinds everything, so one instance
 * can be recycled for any source. Button and switch events are forwarded to the
 * InteractionListener passed in. setDynamicText lets the owner replace the add button label after
 * configure, for example with a price.
 */
package com.alvalix.connectcom.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.sources.SourceDialogs;
import com.alvalix.connectcom.sources.SourceState;
import com.alvalix.connectcom.sources.SourceView;

import roboguice.util.Ln;

public class PeopleSourcesRow extends FrameLayout implements SourceView {

    final private ImageView logo;
    final private TextView name;
    final private TextView addButton;
    final private ProgressBar progLoading;
    final private Switch toggle;

    /**
     * Inflates the row layout into this FrameLayout and caches the child views, so configure does
     * no lookups.
     */
    public PeopleSourcesRow(final Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.settings_people_source_row, this, true);
        logo = ((ImageView) findViewById(R.id.logo));
        name = ((TextView) findViewById(R.id.name));
        addButton = ((TextView) findViewById(R.id.add_button));
        progLoading = ((ProgressBar) findViewById(R.id.loading_source));
        toggle = ((Switch) findViewById(R.id.toggle));
    }

    @Override
    public void configure(final Info source, SourceState status, final InteractionListener listener) {
        logo.setBackgroundResource(source.getBackgroundResource());
        logo.setImageDrawable(getResources().getDrawable(source.getImageDrawable()));
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        name.setText(getContext().getString(source.getNameResource()));
        // The add button shows only when the source is neither linked nor loading, the spinner
        // only while loading, and the switch only when linked.
        addButton.setVisibility(status.isLinked() ? GONE: status.isLoading() ? GONE : VISIBLE);
        progLoading.setVisibility(status.isLoading() ? VISIBLE: GONE);
        toggle.setVisibility(status.isLinked() ? VISIBLE: GONE);
        // The old listener is cleared before setChecked, so restoring the checked state on a
        // recycled row does not call onToggleActive for this source or a previous one.
        toggle.setOnCheckedChangeListener(null);
        toggle.setChecked(status.isActive());
        // The add button is enabled only when SourceDialogs has a dialog for this source.
        addButton.setEnabled(SourceDialogs.hasDialog(source.getAuthSource()));
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Ln.d("onAddSource: %s", source.getAuthSource());
                listener.onAddSource(source);
            }
        });
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
                Ln.d("onToggleActive: %s -> %s", source, value);
                listener.onToggleActive(source, value);
            }
        });
    }

    public void setDynamicText(String value) {
        addButton.setText(value);
    }
}
