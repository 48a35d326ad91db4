/*
 * Supplies square thumbnail ImageViews for the photo paths in imageFiles. getView reuses a
 * recycled view when one is offered and otherwise creates one sized from the 80 dp constants. It
 * then tags the view with its path and hands loading to PicassoImageUtils through loadPicture.
 * dpToPx converts the dp constants to pixels for both the layout size and the load width.
 */
package com.alvalix.connectcom.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvalix.connectcom.R;
import com.alvalix.connectcom.util.PicassoImageUtils;

import java.util.List;

public class SharedPhotosImageAdapter extends BaseAdapter
{
    private final Context mContext;
    /**
     * The caller's list is stored as given, not copied, so later changes to it change what
     * getCount and getItem report.
     */
    public final List<String> imageFiles;

    private final int THUMBANIL_WIDTH = 80;
    private final int THUMBANIL_HEIGHT = 80;

    public SharedPhotosImageAdapter(Context c, List<String> searchImages)
    {
        mContext = c;
        imageFiles = searchImages;

    }

    public int getCount()
    {
        return imageFiles.size();
    }

    public String getItem(int position)
    {
        return imageFiles.get(position);
    }

    /**
     * Every item reports id 0, whatever its position.
     */
    public long getItemId(int position)
    {
        return 0;
    }

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageView imageView;

        // Only new views get layout params and CENTER_CROP; a recycled view already carries them
        // from when it was first created.
        if (convertView == null)
        {  // if it's not recycled, initialize some attributes
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(dpToPx(mContext, THUMBANIL_WIDTH), dpToPx(mContext, THUMBANIL_HEIGHT)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        else
        {
            imageView = (ImageView) convertView;
        }

        String urlPath = getItem(position);
        // The path is stored on the view under the R.string.image_url key, replacing the path of
        // whatever position a recycled view showed before.
        imageView.setTag(R.string.image_url, urlPath);

        loadPicture(urlPath, imageView, R.drawable.icon_photos_gray, imageView.getContext());

        return imageView;
    }

    private void loadPicture(String profilePictureURL, ImageView imageView, int placeholder, Context context)
    {
        // A null or empty path requests no load at all.
        if (profilePictureURL != null && profilePictureURL.length() > 0)
        {
            PicassoImageUtils.setLocalOrExternalImageWithPlaceholder(profilePictureURL, context, imageView, 0, dpToPx(context, THUMBANIL_WIDTH), placeholder);
        }
    }

    private int dpToPx(Context context, int dp)
    {
        // For example, 80 dp at density 2.0 gives 160 px and at 1.5 gives 120 px; Math.round
        // settles fractional results, so 80 × 1.33 = 106.4 becomes 106.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float)dp * density);
    }
}
