/*
 * Keeps one process-wide session that caches the user's profile settings, loaded through the
 * content repository. Callers get it from getInstance, which creates it once under a lock, and
 * then pass a callback to whenLoaded. The first call fetches the profile and stores it; later
 * calls receive the stored value at once.
 */
package com.drareren.fenvebex.epu2021.device;

import com.drareren.fenvebex.epu2021.model.Settings;
import com.drareren.fenvebex.epu2021.repository.ContentRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserSession {
    /**
     * Volatile, so a session published by one thread is seen fully built by other threads that
     * read it without taking the lock.
     */
    private static volatile UserSession instance = null;
    private Settings currentItem;
    private final ContentRepository repo;
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private UserSession(ContentRepository repo) {
        this.repo = repo;
    }

    public /* synthetic */ UserSession(ContentRepository contentRepository, DefaultConstructorMarker marker) {
        this(contentRepository);
    }

    /**
     * Each result overwrites the cache, even when getData() is null; the callback runs only when
     * the data is non-null, so with null data it is never called.
     */
    private final void loadItem(Function1<? super Settings, Unit> callback) {
        this.repo.loadProfile(resource -> {
            currentItem = resource.getData();
            Settings loaded = currentItem;
            if (loaded != null) {
                callback.invoke(loaded);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Calls made before the first load stores a value each start their own load, because the cache
     * is still null.
     */
    public final void whenLoaded(Function1<? super Settings, Unit> callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        Settings settings = this.currentItem;
        if (settings == null) {
            loadItem(callback);
        } else if (settings != null) {
            callback.invoke(settings);
        }
    }

    public static UserSession getInstance(ContentRepository repository) {
        return Companion.getOrCreate(repository);
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The repository is used only when the first session is created; later calls return that
         * session whatever repository they pass. The second check inside the lock stops two
         * threads that both saw null from creating two sessions.
         */
        public final UserSession getOrCreate(ContentRepository contentRepository) {
            Intrinsics.checkNotNullParameter(contentRepository, "repo");
            UserSession session = UserSession.instance;
            if (session == null) {
                synchronized (this) {
                    session = UserSession.instance;
                    if (session == null) {
                        Companion companion = UserSession.Companion;
                        session = new UserSession(contentRepository, (DefaultConstructorMarker) null);
                        UserSession.instance = session;
                    }
                }
            }
            return session;
        }
    }
}
