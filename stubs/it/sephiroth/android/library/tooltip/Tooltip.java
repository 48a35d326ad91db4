// Stand-in for target-tooltip (not served): shows a text bubble next to an anchor view, in the
// activity's content frame, after the show delay; it closes on a tap (when the close policy allows)
// or when its timeout runs out, and tells its callback.
package it.sephiroth.android.library.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    /** Removes every tooltip shown in the context's activity. */
    public static void removeAll(Context context) {
        ViewGroup content = contentOf(context);
        if (content == null) {
            return;
        }
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof TooltipViewImpl) {
                ((TooltipViewImpl) child).remove();
            }
        }
    }

    static ViewGroup contentOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return null;
        }
        return (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public interface TooltipView {
        void show();

        void hide();

        void remove();
    }

    public interface Callback {
        void onTooltipClose(TooltipView tooltip, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        void onTooltipHidden(TooltipView view);
    }

    public static final class AnimationBuilder {

        public static final AnimationBuilder DEFAULT = new AnimationBuilder(8, 400);
        public static final AnimationBuilder SLOW = new AnimationBuilder(4, 600);

        final int radius;
        final long duration;

        private AnimationBuilder(int radius, long duration) {
            this.radius = radius;
            this.duration = duration;
        }
    }

    public static final class ClosePolicy {

        boolean insideConsume;
        boolean insideClose;
        boolean outsideConsume;
        boolean outsideClose;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        /**
         * In this stub the outside flags and both consume flags are stored but never read, so
         * outside taps never close the tooltip, unlike the library, which acts on them.
         */
        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    public static final class Builder {

        final int id;
        View anchor;
        Gravity gravity = Gravity.LEFT;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeTimeout;
        long activateDelay;
        long showDelay;
        CharSequence text;
        int maxWidth = -1;
        /**
         * arrow, overlay, floatingAnimation and styleId are stored but never read in this stub,
         * which always draws a plain dark rounded box, unlike the library, which draws the arrow
         * and overlay, animates the bubble and applies the style.
         */
        boolean arrow = true;
        boolean overlay = true;
        AnimationBuilder floatingAnimation;
        Callback callback;
        int styleId;
        boolean built;

        public Builder(int id) {
            this.id = id;
        }

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy, long timeoutMillis) {
            this.closePolicy = policy;
            this.closeTimeout = timeoutMillis;
            return this;
        }

        public Builder activateDelay(long millis) {
            this.activateDelay = millis;
            return this;
        }

        public Builder showDelay(long millis) {
            this.showDelay = millis;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder withArrow(boolean arrow) {
            this.arrow = arrow;
            return this;
        }

        public Builder withOverlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animation) {
            this.floatingAnimation = animation;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder build() {
            if (anchor == null) {
                throw new IllegalStateException("A tooltip needs an anchor view");
            }
            built = true;
            return this;
        }
    }

    private static final class TooltipViewImpl extends TextView implements TooltipView {

        private final Builder builder;
        private final long createdAt = android.os.SystemClock.uptimeMillis();
        private boolean attached;
        private boolean closed;

        private final Runnable showRunnable = new Runnable() {
            @Override
            public void run() {
                attach();
            }
        };

        private final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                close(false, false);
            }
        };

        TooltipViewImpl(Context context, Builder builder) {
            super(context);
            this.builder = builder;
            setText(builder.text);
            setTextColor(Color.WHITE);
            int padding = Math.round(8 * getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xE6333333);
            background.setCornerRadius(padding);
            setBackground(background);
            if (builder.maxWidth > 0) {
                setMaxWidth(builder.maxWidth);
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean active = android.os.SystemClock.uptimeMillis() - createdAt >= TooltipViewImpl.this.builder.activateDelay;
                    if (active && TooltipViewImpl.this.builder.closePolicy.insideClose) {
                        close(true, true);
                    }
                }
            });
        }

        @Override
        public void show() {
            if (!builder.built) {
                throw new IllegalStateException("Builder.build() was not called");
            }
            builder.anchor.postDelayed(showRunnable, builder.showDelay);
        }

        private void attach() {
            ViewGroup content = contentOf(builder.anchor.getContext());
            if (closed || content == null || builder.anchor.getWindowToken() == null) {
                if (builder.callback != null) {
                    builder.callback.onTooltipFailed(this);
                }
                return;
            }
            content.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            attached = true;
            post(new Runnable() {
                @Override
                public void run() {
                    position();
                }
            });
            if (builder.closeTimeout > 0) {
                postDelayed(timeoutRunnable, builder.closeTimeout);
            }
            if (builder.callback != null) {
                builder.callback.onTooltipShown(this);
            }
        }

        /** Places the bubble on the requested side of the anchor, in content-frame coordinates. */
        private void position() {
            ViewGroup content = (ViewGroup) getParent();
            if (content == null) {
                return;
            }
            int[] anchorAt = new int[2];
            int[] contentAt = new int[2];
            builder.anchor.getLocationInWindow(anchorAt);
            content.getLocationInWindow(contentAt);
            float left = anchorAt[0] - contentAt[0];
            float top = anchorAt[1] - contentAt[1];
            int anchorWidth = builder.anchor.getWidth();
            int anchorHeight = builder.anchor.getHeight();
            float x;
            float y;
            switch (builder.gravity) {
                case LEFT:
                    x = left - getWidth();
                    y = top + (anchorHeight - getHeight()) / 2f;
                    break;
                case RIGHT:
                    x = left + anchorWidth;
                    y = top + (anchorHeight - getHeight()) / 2f;
                    break;
                case TOP:
                    x = left + (anchorWidth - getWidth()) / 2f;
                    y = top - getHeight();
                    break;
                case BOTTOM:
                    x = left + (anchorWidth - getWidth()) / 2f;
                    y = top + anchorHeight;
                    break;
                default:
                    x = left + (anchorWidth - getWidth()) / 2f;
                    y = top + (anchorHeight - getHeight()) / 2f;
                    break;
            }
            setX(Math.max(0, Math.min(x, content.getWidth() - getWidth())));
            setY(Math.max(0, Math.min(y, content.getHeight() - getHeight())));
        }

        private void close(boolean fromUser, boolean containsTouch) {
            if (closed) {
                return;
            }
            if (builder.callback != null) {
                builder.callback.onTooltipClose(this, fromUser, containsTouch);
            }
            remove();
        }

        @Override
        public void hide() {
            remove();
        }

        @Override
        public void remove() {
            closed = true;
            builder.anchor.removeCallbacks(showRunnable);
            removeCallbacks(timeoutRunnable);
            if (attached) {
                attached = false;
                ViewGroup parent = (ViewGroup) getParent();
                if (parent != null) {
                    parent.removeView(this);
                }
                if (builder.callback != null) {
                    builder.callback.onTooltipHidden(this);
                }
            }
        }
    }
}
