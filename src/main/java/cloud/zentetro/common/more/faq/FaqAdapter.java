/*
 * Binds FAQ items to expandable RecyclerView rows, each showing a question with its answer
 * beneath. A single ExpandController tracks the one expanded position: binding restores that state
 * without animation, and a click toggles it with animation. The expandListener tints the row icon
 * with the selected accent colour on expand and the normal one on collapse, matching the tint
 * chosen at bind time.
 */
package cloud.zentetro.common.more.faq;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cloud.zentetro.base.widget.baserecyclerview.BaseRecyclerAdapter;
import cloud.zentetro.base.widget.baserecyclerview.BaseViewHolder;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;
import cloud.zentetro.common.init.AccentColors;
import cloud.zentetro.common.init.ThemeColors;
import cloud.zentetro.common.more.faq.item.FaqItem;
import cloud.zentetro.common.more.faq.animation.FaqAnimations.ExpandController;
import cloud.zentetro.common.more.faq.animation.FaqAnimations.ExpandListener;
import cloud.zentetro.common.more.faq.animation.FaqAnimations.ExpandableViewHolder;

public class FaqAdapter extends BaseRecyclerAdapter<FaqItem> {

    private int expandedPosition;
    /**
     * One controller per adapter, so at most one row of this list is expanded at a time.
     */
    public ExpandController<FaqViewHolder> expandController = new ExpandController();

    /**
     * Called by the animations once an expand or collapse finishes; holders of other types are
     * ignored.
     */
    public ExpandListener expandListener = new ExpandListener() {

        @Override
        public void onExpandChanged(RecyclerView.ViewHolder viewHolder, boolean isExpanded) {
            if (!(viewHolder instanceof FaqViewHolder)) {
                return;
            }
            if (isExpanded) {
                ((FaqViewHolder) viewHolder).iconView.setColorFilter(context.getResources().getColor(AccentColors.getSelectedColor()));
            } else {
                ((FaqViewHolder) viewHolder).iconView.setColorFilter(context.getResources().getColor(AccentColors.getNormalColor()));
            }
        }
    };

    public FaqAdapter(Activity context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.faq_list_item, viewGroup, false);
        if (view == null) {
            return null;
        }
        view.setTag(viewGroup);
        return new FaqViewHolder(view, viewGroup);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null holder, a holder of another type or an item that is not a FaqItem leaves the row
        // unbound.
        if (holder == null
                || !(holder instanceof FaqViewHolder)
                || !(getItem(position) instanceof FaqItem)) {
            return;
        }

        int textColor = context.getResources().getColor(ThemeColors.getTextColor());

        final FaqViewHolder viewHolder = (FaqViewHolder) holder;
        // Recycled rows take the tint for their current position rather than keeping the previous
        // item's.
        viewHolder.iconView.setColorFilter(context.getResources().getColor(expandController.isExpanded(viewHolder)
                ? AccentColors.getSelectedColor() : AccentColors.getNormalColor()));
        viewHolder.questionView.setText(items.get(position).getQuestion());
        viewHolder.questionView.setTextColor(textColor);
        viewHolder.answerView.setText(items.get(position).getAnswer());
        viewHolder.answerView.setTextColor(textColor);

        // Shows or hides the answer at once, so a recycled holder does not keep another item's
        // expanded state.
        expandController.restoreState(viewHolder, position);

        // Set on every bind, replacing the listener from the holder's previous item; toggle errors
        // are printed so a failed animation does not crash the click.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    expandController.toggle(viewHolder, expandListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only records the position; the change shows on the next bind, since nothing is animated or
     * notified here.
     */
    public void setExpandedPosition(int position) {
        expandedPosition = position;
        expandController.setExpandedPosition(position);
    }

    public class FaqViewHolder extends BaseViewHolder implements ExpandableViewHolder {
        public ViewGroup parentGroup;
        ImageView iconView;
        TextView questionView;
        TextView answerView;

        public FaqViewHolder(View itemView, ViewGroup parentGroup) {
            super(itemView, parentGroup);
            this.parentGroup = parentGroup;

            iconView = itemView.findViewById(R.id.img_faq);
            questionView = itemView.findViewById(R.id.tv_faq_question);
            answerView = itemView.findViewById(R.id.tv_faq_answer);
        }

        @Override
        public View getExpandableView() {
            // The answer is the part that expands and collapses; the icon and question stay
            // visible.
            return answerView;
        }
    }
}
