/*
 * Gives the tests ways to wait for work on other threads, to seed files into the media provider,
 * and to run the SetupService that MainActivity starts. idleUntil is the base: it drains the main
 * looper and polls a condition with real sleeps, and settle and runSetupService build on it.
 * startWithFiles needs nothing registered beforehand and returns an activity whose first loads
 * have had time to arrive.
 */
package com.quavidex.player.videoplayer;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavidex.player.videoplayer.service.SetupService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import devicehost.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the start and the tests: runs what the device would run.
 */
public class Host {

    /**
     * Runs the main looper until done answers true (loaders and services work on other threads).
     */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // Uses wall-clock time rather than the looper's clock because background threads run in
        // real time; ten seconds is the limit before the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Draining the main looper first delivers any results that background threads have
            // already posted, before done is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The short sleep gives other threads time to post more work instead of spinning.
            Thread.sleep(20);
        }
    }

    /**
     * Lets background loads finish and their results reach the main thread.
     */
    public static void settle() throws Exception {
        // settle has no condition of its own: it keeps draining for half a second of real time, so
        // callers always wait at least that long, even when nothing is pending.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Makes empty files under root, lets a new media-store stand-in scan them and starts MainActivity.
     */
    public static MainActivity startWithFiles(File root, String... names) throws Exception {
        for (String name : names) {
            File file = new File(root, name);
            // Parent folders come from the relative name, so "Clips/cat.mp4" creates Clips under
            // root before the zero-byte file is written.
            file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        }
        // Registers a fresh provider and scans before the activity starts, so the activity's first
        // query already sees the files.
        MediaStoreProvider.register().scan(root);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the SetupService that the app started, until it stops itself.
     */
    public static SetupService runSetupService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        // Fails unless the next started service recorded on the application is SetupService;
        // reading it consumes that entry, so it can be checked only once.
        if (started == null || !SetupService.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("SetupService was not started");
        }
        // Builds the service from the recorded intent and delivers one start command with start id
        // 1, then waits until the service calls stopSelf.
        SetupService service = Robolectric.buildService(SetupService.class, started).create().startCommand(0, 1).get();
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }
}
