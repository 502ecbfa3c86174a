/*
 * Runs a whole cache-then-network load on one thread of the async network executor. It reads
 * cached Realm data and reports it as loading, then executes the Retrofit call synchronously. A
 * successful body is saved in a blocking transaction, and the reloaded cache is reported as
 * success. A failed status or an exception reports an error with the originally cached value.
 * Every callback is invoked on that worker thread, where the Realm instance is both opened and
 * closed.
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

public abstract class NetworkBoundResource<RequestType, ResponseType> {
    public NetworkBoundResource(AppExecutors executors, Function1<? super ApiDefaults<RequestType>, Unit> callback) {
        Intrinsics.checkNotNullParameter(executors, "executors");
        // Nothing is loaded on the constructing thread; loadFromDb and createCall run later, on
        // the executor.
        executors.getAsyncNetworkExecutor().execute(() -> performLoad(NetworkBoundResource.this, callback));
    }

    protected abstract RequestType loadFromDb(Realm realm);

    protected abstract void saveCallResult(ResponseType item, Realm realm);

    protected abstract Call<ResponseType> createCall();

    private static final void performLoad(NetworkBoundResource this$0, Function1 callback) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        Realm realm = Realm.getDefaultInstance();
        Intrinsics.checkNotNullExpressionValue(realm, "realm");

        // first report the cached data
        final Object fromDb = this$0.loadFromDb(realm);
        if (callback != null) callback.invoke(ApiDefaults.Companion.loading(fromDb));

        // Then start the download

        Call call = this$0.createCall();
        try {
            final Response response = call.execute();
            if (response.isSuccessful()) {
                final Object callResult = response.body();
                // save or insert new data to db

                realm.beginTransaction();
                // saveCallResult writes inside the open transaction; if it throws, the commit is
                // skipped and the catch below reports an error with fromDb.
                this$0.saveCallResult(callResult, realm);
                realm.commitTransaction();

                if (callback != null) {
                    // report the data reloaded from the db
                    callback.invoke(ApiDefaults.Companion.success(this$0.loadFromDb(realm)));
                }
            } else {
                if (callback != null) {
                    callback.invoke(ApiDefaults.Companion.error(response.message(), fromDb));
                }
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.invoke(ApiDefaults.Companion.error(e.getMessage(), fromDb));
            }
        } finally {
            // Closing in finally releases the thread's Realm instance on every path, including
            // errors.
            realm.close();
        }
    }
}
