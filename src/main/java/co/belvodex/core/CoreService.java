/*
 * Runs the VPN. A start command probes the given servers in parallel and keeps the best-scoring
 * one, then launches a local socks process, an optional DNS process and a tun2socks process bound
 * to a newly established tun interface, stepping progress codes 2 to 4 on a state holder whose
 * listeners observe it; a stop steps codes 5 and 6. Start, stop and release are each posted to one
 * HandlerThread, so they run one at a time, and the fields holding the chosen server, the
 * processes and the tun fd are written only there. Each caught failure in the start path goes
 * through onError, which posts a stop carrying the error code.
 */
package co.belvodex.core;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import cloud.zentetro.core.notification.NotificationController;

import co.belvodex.common.constants.ServiceActions;
import co.belvodex.common.core.bean.VPNServer;
import co.belvodex.common.util.AppPackages;
import co.belvodex.core.base.LifecycleVPNService;
import co.belvodex.core.base.ProcessLauncher;
import co.belvodex.core.bean.CoreServiceState;
import co.belvodex.core.probe.ServerPingResult;
import co.belvodex.core.probe.ServerPinger;
import co.belvodex.core.security.SecurityInfo;
import co.belvodex.core.constants.CoreStates;
import co.belvodex.core.constants.StateChecks;
import co.belvodex.core.constants.exception.CoreServiceProfileNotResolvedException;
import co.belvodex.core.constants.exception.CoreServiceSecurityException;
import co.belvodex.core.constants.exception.CoreServiceSendFdFailedException;
import co.belvodex.core.constants.exception.VPNServerBusyException;
import co.belvodex.core.constants.exception.VPNServerNullException;
import co.belvodex.core.constants.exception.VPNServiceEstablishException;
import co.belvodex.core.constants.exception.VPNServiceEstablishNullException;
import co.belvodex.core.mvvm.viewmodel.CoreServiceViewModel;
import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import com.ccdmobile.ccdbase.util.Logger;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.ArrayUtils;

public class CoreService extends LifecycleVPNService implements CoreStateListener {
    
    private static final String
            TAG = "CoreService";
    /**
     * Intent extras read by onStartCommand: the method extra picks start or stop, and the server
     * list is read as a parcelable array list of VPNServer, only on start.
     */
    public  static final String
            EXTRA_KEY_VPN_SERVER_LIST = "extra_key_vpn_server_list",
            EXTRA_KEY_METHOD = "extra_key_method",
            EXTRA_VALUE_METHOD_START = "extra_value_method_start",
            EXTRA_VALUE_METHOD_STOP = "extra_value_method_stop";
    
    /**
     * Set only by pickFastestServer and never cleared, so a stop can still put the last server's
     * region and host in the report.
     */
    private VPNServer selectedServer = null;
    private CoreServiceViewModel viewModel = null;
    /**
     * Source of the local port shared by the socks, DNS and tun2socks command lines; onError
     * resets it on ERROR_LOCAL_PORT.
     */
    private CoreStatusHolder statusHolder = null;
    private CoreStateHolder stateTracker = null;
    private LocalBinderHolder binderHolder = null;
    /**
     * Each process is non-null from its start until the next releaseResources, which stops and
     * nulls it.
     */
    private ProcessLauncher socksProcess = null, dnsProcess = null, tunProcess = null;
    private CoreStateTracker trafficTracker = null;
    private TunnelStarter protectServer = null;
    /**
     * Owns the tun descriptor from establishTunnel; releaseResources closes it after every process
     * is stopped.
     */
    private ParcelFileDescriptor tunFd = null;
    private HandlerThread operatorThread = null;
    private NotificationController notification = null;
    /**
     * Set by a bound client; the notification hands it the traffic totals.
     */
    private volatile TrafficCallback trafficCallback = null;
    /**
     * Volatile because posting callers such as onError may run on threads other than the one that
     * set it in onCreate.
     */
    private volatile Handler operatorHandler = null;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Created in onCreate, which the system runs before any start command or bind, so every
        // later post finds the handler ready.
        operatorThread = new HandlerThread("core-service-operator");
        operatorThread.start();
        operatorHandler = new Handler(operatorThread.getLooper());
        
        viewModel = new CoreServiceViewModel(getApplication());
        statusHolder = new CoreStatusHolder();
        stateTracker = new CoreStateHolder(this);
        binderHolder = new LocalBinderHolder(this);
        notification = new NotificationController(this);
    }
    
    @Override
    public void onDestroy() {
        // What a start left is released on the operator thread, which then ends.
        operatorHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseResources();
            }
        });
        // quitSafely still runs messages already due, including the release posted just above,
        // before the looper stops; anything posted afterwards is not delivered.
        operatorThread.quitSafely();
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // A null intent, or any action other than these two, gets no binder.
        IBinder binder = null;
        String action = intent == null ? null : intent.getAction();
        
        if (TextUtils.equals(VpnService.SERVICE_INTERFACE, action)) {
            binder = super.onBind(intent);
        } else if (TextUtils.equals(ServiceActions.ACTION_CORE_SERVICE, action)) {
            binder = binderHolder.getBinder();
        }
        
        return binder;
    }
    
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
    
        // A null intent, or a method other than start or stop, does nothing.
        if (intent != null) {
            String method = intent.getStringExtra(EXTRA_KEY_METHOD);
        
            if (TextUtils.equals(method, EXTRA_VALUE_METHOD_START)) {
                CoreServiceState state = getState();
            
                // Restarting while running posts a stop without report and then the start; both go
                // through the same queue, so the old session is released before the new start task
                // runs.
                if (StateChecks.isRunning(state.getState())){
                    stopVpn(false);
                    startVpn(intent.getParcelableArrayListExtra(EXTRA_KEY_VPN_SERVER_LIST));
                } else {
                    startVpn(intent.getParcelableArrayListExtra(EXTRA_KEY_VPN_SERVER_LIST));
                }

            } else if (TextUtils.equals(method, EXTRA_VALUE_METHOD_STOP)) {
                stopVpn(true);
            }
        }
    
        // START_NOT_STICKY: after the process is killed, the system does not recreate the service
        // until another start command arrives.
        return START_NOT_STICKY;
    }
    
    @Override
    public void onRevoke() {
        Logger.info(TAG, "on revoke");
    
        // The system calls this when the VPN permission is taken away; this stop then opens the
        // report screen.
        stopVpn(true);
    }
    
    @Override
    public void onError(int error, String message) {
        Logger.info(TAG, "on error");
        // The local port is reset only for ERROR_LOCAL_PORT, and an error stop never opens the
        // report screen.
        if (error == CoreStates.ERROR_LOCAL_PORT) {
            statusHolder.resetLocalPort();
        }
        stopVpnAndReport(error, false);
    }
    
    private void startVpn(final List<VPNServer> list) {
        // The whole start is one posted task, so a stop posted meanwhile waits until it returns,
        // including the probe waits and the retry sleeps in establishTunnel and sendFdToSocket.
        // When the task returns early through onError, the stop that onError posts then runs and
        // releases whatever was already started.
        operatorHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "start vpn");
                
                // Starting a vpn connection requires the VPN permission first
                Intent intent = VpnService.prepare(CoreService.this);
                // A non-null intent means the user has not yet granted VPN consent, which a
                // service cannot ask for itself. The activity is started in a new task, as an
                // activity started from a service needs, and this start ends with a stop that
                // opens no report.
                if (intent != null) {
                    Logger.info(TAG, "vpn service need prepare");
                    intent = new Intent(CoreService.this, VPNEnsureActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
    
                    stopVpn(false);
                    
                    return;
                }
    
                // If the current state does not allow a start, the task does nothing.
                if (StateChecks.canStart(getState().getState())) {
                    setProgress(2, CoreStates.NO_ERROR, 0);
                    // In the foreground while running, so the system keeps the service.
                    notification.startForegroundNotification();
        
                    // Clears anything an earlier start left, so every field is null before this
                    // start assigns it.
                    releaseResources();
        
                    // A null or empty list gives ERROR_SERVER_NULL, and a list where no probe
                    // succeeds gives ERROR_SERVER_BUSY.
                    try {
                        pickFastestServer(list);
                    } catch (VPNServerNullException e) {
                        e.printStackTrace();
                        onError(CoreStates.ERROR_SERVER_NULL, null);
                        return;
                    } catch (VPNServerBusyException e) {
                        e.printStackTrace();
                        onError(CoreStates.ERROR_SERVER_BUSY, null);
                        return;
                    }
        
                    // The state is checked again after selection, which has itself updated
                    // progress; canLaunch below does the same after the processes start.
                    if (StateChecks.canConnect(getState().getState())) {
                        setProgress(3, CoreStates.NO_ERROR, 0);
            
                        trafficTracker = new CoreStateTracker(CoreService.this, CoreService.this);
                        trafficTracker.start();
            
                        protectServer = new TunnelStarter(CoreService.this, null);
                        protectServer.start();
            
                        // Runs socks, then DNS, then tun2socks. Any exception stops at that step
                        // and maps to its error code, and the stop posted by onError releases the
                        // trackers and processes that had already started.
                        try {
                            startSocks();
    
                            // startTun2Socks checks the same flag, so tun2socks gets no DNS
                            // gateway when this process is skipped.
                            if (!FeatureFlags.isDnsDisabled()) {
                                startDns();
                            }
                            
                            startTun2Socks();
                        } catch (CoreServiceProfileNotResolvedException e) {
                            e.printStackTrace();
                            onError(CoreStates.ERROR_PROFILE_NOT_RESOLVED, null);
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            onError(CoreStates.ERROR_IO, null);
                            return;
                        } catch (CoreServiceSecurityException e) {
                            e.printStackTrace();
                            onError(CoreStates.ERROR_SECURITY, null);
                            return;
                        } catch (VPNServiceEstablishException e) {
                            e.printStackTrace();
                            onError(CoreStates.ERROR_ESTABLISH, null);
                            return;
                        } catch (VPNServiceEstablishNullException e) {
                            e.printStackTrace();
                            onError(CoreStates.ERROR_ESTABLISH_NULL, null);
                            return;
                        } catch (CoreServiceSendFdFailedException e) {
                            e.printStackTrace();
                            onError(CoreStates.ERROR_SEND_FD_FAILED, null);
                            return;
                        }
            
                        if (StateChecks.canLaunch(getState().getState())) {
                            setProgress(4, CoreStates.NO_ERROR, 0);
        
                            PackageManager packageManager = getPackageManager();
                            if (packageManager != null) {
                                // Brings the launch package forward with action extra 2 once
                                // connected. A package without a launcher activity gives null.
                                Intent launchIntent = packageManager.getLaunchIntentForPackage(AppPackages.getLaunchPackage());
                                if (launchIntent != null) {
                                    launchIntent.putExtra("key_extra_action", 2);
                                    startActivity(launchIntent);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
    
    private void stopVpn(final boolean isReport) {
        stopVpnAndReport(CoreStates.NO_ERROR, isReport);
    }
    
    /**
     * Posted to the operator thread, so it never runs in the middle of a start. The error code
     * reaches the state through progress codes 5 and 6.
     */
    private void stopVpnAndReport(final int error, final boolean isReport) {
        operatorHandler.post(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "stop vpn");
                
                // Report values are captured before progress 5 and the release, so they reflect
                // the session as it was when the stop ran; with no selected server, region and
                // host are null.
                String regionCode = selectedServer == null ? null : selectedServer.getRegionCode();
                String serverIp = selectedServer == null ? null : selectedServer.getHost();
                long connectedTime = getConnectedMillis();
                ByteBuffer buffer = viewModel.getBuffer().getValue();
                // The view model's buffer holds upload as a long at byte 0 and download at byte 8;
                // a null buffer reports 0 for both.
                long upload = buffer == null ? 0 : buffer.getLong(0);
                long download = buffer == null ? 0 : buffer.getLong(8);
    
                setProgress(5, error, 0);
                
                // First, release resources, include sub processes and open files.
                releaseResources();
                
                // Second, update service status holder.
                setProgress(6, error, 0);
                // The foreground notification is dropped only after progress 6, once every process
                // and the tun fd are gone.
                notification.stopForegroundNotification();
    
                if (isReport) {
                    // Third, open the report screen.
                    Intent intent = new Intent(ServiceActions.ACTION_REPORT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("param_region_code", regionCode);
                    intent.putExtra("param_server_ip", serverIp);
                    intent.putExtra("param_connected_milli_seconds", connectedTime);
                    intent.putExtra("param_upload_total", upload);
                    intent.putExtra("param_download_total", download);
                    startActivity(intent);
                }
            }
        });
    }
    
    /**
     * Stops the traffic tracker and protect server, then the processes, and closes the tun fd
     * last. Each field is nulled, so a second call does nothing.
     */
    private void releaseResources() {
        // Release the unix socket servers
        if (trafficTracker != null) {
            trafficTracker.stop();
            trafficTracker = null;
        }
        
        if (protectServer != null) {
            protectServer.stop();
            protectServer = null;
        }
        
        // Processes stop in the order socks, tun2socks, DNS, which differs from the start order
        // socks, DNS, tun2socks.
        if (socksProcess != null) {
            socksProcess.stop();
            socksProcess = null;
        }
        
        if (tunProcess != null) {
            tunProcess.stop();
            tunProcess = null;
        }
        
        if (dnsProcess != null) {
            dnsProcess.stop();
            dnsProcess = null;
        }
        
        if (tunFd != null) {
            try {
                tunFd.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                tunFd = null;
            }
        }
    }
    
    /**
     * Calls establish up to four times. A null result or an exception counts as a failure, after
     * which prepare is called again with its result ignored and the thread sleeps i seconds, 1 to
     * 4 s, so four failures take about 10 s. Only the last attempt decides the exception: if it
     * threw, VPNServiceEstablishException; if it returned null, VPNServiceEstablishNullException.
     * On success it returns the raw fd number, while the field keeps ownership of the descriptor.
     */
    private int establishTunnel(VpnService.Builder builder) throws VPNServiceEstablishException, VPNServiceEstablishNullException {
        if (builder == null) {
            throw new VPNServiceEstablishNullException();
        }
    
        Exception exception = null;
        for (int i = 1; i < 5; i++) {
            try {
                tunFd = builder.establish();
            
                exception = null;
            } catch (Exception e) {
                exception = e;
                e.printStackTrace();
            }
        
            if (tunFd == null) {
                VpnService.prepare(this);
                
                try {
                    Thread.sleep(1000 * i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
    
        if (tunFd != null) {
            return tunFd.getFd();
        } else if (exception != null) {
            throw new VPNServiceEstablishException();
        } else {
            throw new VPNServiceEstablishNullException();
        }
    }
    
    /**
     * Returns false at once for fd -1. Otherwise it sleeps before each try, 1 s, then 2, 3 and 4
     * s, so the first send comes at least a second after tun2socks was launched. It sends the fd
     * over the socket at files/sock_path up to four times, and a -1 from sendFd counts as a
     * failure, so four failures take about 10 s.
     */
    private boolean sendFdToSocket(int fd) {
        if (fd != -1) {
            boolean sent = true;
            for (int i = 1; i < 5; i++) {
                try {
                    Thread.sleep(1000 * i);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                sent = JniHelper.sendFd(fd, new File(getFilesDir(), "sock_path").getAbsolutePath()) != -1;
                
                if (sent) {
                    break;
                }
            }
    
            if (sent) {
                Logger.info(TAG, "send fd to sock path successfully");
                return true;
            } else {
                Logger.info(TAG, "send fd to sock path unsuccessfully");
                return false;
            }
        } else {
            Logger.info(TAG, "send fd to sock path unsuccessfully");
            return false;
        }
    }
    
    private void startSocks() throws CoreServiceProfileNotResolvedException, CoreServiceSecurityException, IOException {
        // Resolve server profile
        if (selectedServer == null) {
            throw new CoreServiceProfileNotResolvedException();
        }
    
        String host = selectedServer.getHost();
        int port = selectedServer.getPort();
        String pass = selectedServer.getPassword();
        String method = selectedServer.getMethod();
        
        if (TextUtils.isEmpty(host) || port == 0 || TextUtils.isEmpty(pass) || TextUtils.isEmpty(method)) {
            throw new CoreServiceProfileNotResolvedException();
        }
    
        // Security settings
        String x = SecurityInfo.getXParam(this);
        String y = SecurityInfo.getYParam(this);
        String c = String.valueOf(SecurityInfo.getCParam());
        String I = SecurityInfo.getIParam(this);
        if (TextUtils.isEmpty(x) || TextUtils.isEmpty(y)) {
            throw new CoreServiceSecurityException();
        }
        
        // Start process
        String[] cmd = new String[] {
                getApplicationInfo().nativeLibraryDir + "/libccdsocks-local.so",
                "-V", "-u", "-b", "127.0.0.1",
                "-s", host,
                "-p", String.valueOf(port),
                "-l", String.valueOf(statusHolder.getLocalPort()),
                "-k", pass,
                "-m", method,
                "-t", String.valueOf(600),
                "-x", x,
                "-y", y,
                "-C", c,
                "-I", I,
        };
        // The local port given with -l is the one tun2socks later gets as its socks server address
        // on 127.0.0.1.
        socksProcess = new ProcessLauncher(this, cmd).start(this);
    }
    
    private void startDns() throws IOException {
        String[] cmd = new String[] {
                getApplicationInfo().nativeLibraryDir + "/libccddns.so",
                "-c", DnsConfigWriter.write(getFilesDir(), "ccddns.conf", statusHolder.getLocalPort(), "8.8.8.8,208.67.222.222"),
                "-V",
        };
        // Its -c argument is whatever DnsConfigWriter returns after writing ccddns.conf into the
        // files dir with the local port and the two resolver addresses.
        dnsProcess = new ProcessLauncher(this, cmd).start(this);
    }
    
    private void startTun2Socks() throws VPNServiceEstablishException, VPNServiceEstablishNullException, IOException, CoreServiceSendFdFailedException {
        String netif_ip_address = "1";
        String netif_ip6_address = "1";
    
        String dns_server_address = "2";
        String dns_server_ip6_address = "2";
    
        // DNS
        String dns_server = "8.8.8.8";
        
    
        // Socks server
        int port = statusHolder.getLocalPort();

        String net_ip = String.format(Locale.ENGLISH, "26.26.26.%s", netif_ip_address);
        String sys_ip = String.format(Locale.ENGLISH, "26.26.26.%s", dns_server_address);
        
        String net_ip6 = String.format(Locale.ENGLISH, "fdfe:dcba:9876::%s", netif_ip6_address);
        String sys_ip6 = String.format(Locale.ENGLISH, "fdfe:dcba:9876::%s", dns_server_ip6_address);
   
        VpnService.Builder builder = new VpnService.Builder();
        builder.setSession(getString(R.string.common_app_name))
                .setMtu(1500)
                .addAddress(net_ip, 24)
                .addDnsServer(dns_server)
                .addAddress(net_ip6, 126)
                .addRoute("::", 0);
        
        builder.addRoute("0.0.0.0", 0);
        
        // The local int shadows the field: it is only the descriptor number, while the field's
        // ParcelFileDescriptor still owns it and later closes it.
        int tunFd = establishTunnel(builder);
        
        String[] cmd = new String[]{
                 getApplicationInfo().nativeLibraryDir + "/libtun2ccdsocks.so",
                "--netif-ipaddr", sys_ip, "--netif-netmask", "255.255.255.0",
                "--socks-server-addr", "127.0.0.1:" + port,
                "--tunfd", String.valueOf(tunFd),
                "--tunmtu", String.valueOf(1500),
                "--sock-path", "sock_path",
                "--loglevel", "3",
        };
        
        cmd = ArrayUtils.add(cmd, "--netif-ip6addr");
        cmd = ArrayUtils.add(cmd, sys_ip6);
        cmd = ArrayUtils.add(cmd, "--enable-udprelay");
    
        if (!FeatureFlags.isDnsDisabled()) {
            cmd = ArrayUtils.add(cmd, "--dnsgw");
            cmd = ArrayUtils.add(cmd, String.format(Locale.ENGLISH, "%s:%d", "127.0.0.1", port + 53));
        }
        
        tunProcess = new ProcessLauncher(this, cmd).start(this);
        
        if (!sendFdToSocket(tunFd)) {
            throw new CoreServiceSendFdFailedException();
        }
    }
    
    /**
     * Probes every server on a pool of four threads and takes results in completion order. A
     * successful result scores numerator divided by denominator, rounded HALF_UP to six places,
     * and the highest score wins; an equal score arriving later replaces the earlier server. For
     * example, 3/4 gives 0.750000 and beats 2/3 at 0.666667. Null, failed or throwing probes are
     * skipped; if none succeeds, VPNServerBusyException is thrown and selectedServer is left
     * unchanged.
     */
    private void pickFastestServer(List<VPNServer> list) throws VPNServerNullException, VPNServerBusyException {
        if (list == null || list.size() == 0) {
            throw new VPNServerNullException();
        }
        
        VPNServer server = null;
        ExecutorService exec = Executors.newFixedThreadPool(4);
        CompletionService<ServerPingResult> service = new ExecutorCompletionService<>(exec);
        for (int i = 0; i < list.size(); i++) {
            service.submit(new ServerProbeTask(list.get(i)));
        }
        int count = list.size();
        // Progress starts at 50 / count before any result. After each taken result, success or
        // not, it becomes (i + 1) * 100 / count; with four servers that is 12, then 25, 50, 75 and
        // 100.
        setProgress(2, CoreStates.NO_ERROR, 50 / count);
        BigDecimal bestScore = null;
        for (int i = 0; i < count; i++) {
            try {
                ServerPingResult result = service.take().get();
                if (result != null && result.isSuccess()) {
                    BigDecimal numerator = new BigDecimal(result.getNumerator());
                    BigDecimal denominator = new BigDecimal(result.getDenominator());
                    BigDecimal score = numerator.divide(denominator, 6, RoundingMode.HALF_UP);
                    
                    if (server == null || bestScore == null) {
                        server = result.getServer();
                        bestScore = score;
                    } else {
                        int comparison = score.compareTo(bestScore);
                        
                        if (comparison == 1 || comparison == 0) {
                            server = result.getServer();
                            bestScore = score;
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } finally {
                setProgress(2, CoreStates.NO_ERROR, (i + 1) * 100 / count);
            }
        }
        // Frees the pool's threads and interrupts any probe still running.
        exec.shutdownNow();
        
        if (server == null) {
            throw new VPNServerBusyException();
        }
        
        selectedServer = server;
    }
    
    public CoreServiceViewModel getViewModel() {
        return viewModel;
    }
    
    public CoreServiceState getState() {
        return stateTracker.getState();
    }
    
    /**
     * Public entry for progress, taking a state code, an error code and a percentage, which this
     * class sets from 0 to 100 during selection.
     */
    public void setProgress(int state, int error, int percentage) {
        stateTracker.update(state, error, percentage);
    }
    
    /**
     * Listeners are kept by the state holder, which also supplies the connected time read into the
     * report.
     */
    public void addListener(StateListener listener) {
        stateTracker.addListener(listener);
    }
    
    public void removeListener(StateListener listener) {
        stateTracker.removeListener(listener);
    }
    
    public long getConnectedMillis() {
        return stateTracker.getConnectedMillis();
    }

    public VPNServer getSelectedServer() {
        return selectedServer;
    }

    public TrafficCallback getTrafficCallback() {
        return trafficCallback;
    }

    public void setTrafficCallback(TrafficCallback callback) {
        trafficCallback = callback;
    }

    /**
     * A raw Callable, so the completion service's results are ServerPingResult only by unchecked
     * conversion. An exception from ping reaches pickFastestServer as an ExecutionException, and
     * that server is skipped.
     */
    private class ServerProbeTask implements Callable {
        
        private VPNServer server = null;
        
        public ServerProbeTask(VPNServer server) {
            this.server = server;
        }
        
        public ServerPingResult probe() throws Exception {
            return ServerPinger.ping(server, 4000, 4000);
        }
    
        @Override
        public Object call() throws Exception {
            return probe();
        }
    }
}
