/*
 * Builds height animators for views inside a parent. Each records the current measured height,
 * re-measures the view at the parent's width with unbounded height, and animates from the old to
 * the new height via HeightAnimations. When the animation ends, layout params go back to
 * match-parent width and wrap-content height so later layout sizes the view to its content.
 * animateItemHeight also locks the holder against recycling while the animator runs.
 */
package cloud.zentetro.common.more.faq.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ItemAnimations {
    // animates the item's height from its current measured height to the height it measures at within the parent's width
    public static Animator animateItemHeight(final RecyclerView.ViewHolder holder) {
        // Measuring is bounded by the parent's width, so a view without a parent cannot be
        // measured and an IllegalStateException is thrown.
        final View view = (View) holder.itemView.getParent();
        if (view == null) {
            throw new IllegalStateException("Cannot animate the layout of a view that has no parent");
        }

        // height before re-measuring
        final int oldHeight = holder.itemView.getMeasuredHeight();

        // Example: an item measured at 120 px that measures 300 px with its answer visible
        // animates from 120 to 300.
        holder.itemView.measure(
                View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final int newHeight = holder.itemView.getMeasuredHeight();

        final Animator anim = HeightAnimations.createHeightAnimator(holder.itemView, oldHeight, newHeight);
        anim.addListener(new RecyclableLockListener(holder));
        anim.addListener(new HeightResetListener(holder.itemView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return anim;
    }

    /**
     * Same steps as animateItemHeight for any view, without the recycle lock.
     */
    public static Animator animateViewHeight(final View view) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            throw new IllegalStateException("Cannot animate the layout of a view that has no parent");
        }

        // height before re-measuring
        final int oldHeight = view.getMeasuredHeight();

        view.measure(
                View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final Animator anim = HeightAnimations.createHeightAnimator(view, oldHeight, view.getMeasuredHeight());
        anim.addListener(new HeightResetListener(view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return anim;
    }

    /**
     * Turns recycling off for the holder while its animator runs and back on at end or cancel, so
     * RecyclerView does not reuse the view mid-animation.
     */
    public static class RecyclableLockListener extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public RecyclableLockListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            holder.setIsRecyclable(false);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            holder.setIsRecyclable(true);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            holder.setIsRecyclable(true);
        }
    }

    /**
     * Writes the given width and height back into the view's layout params when the animation
     * ends, so the view sizes to its content again.
     */
    public static class HeightResetListener extends AnimatorListenerAdapter {
        private final View view;
        private final int width;
        private final int height;

        public HeightResetListener(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }
}
