/*
 * Styles a text view once when it is built: centred, 16sp, and HomeTheme's text colour when one is
 * set. It then fades in each later text change while the view is on screen.
 */
package cloud.zentetro.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import cloud.zentetro.compat.theme.HomeTheme;

/**
 * A centred text in the home screen's text colour that fades each new text in.
 */
public class CustomTextSwitcher extends AppCompatTextView {

    public CustomTextSwitcher(Context context) {
        this(context, null);
    }

    public CustomTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(16);
        // HomeTheme's colour id is 0 until HomeTheme.init runs, and 0 names no resource, so the
        // view keeps its default text colour.
        if (HomeTheme.getTextColor() != 0) {
            setTextColor(context.getResources().getColor(HomeTheme.getTextColor()));
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Text set while the view is hidden, including during inflation, changes without the fade.
        if (isShown()) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }
}
