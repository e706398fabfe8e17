package cloud.zentetro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cloud.zentetro.compat.theme.HomeTheme;

/**
 * A TextSwitcher with its own centred text views in the home screen's text colour: each new text
 * fades in over the old one.
 */
public class CustomTextSwitcher extends TextSwitcher {

    public CustomTextSwitcher(Context context) {
        this(context, null);
    }

    public CustomTextSwitcher(final Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
                if (HomeTheme.getTextColor() != 0) {
                    textView.setTextColor(context.getResources().getColor(HomeTheme.getTextColor()));
                }
                return textView;
            }
        });
        setInAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
    }
}
