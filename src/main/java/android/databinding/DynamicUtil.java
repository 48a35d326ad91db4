package android.databinding;

public class DynamicUtil {
    @SuppressWarnings("deprecation")
    public static int getColorFromResource(final android.view.View root, final int resourceId) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            return root.getContext().getColor(resourceId);
        }
        else {
            return root.getResources().getColor(resourceId);
        }
    }
}
