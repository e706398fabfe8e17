/*
 * Decides each touch by asking the host set through setMenuHost, which must be set before the
 * first touch arrives.
 */
package co.belvodex.common.slidingrootnav.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import co.belvodex.common.slidingrootnav.SlidingRootNavLayout;

/**
 * Consumes touch events while the menu is hidden.
 */
public class HiddenMenuClickConsumer extends View {

    private SlidingRootNavLayout menuHost;

    public HiddenMenuClickConsumer(Context context) {
        super(context);
    }

    /**
     * Returning false while the menu shows leaves the event unconsumed, so other views under the
     * touch can take it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return menuHost.isMenuHidden();
    }

    public void setMenuHost(SlidingRootNavLayout menuHost) {
        this.menuHost = menuHost;
    }
}
