/*
 * Keeps at most one progress dialog per activity. showLoading replaces any current dialog with a
 * new indeterminate one, cancelLoading dismisses it and drops the reference, and isShowLoading
 * reports whether that dialog is on screen.
 */
package co.belvodex.activity;

import android.app.ProgressDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * @描述: Activity基类
 */
public class BaseActivity extends AppCompatActivity{
    private ProgressDialog mProgressDialog = null;

    /**
     * 显示加载进度
     *
     * @param message         加载提示文字
     * @param cancelable 是否可以取消
     */
    public ProgressDialog showLoading(String message, boolean cancelable) {
        // Once the activity is finishing, nothing is shown and null is returned, so callers must
        // null-check the result.
        if (!isFinishing()) {
            // The previous dialog is cancelled before its reference is overwritten, so repeated
            // calls never leave an unreachable dialog on screen.
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
                mProgressDialog = null;
            }
            mProgressDialog = ProgressDialog.show(this, null,
                    message, true, cancelable);
            return mProgressDialog;
        } else {
            return null;
        }
    }

    /**
     * 取消加载提示框
     */
    public void cancelLoading() {
        if (mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.cancel();
                } catch (Exception e) {
                    //Do nothing
                }
            }
            // The reference is cleared even when the dialog was already hidden, so isShowLoading
            // returns false afterwards.
            mProgressDialog = null;
        }
    }

    /**
     * 获取是否有加载框
     */
    public boolean isShowLoading() {
        return mProgressDialog==null ? false : mProgressDialog.isShowing();
    }
}
