/*
 * Draws clustered map markers for ConnectLocation items as bitmaps rendered from inflated layouts,
 * picking the layout by the item's location type key and by size. Every cluster, even one of a
 * single item, is drawn as a cluster. Its marker starts hidden and is shown once Picasso delivers
 * the first item's circular profile picture, placeholder or error image, which updateMarker
 * composes with the item count. targetKeeper holds those Picasso targets strongly until a final
 * callback, since Picasso keeps only weak references to targets. renderSelectedMarker and
 * renderDefaultMarker instead return a descriptor at once, with the image loaded straight into the
 * layout's ImageView.
 */
package com.alvalix.connectcom.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.util.PicassoImageUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;

import roboguice.util.Ln;

public class LocationClusterRenderer extends DefaultClusterRenderer<ConnectLocation>
{
	private final Context context;
	private final ClusterManager<ConnectLocation> clusterManager;
	private final int LOAD_IMAGE_SIZE = 300;

	private static final boolean SHOULD_ANIMATE = false;

	/**
	 * Pixel diameters from dimension resources, truncated to int; updateMarker compares its
	 * dimension with the regular one to choose the small or large layout.
	 */
	private final int STANDARD_DIMENSION;
	private final int SELECTED_DIMENSION;

	private String cacheDir;
	/**
	 * Strong references to in-flight Picasso targets; each leaves in onBitmapLoaded or
	 * onBitmapFailed.
	 */
	public HashSet<Target> targetKeeper;
	private GoogleMap map;

	public LocationClusterRenderer(Context context, GoogleMap map, ClusterManager<ConnectLocation> clusterManager)
	{
		super(context, map, clusterManager);

		this.context = context;
		STANDARD_DIMENSION = (int) context.getResources().getDimension(R.dimen.map_marker_photo_diameter);
		SELECTED_DIMENSION = (int) context.getResources().getDimension(R.dimen.map_marker_selected_photo_diameter);
		cacheDir = context.getApplicationContext().getCacheDir().getAbsolutePath();
		this.map = map;
		this.clusterManager = clusterManager;
		this.targetKeeper = new HashSet<Target>();
	}

	private static Bitmap drawableToBitmap(Drawable drawable)
	{
		if (drawable instanceof BitmapDrawable)
		{
			return ((BitmapDrawable)drawable).getBitmap();
		}

		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap;
	}

	/**
	 * SELECTED_DIMENSION differs from the regular diameter, so keys 0, 1 and 2 get their large
	 * layouts.
	 */
	public BitmapDescriptor renderSelectedMarker(ConnectLocation connectConnection, int numClusterItems)
	{
		Bitmap bitmap = updateMarker(connectConnection, numClusterItems, SELECTED_DIMENSION);
		BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

		return markerDescriptor;
	}

	/**
	 * STANDARD_DIMENSION equals the regular diameter, so the small layouts are used.
	 */
	public BitmapDescriptor renderDefaultMarker(ConnectLocation connectConnection, int numClusterItems)
	{
		Bitmap bitmap = updateMarker(connectConnection, numClusterItems, STANDARD_DIMENSION);
		BitmapDescriptor markerDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

		return markerDescriptor;
	}

	/**
	 * Keys 1 and 2 share one pair of layouts, key 0 the home pair, and key 3 one layout at any
	 * size; e.g. key 2 at selected size inflates map_marker_recent_large. Any other key leaves
	 * markerLayout at 0, which is passed to inflate as is.
	 */
	private View getMarkerLayoutByLocationType(int locationTypeKey, boolean isRegularSize)
	{
		int markerLayout = 0;
		switch (locationTypeKey)
		{
			case 1:
			case 2:
				if (isRegularSize)
				{
					markerLayout = R.layout.map_marker_recent;
				}
				else
				{
					markerLayout = R.layout.map_marker_recent_large;
				}
				break;

			case 0:
				if (isRegularSize)
				{
					markerLayout = R.layout.map_marker_home;
				}
				else
				{
					markerLayout = R.layout.map_marker_home_large;
				}
				break;

			case 3:
				markerLayout = R.layout.map_marker_realtime;
				break;
		}
		// No parent: the view is never attached, so updateMarker measures, lays out and draws it
		// by hand.
		return LayoutInflater.from(context).inflate(markerLayout, null);
	}

	@Override
	protected boolean shouldRenderAsCluster(Cluster<ConnectLocation> cluster)
	{
		// Returning true sends even single items through onBeforeClusterRendered and
		// onClusterRendered, and so through the image loading below.
		return true;
	}

	@Override
	protected void onBeforeClusterRendered(Cluster<ConnectLocation> cluster, MarkerOptions markerOptions)
	{
		// Keep the marker hidden until its image is set
		markerOptions.visible(false);
	}


	@Override
	protected void onClusterRendered(final Cluster<ConnectLocation> cluster, final Marker marker)
	{
		super.onClusterRendered(cluster, marker);
		// The marker shows only the first item's picture; the number comes from cluster.getSize().
		final ConnectLocation location = cluster.getItems().iterator().next();
		final Target target = new Target()
		{
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom)
			{
				if (bitmap != null)
				{
					try
					{
						Bitmap newMarker = updateMarker(location, bitmap, cluster.getSize(), STANDARD_DIMENSION);
						marker.setIcon(BitmapDescriptorFactory.fromBitmap(newMarker));
						// The marker stays hidden from onBeforeClusterRendered until one of these
						// callbacks succeeds.
						marker.setVisible(true);
					}
					catch (IllegalArgumentException e)
					{
						// createBitmap throws IllegalArgumentException for a zero width or height;
						// it is logged and the marker keeps its previous icon and visibility.
						Ln.w("Warning: " + e.getLocalizedMessage());
					}
				}
				// Released whether or not a bitmap arrived, so the set does not keep finished
				// targets.
				targetKeeper.remove(this);
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable)
			{
				try
				{
					// errorDrawable is the image given to error() below.
					Bitmap newMarker = updateMarker(location, ((BitmapDrawable) errorDrawable).getBitmap(), cluster.getSize(), STANDARD_DIMENSION);
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(newMarker));
					marker.setVisible(true);
				}
				catch (IllegalArgumentException e)
				{
					Ln.w("Warning: " + e.getLocalizedMessage());
				}
				targetKeeper.remove(this);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable)
			{
				try
				{
					// Shows the placeholder at once; the target stays in targetKeeper until a
					// final callback.
					Bitmap newMarker = updateMarker(location, ((BitmapDrawable) placeHolderDrawable).getBitmap(), cluster.getSize(), STANDARD_DIMENSION);
					marker.setIcon(BitmapDescriptorFactory.fromBitmap(newMarker));
					marker.setVisible(true);
				}
				catch (IllegalArgumentException e)
				{
					Ln.w("Warning: " + e.getLocalizedMessage());
				}
			}

			@Override
			public boolean equals(Object o)
			{
				// Identity equality keeps every target a distinct entry in targetKeeper, even two
				// for the same cluster.
				return this == o;
			}

		};
		// Picasso calls no final callback when there is no URL at all, so such a target is not kept.
		if (location.getProfilePictureUrl() != null)
		{
			targetKeeper.add(target);
		}
		// The URL is sized to MEDIUM and the result cropped by CIRCLE_TRANSFORMATION before it
		// reaches the target.
		Picasso.with(context)
				.load(PicassoImageUtils.getSizedUrl(location.getProfilePictureUrl(), PicassoImageUtils.ImageSize.MEDIUM))
				.transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
				.placeholder(PicassoImageUtils.getRandomPlaceholderId(location.getUserName()))
				.error(PicassoImageUtils.getRandomPlaceholderId(location.getUserName()))
				.into(target);
	}

	/**
	 * Inflates a fresh layout for each call, sets the count and the given image, measures it
	 * unconstrained, lays it out at that size and draws it into an ARGB_8888 bitmap of the same
	 * size, so no view state carries over between markers.
	 */
	protected Bitmap updateMarker (ConnectLocation location, Bitmap image, int numClusterItems, int dimension)
	{
		// Get Layout Environment Objects that we need (image, text and the container)
		boolean isRegularSize = (dimension == (int) context.getResources().getDimension(R.dimen.map_marker_photo_diameter));
		View layout = getMarkerLayoutByLocationType(location.getLocationTypeKey(),isRegularSize);
		RelativeLayout container = (RelativeLayout) layout.findViewById(R.id.marker);
		ImageView img = (ImageView) layout.findViewById(R.id.image);
		TextView markerNumber = (TextView) layout.findViewById(R.id.text);

		// Set the number on the cluster marker
		if (numClusterItems > 1)
		{
			markerNumber.setText(String.valueOf(numClusterItems));
			markerNumber.setVisibility(View.VISIBLE);
		}
		else
		{
			markerNumber.setVisibility(View.GONE);
		}

		// Set the image on the marker
		img.setImageBitmap(image);

		// Add marker attributes so we can get the pixel width/height of the marker
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED lets the container take its natural size; without measure and layout the
		// measured size would stay 0 and createBitmap would throw.
		container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());

		// Create the bitmap needed to add to google maps sdk
		Bitmap bitmap = Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		container.draw(canvas);

		return bitmap;
	}

	/**
	 * Used by renderSelectedMarker and renderDefaultMarker: Picasso fills the ImageView
	 * asynchronously, so the bitmap drawn here holds only what the view shows at draw time, such
	 * as the placeholder or an image already in Picasso's memory cache.
	 */
	protected Bitmap updateMarker(ConnectLocation location, int numClusterItems, int dimension)
	{
		// Get Layout Environment Objects that we need (image, text and the container)
		boolean isRegularSize = (dimension == (int) context.getResources().getDimension(R.dimen.map_marker_photo_diameter));
		View layout = getMarkerLayoutByLocationType(location.getLocationTypeKey(), isRegularSize);
		RelativeLayout container = (RelativeLayout) layout.findViewById(R.id.marker);
		ImageView img = (ImageView) layout.findViewById(R.id.image);
		TextView markerNumber = (TextView) layout.findViewById(R.id.text);

		// Set the number on the cluster marker
		if (numClusterItems > 1)
		{
			markerNumber.setText(String.valueOf(numClusterItems));
			markerNumber.setVisibility(View.VISIBLE);
		}
		else
		{
			markerNumber.setVisibility(View.GONE);
		}

		// Set the image on the marker
		Picasso.with(context)
				.load(PicassoImageUtils.getSizedUrl(location.getProfilePictureUrl(), PicassoImageUtils.ImageSize.MEDIUM))
				.transform(PicassoImageUtils.CIRCLE_TRANSFORMATION)
				.placeholder(PicassoImageUtils.getRandomPlaceholderId(location.getUserName()))
				.error(PicassoImageUtils.getRandomPlaceholderId(location.getUserName()))
				.into(img);

		// Add marker attributes so we can get the pixel width/height of the marker
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// Measured after into(), so the size includes whatever image Picasso set synchronously.
		container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());

		// Create the bitmap needed to add to google maps sdk
		Bitmap bitmap = Bitmap.createBitmap(container.getMeasuredWidth(), container.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		container.draw(canvas);

		return bitmap;
	}
}
