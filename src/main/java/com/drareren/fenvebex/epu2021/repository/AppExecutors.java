/*
 * Holds the executors the app hands out: one for network work, a separate async network queue, and
 * one for main-thread posting. The first constructor takes every executor explicitly. The second
 * follows Kotlin's default-argument scheme, where each set bit in mask replaces the matching
 * argument with a default.
 */
package com.drareren.fenvebex.epu2021.repository;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Maintains the executors used for network and main-thread work in the application.
 */
public class AppExecutors {

    private final Executor networkExecutor;
    private final Executor asyncNetworkExecutor;
    private final Executor mainExecutor;

    public AppExecutors(
            Executor diskIO,
            Executor networkIO,
            Executor asyncNetworkIO,
            Executor mainThread) {
        Intrinsics.checkNotNullParameter(diskIO, "diskIO");
        Intrinsics.checkNotNullParameter(networkIO, "networkIO");
        Intrinsics.checkNotNullParameter(asyncNetworkIO, "asyncNetworkIO");
        Intrinsics.checkNotNullParameter(mainThread, "mainThread");

        networkExecutor = networkIO;
        asyncNetworkExecutor = asyncNetworkIO;
        mainExecutor = mainThread;
    }

    public AppExecutors(Executor diskIO, Executor networkIO, Executor asyncNetworkIO, Executor mainThread, int mask, DefaultConstructorMarker marker) {
        // Bits map to arguments: 1 disk, 2 network, 4 async network, 8 main thread. For example,
        // mask 10 (8 + 2) builds a three-thread network pool and a main-thread executor but keeps
        // the passed disk and async executors.
        if ((mask & 1) != 0) {
            diskIO = Executors.newSingleThreadExecutor();
            Intrinsics.checkNotNullExpressionValue(diskIO, "newSingleThreadExecutor()");
        }
        if ((mask & 2) != 0) {
            networkIO = Executors.newFixedThreadPool(3);
            Intrinsics.checkNotNullExpressionValue(networkIO, "newFixedThreadPool(3)");
        }
        if ((mask & 4) != 0) {
            asyncNetworkIO = Executors.newSingleThreadExecutor();
            Intrinsics.checkNotNullExpressionValue(asyncNetworkIO, "newSingleThreadExecutor()");
        }
        networkExecutor = networkIO;
        asyncNetworkExecutor = asyncNetworkIO;
        // Only bit 8 swaps in the Handler-backed executor; otherwise the caller's mainThread is
        // used.
        mainExecutor = (mask & 8) != 0 ? new MainThreadExecutor() : mainThread;
    }

    public final Executor getAsyncNetworkExecutor() {
        return asyncNetworkExecutor;
    }

    public final Executor getMainExecutor() {
        return mainExecutor;
    }

    public final Executor getNetworkExecutor() {
        return networkExecutor;
    }

    /**
     * Posts each command to a Handler on the main looper, so commands run later on the UI thread
     * in post order rather than on the caller's stack.
     */
    private static final class MainThreadExecutor implements Executor {
        private final Handler handler;

        public MainThreadExecutor() {
            super();
            this.handler = new Handler(Looper.getMainLooper());
        }

        public void execute(Runnable command) {
            Intrinsics.checkNotNullParameter(command, "command");
            handler.post(command);
        }
    }
}
