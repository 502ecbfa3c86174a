package com.drareren.fenvebex.epu2021.device;

import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.repository.ContentRepository;

import i.t;
import i.z.b.l_2;
import i.z.c.g_2;
import i.z.c.k_2;

/**
 * Process-wide holder of the loaded Settings, fetched at most once per successful load.
 */
public final class UserSession {
    private static volatile UserSession instance = null;
    /**
     * Stays null until the repository returns data; not volatile, so it is read and written on
     * whatever thread calls or delivers.
     */
    private Settings currentItem;
    private final ContentRepository repo;
    public static final Companion Companion = new Companion((g_2) null);

    private UserSession(ContentRepository repo2) {
        this.repo = repo2;
    }

    public /* synthetic */ UserSession(ContentRepository contentRepository, g_2 marker) {
        this(contentRepository);
    }

    private final void loadItem(l_2<? super Settings, t> callback) {
        this.repo.loadProfile(resource -> {
            // A null result leaves the cache empty and the callback is never called, so the next
            // whenLoaded tries again.
            currentItem = resource.getData();
            Settings loaded = currentItem;
            if (loaded != null) {
                callback.d(loaded);
            }
            return t.a;
        });
    }

    /**
     * Calls back at once with cached settings, otherwise after loading; two calls before the load
     * ends each start their own request.
     */
    public final void whenLoaded(l_2<? super Settings, t> callback) {
        k_2.e(callback, "callback");
        Settings settings = this.currentItem;
        if (settings == null) {
            loadItem(callback);
        } else if (settings != null) {
            callback.d(settings);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(g_2 marker) {
            this();
        }

        /**
         * Double-checked locking on the volatile instance; the repository given after the first
         * call is ignored.
         */
        public final UserSession getOrCreate(ContentRepository contentRepository) {
            k_2.e(contentRepository, "repo");
            UserSession session = UserSession.instance;
            if (session == null) {
                synchronized (this) {
                    session = UserSession.instance;
                    if (session == null) {
                        Companion companion = UserSession.Companion;
                        session = new UserSession(contentRepository, (g_2) null);
                        UserSession.instance = session;
                    }
                }
            }
            return session;
        }
    }
}
