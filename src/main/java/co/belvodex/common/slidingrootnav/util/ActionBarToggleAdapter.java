/*
 * Lets code written against DrawerLayout, such as an action-bar drawer toggle, drive a
 * SlidingRootNavLayout instead. Each override ignores its gravity argument and forwards to the
 * layout given by setAdaptee, which has to be called before any of them runs.
 */
package co.belvodex.common.slidingrootnav.util;

import android.content.Context;
import androidx.drawerlayout.widget.DrawerLayout;

import co.belvodex.common.slidingrootnav.SlidingRootNavLayout;

public class ActionBarToggleAdapter extends DrawerLayout {

    private SlidingRootNavLayout menuLayout;

    public ActionBarToggleAdapter(Context context) {
        super(context);
    }

    @Override
    public void openDrawer(int edgeGravity) {
        menuLayout.openMenu();
    }

    @Override
    public void closeDrawer(int edgeGravity) {
        menuLayout.closeMenu();
    }

    @Override
    public boolean isDrawerVisible(int drawerGravity) {
        return !menuLayout.isMenuHidden();
    }

    /**
     * A locked, hidden menu maps to locked closed, and a locked, shown menu to locked open. An
     * unlocked menu reports unlocked whether it is shown or not.
     */
    @Override
    public int getDrawerLockMode(int edgeGravity) {
        boolean menuHidden = menuLayout.isMenuHidden();
        boolean menuLocked = menuLayout.isMenuLocked();
        if (menuLocked && menuHidden) {
            return LOCK_MODE_LOCKED_CLOSED;
        } else if (menuLocked && !menuHidden){
            return LOCK_MODE_LOCKED_OPEN;
        } else {
            return LOCK_MODE_UNLOCKED;
        }
    }

    public void setAdaptee(SlidingRootNavLayout menuLayout) {
        this.menuLayout = menuLayout;
    }

}
