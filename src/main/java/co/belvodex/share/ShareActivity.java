/*
 * Shows a grid of share targets and acts on the one the user taps. onCreate sets up the toolbar,
 * grid and adapter and creates the ShareLogic; refreshView then loads the targets on a background
 * thread and hands them to the adapter on the UI thread. The adapter starts with a null list.
 * onItemClick reads the same ShareLogic list by position, so the grid order and that list must
 * match.
 */
package co.belvodex.share;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import co.belvodex.activity.BaseActivity;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.util.List;

public class ShareActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Toolbar mToolbar = null;
    private GridView mInviteAppGridView = null;
    private AppListAdapter mAppListAdapter = null;

    /**
     * Created in initData and shared by the loader thread and onItemClick; it holds the target
     * list that the grid shows.
     */
    private ShareLogic mShareLogic = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity);

        initToolbar();

        initView();

        initData();

        initEvent();

        refreshView();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        /**
         * use ShareLogic get a target share app.
         */
        final List<ShareTarget> shareTargets = mShareLogic.getShareTargets();
        // A null list, or a position past its end, is ignored, so a tap on a stale row does
        // nothing.
        if (shareTargets != null && position < shareTargets.size()) {
            final ShareTarget shareTarget = shareTargets.get(position);
            // Fetched on every tap, though only the chooser branch and the component branch use
            // it.
            final Intent intent = mShareLogic.getShareIntent();
            if (shareTarget != null) {
                /**
                 * copy
                 */
                if ("copy".equals(shareTarget.getPackageName())) {
                    mShareLogic.copyLink();
                    Toast.makeText(this, getString(R.string.copied), Toast.LENGTH_SHORT).show();
                }
                /**
                 * more
                 */
                else if ("more".equals(shareTarget.getPackageName())) {
                    mShareLogic.showChooser(intent, getString(R.string.invite_friends_str));
                }
                /**
                 * messages
                 */
                else if ("com.android.mms".equals(shareTarget.getPackageName())) {
                    mShareLogic.shareByType("sms", mShareLogic.getShareContent());
                }
                /**
                 * other share app
                 */
                else if (mShareLogic.findShareComponent(shareTarget.getPackageName()) != null) {
                    // When no component is found for the package, the tap has no effect; when one
                    // is found, the lookup runs a second time here.
                    ShareLauncher.launch(this, intent, mShareLogic.findShareComponent(shareTarget.getPackageName()));
                }
            }
        }
    }

    private void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        setTitle(R.string.share_str);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    private void initView() {
        mInviteAppGridView = findViewById(R.id.invite_app_grid_view);
    }

    private void initData() {
        mAppListAdapter = new AppListAdapter(this, null);
        mInviteAppGridView.setAdapter(mAppListAdapter);

        // Must exist before refreshView runs, because the loader thread calls it.
        mShareLogic = new ShareLogic(this);
    }

    private void initEvent() {
        mInviteAppGridView.setOnItemClickListener(this);
    }

    private void refreshView() {
        new Thread
                (new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the UI thread; only the adapter update below is posted back to
                        // it.
                        mShareLogic.loadShareTargets();

                        runOnUiThread
                                (new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips the update when the activity is closing, since the
                                        // thread can finish after the user has left.
                                        if (isFinishing() == false) {
                                            mAppListAdapter.setDataList(mShareLogic.getShareTargets());
                                            mAppListAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                    }
                }).start();
    }
}
