/*
 * Builds and restyles Android views in code: selection and enabled states for button rows, list
 * dividers, and a full-screen image preview dialog. The state methods walk each button's whole
 * view tree with setSelectedRecursively and setEnabledRecursively, so icons and labels inside a
 * button change state along with it. markClicked selects one child of a row and clears every
 * sibling. Both dialog factories share buildPreviewContent and differ only in background colour,
 * so any view added there appears in both dialogs.
 */
package com.alvalix.connectcom.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvalix.connectcom.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * Static view helpers: selection states of button rows, list dividers, and the full-screen image
 * preview dialog.
 */
public class ConnectUIUtils {

    /**
     * Parsed once when the class loads, in ARGB hex: "#cc000000" is black at alpha 0xcc (about 80%
     * opaque), and "#f2ffffff" is nearly opaque white.
     */
    private static final int DIVIDER_COLOR = Color.parseColor("#e5e5e5");
    private static final int PREVIEW_BACKGROUND_COLOR = Color.parseColor("#cc000000");
    private static final int BUTTON_BACKGROUND_COLOR = Color.parseColor("#f2ffffff");
    private static final int CONNECT_BLUE = Color.parseColor("#21b6d7");

    /**
     * Static helpers only, so no instances.
     */
    private ConnectUIUtils() {
    }

    /**
     * Shows a hidden view and hides a shown one; hidden views keep their space (INVISIBLE).
     */
    public static void toggleButton(View view) {
        if (view == null) {
            return;
        }
        // A GONE view is not VISIBLE either, so it also becomes VISIBLE.
        view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Marks the view as the selected one among its siblings (a segmented row of buttons).
     *
     * @return the view's index in its parent, 0 when it has no parent.
     */
    public static int markClicked(View view) {
        if (view == null) {
            return 0;
        }
        // Without a ViewGroup parent only the view itself is selected, and the returned 0 cannot
        // be told apart from clicking the first child.
        if (!(view.getParent() instanceof ViewGroup)) {
            view.setSelected(true);
            return 0;
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = 0;
        // Every child is set, not just the clicked one, so the previous selection is cleared;
        // clicking the third of four buttons deselects children 0, 1 and 3 and returns 2.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            boolean isClicked = child == view;
            setSelectedRecursively(child, isClicked);
            if (isClicked) {
                index = i;
            }
        }
        return index;
    }

    /**
     * A 1dp light gray line between rows.
     */
    public static void setListViewDividerColor(ListView listView) {
        if (listView == null) {
            return;
        }
        listView.setDivider(new ColorDrawable(DIVIDER_COLOR));
        // Math.max keeps the divider visible on low-density screens, where 1dp could otherwise
        // round to 0 pixels.
        listView.setDividerHeight(Math.max(1, ConnectImageUtils.dipToPixels(listView.getContext(), 1)));
    }

    /**
     * Highlights a button and its children, keeping it clickable.
     */
    public static void setSelected(ViewGroup button) {
        if (button == null) {
            return;
        }
        // Both flags are set on every descendant, so a button that disable greyed out becomes
        // clickable again here.
        setEnabledRecursively(button, true);
        setSelectedRecursively(button, true);
    }

    /**
     * Greys out a button and its children and makes it unclickable.
     */
    public static void disable(ViewGroup button) {
        if (button == null) {
            return;
        }
        setSelectedRecursively(button, false);
        setEnabledRecursively(button, false);
    }

    /**
     * Back to the normal, clickable and unselected state.
     */
    public static void enable(ViewGroup button) {
        if (button == null) {
            return;
        }
        setSelectedRecursively(button, false);
        setEnabledRecursively(button, true);
    }

    /**
     * Full-screen image preview over a dimmed background. See buildPreviewContent for its views.
     */
    public static Dialog getDialogForPreviewImage(Context context) {
        // The translucent theme lets the activity show through, so the dimming comes only from the
        // background colour passed to buildPreviewContent.
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(buildPreviewContent(context, PREVIEW_BACKGROUND_COLOR));
        return dialog;
    }

    /**
     * The same preview with a fully transparent background.
     */
    public static Dialog getTransparentDialog(Context context) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(buildPreviewContent(context, Color.TRANSPARENT));
        return dialog;
    }

    /**
     * The preview's views, with the ids that the callers look up:
     * dialog_background (LinearLayout, tapping it closes the dialog), chat_image_preview
     * (ImageViewTouch), prevent_closing_dialog, download_image_button and
     * cancel_image_preview_options_button (TextViews of the options popup) and
     * download_image_progress_container (RelativeLayout with a spinner, hidden).
     */
    private static View buildPreviewContent(Context context, int backgroundColor) {
        // 16dp converted once. The option buttons use it on every side, while preventClosing uses
        // half of it above and below.
        int padding = ConnectImageUtils.dipToPixels(context, 16);

        LinearLayout background = new LinearLayout(context);
        background.setId(R.id.dialog_background);
        background.setOrientation(LinearLayout.VERTICAL);
        background.setGravity(Gravity.CENTER);
        background.setBackgroundColor(backgroundColor);
        background.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageViewTouch image = new ImageViewTouch(context, null);
        image.setId(R.id.chat_image_preview);
        image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // A height of 0 with weight 1 gives the image all the vertical space the other children
        // leave, which keeps the option buttons on screen.
        background.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        RelativeLayout progressContainer = new RelativeLayout(context);
        progressContainer.setId(R.id.download_image_progress_container);
        // GONE, not INVISIBLE, so the spinner row takes no space until a caller shows it.
        progressContainer.setVisibility(View.GONE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressContainer.addView(progressBar, progressParams);
        background.addView(progressContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // No text is set on this view here.
        TextView preventClosing = new TextView(context);
        preventClosing.setId(R.id.prevent_closing_dialog);
        preventClosing.setBackgroundColor(BUTTON_BACKGROUND_COLOR);
        preventClosing.setPadding(padding, padding / 2, padding, padding / 2);
        background.addView(preventClosing, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Children stack top to bottom in the order added: image, spinner row, preventClosing,
        // Download, Cancel.
        background.addView(createOptionButton(context, R.id.download_image_button, "Download", padding));
        background.addView(createOptionButton(context, R.id.cancel_image_preview_options_button, "Cancel", padding));
        return background;
    }

    private static TextView createOptionButton(Context context, int id, String text, int padding) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setTextColor(CONNECT_BLUE);
        // Sized in sp, so the text follows the user's font-scale setting.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(BUTTON_BACKGROUND_COLOR);
        button.setPadding(padding, padding, padding, padding);
        button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return button;
    }

    /**
     * Sets the view before its children and recurses once per level of the tree, reaching every
     * descendant.
     */
    private static void setSelectedRecursively(View view, boolean selected) {
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSelectedRecursively(group.getChildAt(i), selected);
            }
        }
    }

    /**
     * Same walk as setSelectedRecursively, applied to the enabled flag.
     */
    private static void setEnabledRecursively(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledRecursively(group.getChildAt(i), enabled);
            }
        }
    }
}
