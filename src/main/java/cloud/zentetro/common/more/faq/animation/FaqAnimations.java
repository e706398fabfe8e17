/*
 * Shows and hides a row's expandable view, optionally animating the row's height over 300 ms.
 * Expand makes the view visible, grows the row, then fades the view to full alpha and reports to
 * the listener. Collapse hides the view first, shrinks the row, then zeroes its alpha and reports.
 * ExpandController holds the one expanded adapter position and calls these methods without
 * animation from restoreState and with animation from toggle.
 */
package cloud.zentetro.common.more.faq.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FaqAnimations {
    public static void animateExpand(final RecyclerView.ViewHolder viewHolder,
                                     final View view, boolean animate, final ExpandListener listener) {
        // A null view does nothing, and the listener is not called.
        if (view == null) {
            return;
        }

        if (animate) {
            // Made visible before measuring so animateItemHeight measures the row at its expanded
            // height; alpha is left unchanged until the fade.
            view.setVisibility(View.VISIBLE);
            final Animator anim = ItemAnimations.animateItemHeight(viewHolder);

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // fade the content in once the item has grown
                    final Animator alphaAnim = ObjectAnimator.ofFloat(view, View.ALPHA, 1);

                    // Keeps the holder from being recycled while it fades in.
                    alphaAnim.addListener(new ItemAnimations.RecyclableLockListener(viewHolder));
                    alphaAnim.start();
                    // The listener learns of the expand only after the row has grown, when the
                    // fade starts.
                    if (listener != null) {
                        listener.onExpandChanged(viewHolder, true);
                    }
                }
            });

            anim.setDuration(300L);
            anim.start();
        } else {
            // Used when rebinding: the view appears at full alpha at once, with no listener call.
            view.setVisibility(View.VISIBLE);
            view.setAlpha(1f);
        }
    }

    public static void animateCollapse(final RecyclerView.ViewHolder viewHolder,
                                       final View view, final boolean animate, final ExpandListener listener) {
        if (animate) {
            // Set GONE before measuring so the row's collapsed height becomes the animation
            // target.
            view.setVisibility(View.GONE);
            final Animator anim = ItemAnimations.animateItemHeight(viewHolder);

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(0);
                    if (listener != null) {
                        listener.onExpandChanged(viewHolder, false);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    view.setVisibility(View.GONE);
                    view.setAlpha(0);
                    if (listener != null) {
                        listener.onExpandChanged(viewHolder, false);
                    }
                }
            });

            anim.setDuration(300L);
            anim.start();
        } else {
            view.setVisibility(View.GONE);
            view.setAlpha(0);
        }
    }

    public interface ExpandableViewHolder {
        View getExpandableView();
    }

    public static class ExpandController<VH extends RecyclerView.ViewHolder & ExpandableViewHolder> {

        /**
         * -1 means no row is expanded; it matches no holder position.
         */
        private int expandedPosition = -1;

        public void restoreState(final VH viewHolder, int position) {
            if (position == expandedPosition) {
                animateExpand(viewHolder, viewHolder.getExpandableView(), false, null);
            } else {
                animateCollapse(viewHolder, viewHolder.getExpandableView(), false, null);
            }
        }


        public void setExpandedPosition(int position) {
            expandedPosition = position;
        }

        public boolean isExpanded(final VH viewHolder) {
            // Uses the holder's position at call time, so the answer follows wherever the holder
            // is bound now.
            return expandedPosition == viewHolder.getPosition();
        }

        // collapses the holder if it is expanded, otherwise expands it and collapses the previously expanded one
        public void toggle(final VH viewHolder, ExpandListener listener) {
            // Example: with row 2 expanded, tapping row 2 sets -1 and collapses it; tapping row 5
            // sets 5, expands row 5 and collapses row 2's holder if one is found.
            if (expandedPosition == viewHolder.getPosition()) {
                expandedPosition = -1;
                animateCollapse(viewHolder, viewHolder.getExpandableView(), true, listener);
            } else {
                final int previousPosition = expandedPosition;
                expandedPosition = viewHolder.getPosition();

                animateExpand(viewHolder, viewHolder.getExpandableView(), true, listener);

                // The previous row is looked up by layout position in the holder's parent; if no
                // holder is laid out there nothing animates, and restoreState hides it when it is
                // bound again.
                final RecyclerView parent = (RecyclerView) viewHolder.itemView.getParent();
                final VH previous = (VH) parent.findViewHolderForLayoutPosition(previousPosition);
                if (previous != null) {
                    animateCollapse(previous, previous.getExpandableView(), true, listener);
                }
            }
        }

    }

    public interface ExpandListener<VH extends RecyclerView.ViewHolder & ExpandableViewHolder> {
        void onExpandChanged(VH viewHolder, boolean isExpanded);
    }
}
