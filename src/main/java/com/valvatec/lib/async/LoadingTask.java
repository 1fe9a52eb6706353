/*
 * Callers add callbacks; the first load or any reload bumps generation and queues a job on the
 * single shared thread. Only the job whose number still matches generation ends the round,
 * clearing running and posting every gathered callback to the main looper. loaded turns true after
 * the first run and is never reset.
 */
package com.valvatec.lib.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A load that runs doLoad() off the UI thread and then hands its callbacks to the UI thread. All
 * tasks share one loader thread, so loads that read or replace the same cached data never
 * overlap. run() does the same load on the calling thread.
 */
public abstract class LoadingTask implements Runnable {

    static final ExecutorService executor = Executors.newSingleThreadExecutor();
    static final Handler uiHandler = new Handler(Looper.getMainLooper());

    boolean loaded;
    boolean running;
    /**
     * Volatile because reload sets it on the caller's thread while doLoad reads it on the loader
     * thread.
     */
    volatile boolean cancelled;
    int generation;
    final List<Runnable> callbacks = new ArrayList<Runnable>();

    /** The load itself; it runs on the loader thread, or on the caller's thread through run(). */
    protected abstract void doLoad();

    /** True once reload() has replaced the load in progress, so doLoad can stop early. */
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        // Cleared here so a job that follows a cancelled one starts uncancelled; jobs run one at a
        // time, so the old one has finished.
        cancelled = false;
        doLoad();
        loaded = true;
    }

    /** Loads, then runs done on the UI thread. A load already in progress also serves done. */
    public void load(Runnable done) {
        int job;
        synchronized (this) {
            if (done != null) {
                callbacks.add(done);
            }
            // A running load takes the new callback with it instead of queueing a second job.
            if (running) {
                return;
            }
            running = true;
            job = ++generation;
        }
        start(job);
    }

    /** Runs done at once (on the UI thread) when a load has already completed, else loads. */
    public void loadIfNeeded(Runnable done) {
        if (loaded) {
            if (done != null) {
                uiHandler.post(done);
            }
        } else {
            load(done);
        }
    }

    public void reload() {
        reload(null);
    }

    /** Cancels the load in progress, if any, and loads again. */
    public void reload(Runnable done) {
        int job;
        synchronized (this) {
            if (done != null) {
                callbacks.add(done);
            }
            if (running) {
                cancelled = true;
            }
            running = true;
            job = ++generation;
        }
        start(job);
    }

    /** A load replaced by a later reload leaves the callbacks to that later load. */
    private void start(final int job) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Exceptions are caught so a failed load still clears running and posts its
                // callbacks.
                try {
                    LoadingTask.this.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<Runnable> done;
                synchronized (LoadingTask.this) {
                    // Example: load(a) starts job 1; reload(b) cancels it and starts job 2. Job 1
                    // ends, sees 1 != 2 and returns; job 2 ends and posts both a and b.
                    if (job != generation) {
                        return;
                    }
                    running = false;
                    done = new ArrayList<Runnable>(callbacks);
                    callbacks.clear();
                }
                for (Runnable r : done) {
                    uiHandler.post(r);
                }
            }
        });
    }
}
