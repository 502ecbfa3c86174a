/*
 * Decides freshness with a separate reference request. After reporting cached Realm data as
 * loading, it fetches an UpdateRef on the network executor and asks shouldUpdate whether the cache
 * is stale. Only then does it run the main call; the body is saved together with the UpdateRef in
 * an asynchronous transaction, and the cache is reread for the success result. Otherwise the
 * cached value is reported as success. Every later outcome is posted to the main executor, which
 * reuses the constructor's Realm and closes it at the end of that outcome.
 */
package com.drareren.fenvebex.epu2021.repository2;

import com.drareren.fenvebex.epu2021.repository.AppExecutors;
import com.drareren.fenvebex.epu2021.repository.data.ApiDefaults;

import io.realm.Realm;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Response;

public abstract class UpdatableNetworkResource<UpdateRef, RequestType, ResponseType> {
    public UpdatableNetworkResource(AppExecutors executors, Function1<? super ApiDefaults<RequestType>, Unit> callback) {
        Intrinsics.checkNotNullParameter(executors, "executors");

        // Opened on the constructing thread, then reused on the main executor in
        // handleUpdateResponse and loadFromDbAndDispatch, so construction must happen on that same
        // thread; it is closed there after the last callback of each outcome.
        Realm realm = Realm.getDefaultInstance();
        Intrinsics.checkNotNullExpressionValue(realm, "realm");
        RequestType fromDb = loadFromDb(realm);

        // report the cached data while loading
        if (callback != null) callback.invoke(ApiDefaults.Companion.loading(fromDb));

        // Both requests run blocking, one after the other, on this executor thread. The main call
        // is built and executed only when shouldUpdate returns true.
        executors.getNetworkExecutor().execute(() -> {
            try {
                Response<UpdateRef> updateRefResponse = createUpdateCall().execute();
                // The reference body is passed unchecked; for an unsuccessful reference response
                // Retrofit's body is null, so shouldUpdate must accept null.
                if (shouldUpdate(fromDb, updateRefResponse.body())) {
                    Response response = createCall().execute();
                    if (!response.isSuccessful()) {
                        executors.getMainExecutor().execute(() -> { dispatchFailure(callback, response, fromDb); realm.close(); });
                    } else {
                        // The UpdateRef response is passed along so that saveCallResult can store
                        // it with the downloaded data.
                        executors.getMainExecutor().execute(() -> handleUpdateResponse(response, realm, UpdatableNetworkResource.this, updateRefResponse, callback));
                    }
                } else {
                    // Cache is up to date - no need to update
                    executors.getMainExecutor().execute(() -> { dispatchCached(callback, fromDb); realm.close(); });
                }
            } catch (Exception ex) {
                // Exceptions from either request, from the create calls or from shouldUpdate end
                // up here; the error carries the cached value.
                executors.getMainExecutor().execute(() -> { dispatchException(callback, ex, fromDb); realm.close(); });
            }
        });
    }

    private static final void handleUpdateResponse(Response response, Realm realm, UpdatableNetworkResource this$0, Response updateRefResponse, Function1 callback) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        final Object downloaded = response.body();
        // The write runs on a Realm background thread, and the success callback returns to this
        // thread. There it rereads through the shared realm and only then closes it.
        realm.executeTransactionAsync(
                r -> saveUpdate(this$0, downloaded, updateRefResponse.body(), r),
                () -> { loadFromDbAndDispatch(callback, this$0, realm); realm.close(); });
    }

    private static final void saveUpdate(UpdatableNetworkResource this$0, Object downloaded, Object updateRef, Realm realm) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(realm, "it");
        this$0.saveCallResult(downloaded, realm, updateRef);
    }

    /**
     * Reads through the instance passed in rather than opening a new one, so it must run before
     * that instance is closed.
     */
    private static final void loadFromDbAndDispatch(Function1 callback, UpdatableNetworkResource this$0, Realm realm) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (callback != null) {
            Intrinsics.checkNotNullExpressionValue(realm, "realm");
            callback.invoke(ApiDefaults.Companion.success(this$0.loadFromDb(realm)));
        }
    }


    protected abstract RequestType loadFromDb(Realm realm);

    protected abstract void saveCallResult(ResponseType item, Realm realm, UpdateRef updateRef);

    protected abstract Call<ResponseType> createCall();

    protected abstract boolean shouldUpdate(RequestType cached, UpdateRef updateRef);

    protected abstract Call<UpdateRef> createUpdateCall();

    /**
     * Uses the HTTP status message as the error text and keeps the cached value, so the caller can
     * still show old data.
     */
    private static final void dispatchFailure(Function1 callback, Response response, Object cachedMatchingData) {
        if (callback != null) callback.invoke(ApiDefaults.Companion.error(response.message(), cachedMatchingData));
    }

    private static final void dispatchCached(Function1 callback, Object cachedMatchingData) {
        if (callback != null) callback.invoke(ApiDefaults.Companion.success(cachedMatchingData));
    }

    private static final void dispatchException(Function1 callback, Exception ex, Object cachedMatchingData) {
        Intrinsics.checkNotNullParameter(ex, "$ex");
        if (callback != null) callback.invoke(ApiDefaults.Companion.error(ex.getMessage(), cachedMatchingData));
    }
}
