/*
 * Gets the VPN consent that CoreService opens this activity for when VpnService.prepare says
 * consent is missing. If the screen is locked, the request waits for ACTION_USER_PRESENT;
 * otherwise it starts at once, in both cases posted 100 ms later on the main thread. A grant, or
 * consent already present, calls ReportLauncher.launch, and a refusal shows a toast; either way
 * the activity then finishes.
 */
package co.belvodex.core;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import co.belvodex.core.launcher.ReportLauncher;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.ccdmobile.ccdbase.util.Logger;
import com.ccdmobile.ccdbase.util.ToastUtils;

public class VPNEnsureActivity extends AppCompatActivity {
    
    public static final String TAG = "VPNEnsureActivity";
    
    private static final int VPN_REQUEST_CODE = 1;
    
    /**
     * Non-null only while registered for the locked case; onDestroy unregisters it.
     */
    private BroadcastReceiver keyguardReceiver = null;
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.vpn_ensure_activity);
        
        // If the keyguard is locked, request the VPN permission once the user unlocks the screen.
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode()) {
            keyguardReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                        requestVpnPermission();
                    }
                }
            };
            registerReceiver(keyguardReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        } else {
            requestVpnPermission();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any code other than RESULT_OK, including the user backing out, counts as refused; the
        // request code is not checked.
        if (resultCode == RESULT_OK) {
            onVpnEnsured();
        } else {
            ToastUtils.show(this, "Please tick 'I trust this application' or turn off 'Always-on VPN' on VPN settings");
            onVpnRejected();
        }
        
        finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyguardReceiver != null) {
            unregisterReceiver(keyguardReceiver);
            keyguardReceiver = null;
        }
    }
    
    private void requestVpnPermission() {
        // Request the VPN permission after a short delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = VpnService.prepare(VPNEnsureActivity.this);
                if (intent != null) {
                    startActivityForResult(intent, VPN_REQUEST_CODE);
                } else {
                    // Consent is already present, so the result path runs directly with RESULT_OK:
                    // the report is launched and the activity finishes without a dialog.
                    onActivityResult(VPN_REQUEST_CODE, RESULT_OK, null);
                }
            }
        }, 100);
    }
    
    private void onVpnEnsured() {
        Logger.debug(TAG, "ensure vpn success");
        
        ReportLauncher.launch(this);
    }
    
    private void onVpnRejected() {
        Logger.error(TAG, "ensure vpn fail");
    }
}
