package com.alvalix.connectcom.map;

import android.os.Bundle;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * The callback fires from both onActivityCreated and onResume, so onMapReady can run several times
 * for one map.
 */
public class CustomMapFragment extends SupportMapFragment
{
	private MapCallback callback;

	@Override
	public void onResume()
	{
		super.onResume();
		// Get the callback to the map so it knows it is ready and can continue.
		if (callback != null)
		{
			callback.onMapReady(getMap());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Get the callback to the map so it knows it is ready and can continue.
		if (callback != null)
		{
			callback.onMapReady(getMap());
		}
	}

	/**
	 * Set this before onActivityCreated, or the first onMapReady call is skipped.
	 */
	public void setMapCallback(MapCallback callback)
	{
		this.callback = callback;
	}

	public interface MapCallback
	{
		void onMapReady(GoogleMap map);
	}
}
