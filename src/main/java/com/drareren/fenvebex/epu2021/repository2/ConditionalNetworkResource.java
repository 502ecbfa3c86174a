/*
 * Loads cached data from Realm, reports it to the callback as loading, and then either serves that
 * cache or fetches fresh data, depending on shouldFetch. Subclasses supply the cache read, the
 * fetch decision, the Retrofit call and the save step. The blocking request runs on the network
 * executor, and every later callback is posted to the main executor. There a successful body is
 * written in an asynchronous Realm transaction, and the cache is read again for the success
 * result. Failures report the HTTP message or the exception message, together with the value
 * cached at the start.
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

public abstract class ConditionalNetworkResource<RequestType, ResponseType> {

    /**
     * The first phase runs synchronously in the constructor, so loadFromDb and shouldFetch are
     * called on the constructing thread before the subclass's own constructor body and field
     * initializers run. Any subclass field they read is not yet set.
     */
    public ConditionalNetworkResource(AppExecutors executors, Function1<? super ApiDefaults<RequestType>, Unit> callback) {
        Intrinsics.checkNotNullParameter(executors, "executors");
        Realm realm = Realm.getDefaultInstance();
        Intrinsics.checkNotNullExpressionValue(realm, "getDefaultInstance()");
        RequestType dbResult = loadFromDb(realm);

        // report the cached data while loading
        if (callback != null) callback.invoke(ApiDefaults.Companion.loading(dbResult));

        if (shouldFetch(dbResult)) {
            Call<ResponseType> call = createCall();
            // createCall is invoked here, on the constructing thread; only the blocking execute
            // runs on the network executor.
            executors.getNetworkExecutor().execute(() -> fetchFromNetwork(call, executors, ConditionalNetworkResource.this, callback, dbResult));
        } else {
            // Even when no fetch is needed, the success result is posted rather than invoked
            // directly, so it arrives on the main executor after the loading result.
            executors.getMainExecutor().execute(() -> dispatchCached(callback, dbResult));
        }
    }


    protected abstract boolean shouldFetch(RequestType data);

    protected abstract RequestType loadFromDb(Realm realm);

    protected abstract void saveCallResult(ResponseType item, Realm realm);

    protected abstract Call<ResponseType> createCall();


    /**
     * A non-2xx status goes to dispatchFailure, and any thrown exception, such as an I/O error,
     * goes to dispatchException. Both are posted to the main executor and carry the dbResult read
     * before the fetch.
     */
    private static final void fetchFromNetwork(Call call, AppExecutors executors, ConditionalNetworkResource this$0, Function1 callback, Object dbResult) {
        Intrinsics.checkNotNullParameter(call, "$call");
        Intrinsics.checkNotNullParameter(executors, "$executors");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        try {
            final Response response = call.execute();

            if (response.isSuccessful()) {
                executors.getMainExecutor().execute(() -> handleResponse(response, this$0, callback));
            } else {
                executors.getMainExecutor().execute(() -> dispatchFailure(callback, response, dbResult));
            }
        } catch (Exception ex) {
            executors.getMainExecutor().execute(() -> dispatchException(callback, ex, dbResult));
        }
    }

    private static final void dispatchCached(Function1 callback, Object dbResult) {
        if (callback != null) callback.invoke(ApiDefaults.Companion.success(dbResult));
    }

    /**
     * Runs on the main executor. loadFromDbAndDispatch is called only after the asynchronous
     * transaction commits, so the success result is the data reread from Realm, not the raw
     * response body.
     */
    private static final void handleResponse(Response response, ConditionalNetworkResource this$0, Function1 callback) {
        Intrinsics.checkNotNullParameter(this$0,  "this$0");
        final Object callResult = response.body();
        Realm.getDefaultInstance().executeTransactionAsync(
                realm -> saveResult(this$0, callResult, realm),
                () -> loadFromDbAndDispatch(callback, this$0));
    }

    private static final void saveResult(ConditionalNetworkResource this$0, Object callResult, Realm realm) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(realm, "it");
        this$0.saveCallResult(callResult, realm);
    }

    /**
     * Opens a fresh default Realm on the thread that receives the transaction's success callback
     * and reads through it.
     */
    private static final void loadFromDbAndDispatch(Function1 callback, ConditionalNetworkResource this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (callback != null) {
            ApiDefaults.Factory c = ApiDefaults.Companion;
            Realm realm = Realm.getDefaultInstance();
            Intrinsics.checkNotNullExpressionValue(realm, "getDefaultInstance()");
            callback.invoke(c.success(this$0.loadFromDb(realm)));
        }
    }

    private static final void dispatchFailure(Function1 callback, Response response, Object dbResult) {
        if (callback != null) callback.invoke(ApiDefaults.Companion.error(response.message(), dbResult));
    }

    private static final void dispatchException(Function1 callback, Exception ex, Object dbResult) {
        Intrinsics.checkNotNullParameter(ex, "$ex");
        if (callback != null) callback.invoke(ApiDefaults.Companion.error(ex.getMessage(), dbResult));
    }
}
