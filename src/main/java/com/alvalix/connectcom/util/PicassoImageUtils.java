/*
 * Gathers Picasso helpers for profile and activity images: shared Transformation instances, tinted
 * arc ShapeDrawables used as placeholders, query strings that request an image size, and a
 * name-based choice of one of six default profile drawables. The loaders take a string that is
 * either a remote address or a local file path and start a Picasso request for it. loadPicture
 * also attaches a callback, so a failed sized URL falls back to the name-based default drawable.
 */
package com.alvalix.connectcom.util;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.widget.ImageView;

import com.alvalix.connectcom.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.Random;

public class PicassoImageUtils {

  /**
   * ARGB colour set on the Paint of all seven arc placeholders in the static block below.
   */
  private static final int PLACEHOLDER_COLOR = 0xFFEEEEEE;

  public static final Transformation CIRCLE_TRANSFORMATION           = new CircleTransform();
  public static final Transformation PROFILE_MAP_CIRCLE_TRANSFORMATION = new MapCircleTransform();
  public static final Transformation ACTIVITY_IMAGE_TRANSFORMATION   = new ActivityImageTransform(1024, 768);
  public static final Transformation LEFT_HALF_MOON                  = new LeftHalfMoonTransformation();
  public static final Transformation RIGHT_HALF_MOON                 = new RightHalfMoonTransformation();
  public static final Transformation RIGHT_UPPER_QUARTER_MOON        = new RightUpperQuarterMoonTransformation();
  public static final Transformation RIGHT_LOWER_QUARTER_MOON        = new RightLowerQuarterMoonTransformation();
  public static final Transformation LEFT_UPPER_QUARTER_MOON         = new LeftUpperQuarterMoonTransformation();
  public static final Transformation LEFT_LOWER_QUARTER_MOON         = new LeftLowerQuarterMoonTransformation();
  /**
   * ArcShape takes a start angle and a sweep in degrees, measured clockwise from the 3 o'clock
   * direction as in Canvas.drawArc.
   */
  public static final ShapeDrawable  RIGHT_HALF_PLACEHOLDER       = new ShapeDrawable(new ArcShape(0, 180));
  public static final ShapeDrawable  LEFT_HALF_PLACEHOLDER        = new ShapeDrawable(new ArcShape(180, 180));
  public static final ShapeDrawable  FULL_PLACEHOLDER             = new ShapeDrawable(new ArcShape(0, 360));
  public static final ShapeDrawable  RIGHT_UPPER_QUARTER_PLACEHOLDER = new ShapeDrawable(new ArcShape(0, 90));
  public static final ShapeDrawable  RIGHT_LOWER_QUARTER_PLACEHOLDER = new ShapeDrawable(new ArcShape(90, 90));
  public static final ShapeDrawable  LEFT_UPPER_QUARTER_PLACEHOLDER  = new ShapeDrawable(new ArcShape(270, 90));
  public static final ShapeDrawable  LEFT_LOWER_QUARTER_PLACEHOLDER  = new ShapeDrawable(new ArcShape(180, 90));

  /**
   * Query strings that getSizedUrl appends after removing any existing query; each one asks for
   * equal width and height.
   */
  public static class ImageSize {

    public static String SMALL = "?width=50&height=50";
    public static String MEDIUM = "?width=80&height=80";
    public static String MAP_PREVIEW = "?width=100&height=100";
    public static String LARGE = "?width=200&height=200";
    public static String EXTRA_LARGE = "?width=400&height=400";
  }

  static {
    // Static initialisers run in source order, so the drawables above already exist when their
    // paints are coloured here.
    FULL_PLACEHOLDER.getPaint().setColor(PLACEHOLDER_COLOR);
    RIGHT_HALF_PLACEHOLDER.getPaint().setColor(PLACEHOLDER_COLOR);
    LEFT_HALF_PLACEHOLDER.getPaint().setColor(PLACEHOLDER_COLOR);
    RIGHT_UPPER_QUARTER_PLACEHOLDER.getPaint().setColor(PLACEHOLDER_COLOR);
    RIGHT_LOWER_QUARTER_PLACEHOLDER.getPaint().setColor(PLACEHOLDER_COLOR);
    LEFT_UPPER_QUARTER_PLACEHOLDER.getPaint().setColor(PLACEHOLDER_COLOR);
    LEFT_LOWER_QUARTER_PLACEHOLDER.getPaint().setColor(PLACEHOLDER_COLOR);
  }

  private static final Random RANDOM = new Random();
  /**
   * Circle-cropped defaults, indexed 0 to 5. They line up with PLACEHOLDERS_SQUARED, and both
   * lookups use the same hash modulo 6, so a name picks the same numbered picture in both arrays.
   */
  private static final int[] PLACEHOLDERS
      = new int[]{
      R.drawable.icon_photo_profile_1_circle,
      R.drawable.icon_photo_profile_2_circle,
      R.drawable.icon_photo_profile_3_circle,
      R.drawable.icon_photo_profile_4_circle,
      R.drawable.icon_photo_profile_5_circle,
      R.drawable.icon_photo_profile_6_circle
  };

  private static final int[] PLACEHOLDERS_SQUARED
      = new int[]{
      R.drawable.icon_photo_profile_1,
      R.drawable.icon_photo_profile_2,
      R.drawable.icon_photo_profile_3,
      R.drawable.icon_photo_profile_4,
      R.drawable.icon_photo_profile_5,
      R.drawable.icon_photo_profile_6
  };

  /**
   * The choice depends on the name, not on chance: the same name always yields the same drawable.
   * Example: "a" has hashCode 97, and 97 % 6 = 1 gives the second entry; a null name gives the
   * first.
   */
  public static int getRandomPlaceholderId(String personName) {
    int index;
    if (personName == null) {
      index = 0;
    } else {
      index = Math.abs(personName.hashCode()) % PLACEHOLDERS.length;
    }
    return PLACEHOLDERS[index];
  }

  public static int getRandomPlaceholderSquaredId(String personName) {
    int index;
    if (personName == null) {
      index = 0;
    } else {
      index = Math.abs(personName.hashCode()) % PLACEHOLDERS_SQUARED.length;
    }
    return PLACEHOLDERS_SQUARED[index];
  }

  /**
   * There is no bounds handling: position must be 0 to 5, or an ArrayIndexOutOfBoundsException is
   * thrown.
   */
  public static int getPlaceholderSquared(int position) {
    return PLACEHOLDERS_SQUARED[position];
  }

  /**
   * Keeps the text before the first '?' and appends imageSize. Example: "p/a.jpg?v=2" with MEDIUM
   * becomes "p/a.jpg?width=80&height=80". A string without '?' is kept whole, and a null URL
   * returns null.
   */
  public static String getSizedUrl(String profileUrl, String imageSize) {
    String sizedUrl = null;
    if (profileUrl != null) {
      String[] parsedUrl = profileUrl.split("\\?");
      sizedUrl = parsedUrl[0] + imageSize;
    }
    return sizedUrl;
  }

  /**
   * Uses the string as a remote address when ImageUtils.checkIfUrl accepts it, and otherwise as a
   * file path. Only the file branch resizes. The parameters arrive height first, but resize takes
   * width first.
   */
  public static void setLocalOrExternalImage(String profilePictureURL,
                                              final Context ctx,
                                              ImageView imageView,
                                              int height,
                                              int width) {
    if (ImageUtils.checkIfUrl(profilePictureURL)) {
      Picasso.with(ctx).load(profilePictureURL).into(imageView);
    } else {
      File imgFile = new File(profilePictureURL);
      Picasso.with(ctx).load(imgFile).resize(width, height).into(imageView);
    }
  }

  /**
   * Makes the same source choice as above, but both branches resize and show placeholderId while
   * loading.
   */
  public static void setLocalOrExternalImageWithPlaceholder(String profilePictureURL,
                                                             final Context ctx,
                                                             ImageView imageView,
                                                             int height,
                                                             int width,
                                                             int placeholderId) {
    if (ImageUtils.checkIfUrl(profilePictureURL)) {
      Picasso.with(ctx).load(profilePictureURL).resize(width, height).placeholder(placeholderId).into(imageView);
    } else {
      File imgFile = new File(profilePictureURL);
      Picasso.with(ctx).load(imgFile).resize(width, height).placeholder(placeholderId).into(imageView);
    }
  }

  /**
   * Delivers the bitmap to a Picasso Target instead of a view. The map_infowindow_background_gray
   * drawable is used both while loading and on failure.
   */
  public static void setLocalOrExternalImage(String profilePictureURL,
                                              final Context ctx,
                                              Target target,
                                              int height,
                                              int width) {
    if (ImageUtils.checkIfUrl(profilePictureURL)) {
      Picasso.with(ctx)
             .load(profilePictureURL)
             .placeholder(R.drawable.map_infowindow_background_gray)
             .error(R.drawable.map_infowindow_background_gray)
             .resize(width, height)
             .into(target);
    } else {
      File imgFile = new File(profilePictureURL);
      Picasso.with(ctx)
             .load(imgFile)
             .placeholder(R.drawable.map_infowindow_background_gray)
             .error(R.drawable.map_infowindow_background_gray)
             .resize(width, height)
             .into(target);
    }
  }

  /**
   * A non-empty URL is requested at MEDIUM size. A null or empty one loads the squared default
   * drawable chosen from shortName. On failure the circle default is set as the error drawable,
   * and onError calls this method again with a null URL, so the retry loads the name-based
   * default.
   */
  public static void loadPicture(final Context context,
                                  String profilePictureURL,
                                  final ImageView imageView,
                                  final Transformation transformation,
                                  final int placeholderId,
                                  final String shortName) {
    RequestCreator picasso;

    if (profilePictureURL != null && profilePictureURL.length() > 0) {
      picasso = Picasso.with(context).load(PicassoImageUtils.getSizedUrl(profilePictureURL, ImageSize.MEDIUM));
    }
    else {
      picasso = Picasso.with(context).load(getRandomPlaceholderSquaredId(shortName));
    }
    // Resource ids are positive, so zero or less means no placeholder. placeholder() changes the
    // same RequestCreator, so its return value does not need to be kept.
    if (placeholderId > 0) {
      picasso.placeholder(placeholderId);
    }

    if (transformation != null) {
      picasso = picasso.transform(transformation);
    }

    picasso.error(getRandomPlaceholderId(shortName))
            .into(imageView, new Callback() {
              @Override
              public void onSuccess() {
                Picasso.with(context).cancelRequest(imageView);
              }

              @Override
              public void onError() {
                PicassoImageUtils.loadPicture(context, null, imageView, transformation, placeholderId, shortName);
              }
            });
  }
}
