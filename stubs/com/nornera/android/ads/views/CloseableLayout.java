// Stand-in for the missing com.nornera SDK part CloseableLayout: an ad's content with a close button on top.
package com.nornera.android.ads.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

public class CloseableLayout extends FrameLayout
{
    private final ImageButton closeButton;

    public CloseableLayout(Context context, View content)
    {
        super(context);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setContentDescription("Close");
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setOnCloseListener(OnClickListener listener)
    {
        closeButton.setOnClickListener(listener);
    }
}
