/*
 * Runs the SDK's permission, job-scheduling and error-reporting paths under Robolectric, starting
 * each one through the public calls a host app would make. After each call the test pumps the main
 * looper so that posted work has run before it asserts. A @Before step throws away the cached
 * singletons and scheduler state, so each test begins with fresh instances. The job tests share
 * the static RAN queue: a job's onStartJob puts its id there, and the test polls it with a
 * timeout. The error tests point the SDK at a local HTTP server through a system property, and
 * they always set a dead address back afterwards.
 */
package com.nornera.android.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.caldaza.ads.example.AdsExample;
import com.nornera.android.core.communication.callback.RequestCallback;
import com.nornera.android.core.exception.NorneRaException;
import com.nornera.android.core.logging.CriticalErrorManager;
import com.nornera.android.core.permissions.PermissionResult;
import com.nornera.android.core.permissions.PermissionsFragment;
import com.nornera.android.core.permissions.PermissionsManager;
import com.nornera.android.core.schedulers.alarm.AlarmScheduler;
import com.nornera.android.core.schedulers.job_scheduler.Job;
import com.nornera.android.core.schedulers.job_scheduler.JobScheduler;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import standin.nornera.NorneraServer;

/**
 * The SDK's three jobs, each through the calls a host app makes: the permission request, a
 * scheduled job, and an error report from one of its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NorneraSdkTest {

    /**
     * This is static so that the job callbacks, which get no test instance, can still reach it. It
     * lives on after each test, so every job test clears it first.
     */
    private static final BlockingQueue<Integer> RAN = new LinkedBlockingQueue<>();

    /**
     * shadowOf(app) reads the activities this application started and sets the permissions it
     * holds.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test is a new process of the host app: the SDK's singletons start anew. */
    @Before
    public void newProcess() {
        // The cached singletons are cleared by reflection, so this setup depends on both classes
        // keeping a static field named instance.
        ReflectionHelpers.setStaticField(PermissionsManager.class, "instance", null);
        ReflectionHelpers.setStaticField(JobScheduler.class, "instance", null);
        // These two classes have their own reset calls, so their state is dropped without
        // reflection.
        AlarmScheduler.reset();
        CriticalErrorManager.shutdown();
    }

    /** The job of the scheduled-jobs test, which JobScheduler starts by reflection. */
    static boolean onStartJob(Job job) {
        // The test reads this queue with a timed poll, so the job may run on a thread other than
        // the test's.
        RAN.add(job.getId());
        return true;
    }

    /**
     * Sends a permission request and builds the activity that the request starts. The callback
     * stores the result map in results[0], because a lambda can only capture effectively final
     * variables.
     */
    private NorneRaActivity openScreen(String[] permissions, HashMap<String, PermissionResult>[] results) {
        PermissionsManager.getInstance().requestPermissions(app, permissions, true, r -> results[0] = r);
        // The request posts its activity start, so the looper must run before the started intent
        // can be read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the list, so each call here expects one new
        // start.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NorneRaActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, and the screen has made its permission request by
        // the time it returns.
        return Robolectric.buildActivity(NorneRaActivity.class, started).setup().get();
    }

    @Test
    public void permissionScreenAnswersEachPermissionAndDontAskAgainIsDeniedForever() {
        // Java does not allow a generic array to be created, so a raw HashMap[1] is made, and the
        // callback fills it.
        HashMap<String, PermissionResult>[] results = new HashMap[1];
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS};
        NorneRaActivity screen = openScreen(asked, results);
        // The result has to come back with the request code the screen chose, which is read here.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(asked, request.requestedPermissions);

        // The user allows the camera and refuses the contacts with "don't ask again".
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The system's answer is delivered by calling the activity's callback directly, with one
        // grant result for each entry in asked, in the same order.
        screen.onRequestPermissionsResult(request.requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(results[0].get(Manifest.permission.CAMERA).isGranted());
        assertFalse(results[0].get(Manifest.permission.READ_CONTACTS).isGranted());
        assertTrue(PermissionsManager.isPermissionDeniedForever(app, Manifest.permission.READ_CONTACTS));
        assertFalse(PermissionsManager.isPermissionDeniedForever(app, Manifest.permission.CAMERA));
        // Once it has delivered the results, the screen finishes itself.
        assertTrue(screen.isFinishing());
    }

    /**
     * Tries up to 500 times, 10 ms apart (about five seconds), to find an alarm whose
     * PendingIntent request code equals the job id. Scheduling may finish off the test thread,
     * which is why it waits. It returns null if no such alarm appears, so a caller that
     * dereferences the result fails with a NullPointerException.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmOf(int id) throws InterruptedException {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < 500; i++) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
                // The job id is the PendingIntent's request code, and that is how a job's alarm is
                // told apart from the other alarms.
                if (shadowOf(alarm.operation).getRequestCode() == id) {
                    return alarm;
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void scheduledJobRunsWhenItsAlarmGoesOffAndIsRestoredAfterARestart() throws Exception {
        RAN.clear();
        // Job 7 names this test class as its job class, so the static onStartJob above is what
        // runs. The latency of 60 000 ms puts the job one minute ahead, and the two-minute clock
        // advance below passes that time.
        Job job = new Job(app, 7).setJobClass(NorneraSdkTest.class).setMinLatency(60_000L).setDescription("sync");
        assertTrue(JobScheduler.getInstance(app).scheduleJob(job));

        ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(7);
        // The alarm's intent is aimed at CoreReceiver, the component that runs the job when the
        // alarm fires.
        assertEquals(CoreReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // Sending the PendingIntent plays the part of the alarm going off, and idling the looper
        // delivers the broadcast.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The poll returns null after 10 seconds with no run, and that makes the assertion fail.
        assertEquals(Integer.valueOf(7), RAN.poll(10, TimeUnit.SECONDS));

        // A restart after the job's time has passed: its alarm is gone, the recovery broadcast
        // brings the stored job back with a new alarm, which runs it again.
        ReflectionHelpers.setStaticField(JobScheduler.class, "instance", null);
        // Both the scheduler's state and every recorded alarm are wiped, as they would be when the
        // process restarts and its alarms are lost.
        AlarmScheduler.reset();
        ShadowAlarmManager.reset();
        // Two minutes is past the 60 000 ms latency, so the stored job's time is already over when
        // recovery runs.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        // setPackage makes the broadcast explicit, aimed at the app's own package, so that the
        // app's registered receiver gets it.
        app.sendBroadcast(new Intent("com.nornera.android.O4B3O4NJHA6745W3VSFO").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        alarm = alarmOf(7);
        assertNotNull(alarm);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(7), RAN.poll(10, TimeUnit.SECONDS));
    }

    /** Job 8 registers job 1 to follow it while it runs, and is then done. */
    static class FollowUp {
        /**
         * Schedules job 1 from inside job 8's run, then returns false. The test then expects job
         * 8's alarms to go while the new alarm for job 1 stays.
         */
        static boolean onStartJob(Job job) {
            Application app = RuntimeEnvironment.getApplication();
            // This goes through the same singleton the test uses, so job 1 is added to the
            // scheduler that is running job 8.
            JobScheduler.getInstance(app).scheduleJob(new Job(app, 1).setJobClass(NorneraSdkTest.class).setMinLatency(60_000L));
            RAN.add(job.getId());
            return false;
        }
    }

    @Test
    public void jobOneRegisteredWhileAnotherJobRunsRunsWhenItsAlarmGoesOff() throws Exception {
        RAN.clear();
        assertTrue(JobScheduler.getInstance(app).scheduleJob(new Job(app, 8).setJobClass(FollowUp.class).setMinLatency(60_000L)));
        alarmOf(8).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(8), RAN.poll(10, TimeUnit.SECONDS));

        // Job 8 is done: its alarm and the recovery alarm go, job 1's stays.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Waits up to about five seconds for the alarm count to fall to one, which should be job
        // 1's alarm. If the count never falls, the test goes on and fires job 1 anyway.
        for (int i = 0; i < 500 && shadowOf(alarms).getScheduledAlarms().size() > 1; i++) {
            Thread.sleep(10);
        }
        alarmOf(1).operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(1), RAN.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void errorReportFromAScreenReachesTheErrorEndpoint() throws Exception {
        NorneraServer server = new NorneraServer();
        // Set before the SDK's first network call, so that its reports go to this server.
        System.setProperty("nornera.base_url", server.baseUrl());
        try {
            // A debug build of the host app, where the SDK reports its errors.
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            // The permission screen is opened only to get a live PermissionsFragment; its results
            // array is never checked.
            NorneRaActivity activity = openScreen(new String[]{Manifest.permission.CAMERA}, new HashMap[1]);
            // The fragment is looked up by the activity's content view id.
            PermissionsFragment screen = (PermissionsFragment) activity.getSupportFragmentManager()
                    .findFragmentById(android.R.id.content);

            // After this report, the test expects one record at the server and the host activity
            // to be finishing.
            screen.notifyCriticalError("camera", new IllegalStateException("camera busy"));

            JSONObject record = server.awaitRecord(10, TimeUnit.SECONDS);
            assertNotNull(record);
            assertEquals("sdk_error_log", record.getString("type"));
            assertEquals("IllegalStateException: camera busy", record.getString("error_msg"));
            assertEquals(app.getPackageName(), record.getString("app_package_name"));
            // Only the first request is checked: it must be a POST to /v1.
            assertEquals("POST /v1", server.requests().get(0));
            assertTrue(activity.isFinishing());
        } finally {
            // Done in finally so it runs even when an assertion fails. It points the SDK at port 1
            // on loopback, so later uploads go there and not to the stopped server.
            System.setProperty("nornera.base_url", "http://127.0.0.1:1");
            server.stop();
        }
    }

    @Test
    public void errorsSentOnTheUploadTimerAreNotSentAgain() throws Exception {
        NorneraServer server = new NorneraServer();
        System.setProperty("nornera.base_url", server.baseUrl());
        try {
            app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
            // Started here so the SDK's upload timer exists for the error kept below.
            SdkCore.initialize(app);
            // An error kept for the next upload, which the SDK's start sets going.
            BlockingQueue<Object> stored = new LinkedBlockingQueue<>();
            // onRequestFinished puts the marker "stored" and onRequestFailed puts the exception,
            // so the poll below shows which of the two happened.
            CriticalErrorManager.notifyError("sync", new IllegalStateException("first"), new Module("SYNC"), false,
                    new RequestCallback<byte[]>() {
                        public void onRequestFinished(byte[] response) { stored.add("stored"); }
                        public void onRequestFailed(NorneRaException error) { stored.add(error); }
                    });
            assertEquals("stored", stored.poll(10, TimeUnit.SECONDS));
            // Starts the timed upload now, so the stored error is sent without waiting for the
            // timer.
            CriticalErrorManager.restartUploads(app);
            assertNotNull(server.awaitRecord(10, TimeUnit.SECONDS));
            Thread.sleep(500); // the upload's answer is handled after the server has the record

            // The next error is sent at once, alone.
            CriticalErrorManager.notifyError("sync", new IllegalStateException("second"), new Module("SYNC2"));
            AdsExample.await(() -> server.records().toString().contains("second"));
            List<String> sent = new ArrayList<>();
            for (JSONObject record : server.records()) {
                sent.add(record.getString("error_msg"));
            }
            // There are exactly two records, first then second, so "first" was not uploaded a
            // second time by the send of "second".
            assertEquals(Arrays.asList("IllegalStateException: first", "IllegalStateException: second"), sent);
        } finally {
            System.setProperty("nornera.base_url", "http://127.0.0.1:1");
            server.stop();
        }
    }
}
