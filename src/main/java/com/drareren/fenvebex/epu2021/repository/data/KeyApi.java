/*
 * Declares the conference backend's HTTP endpoints as a Retrofit interface and builds the client
 * that carries them. Each method fixes an absolute URL with its constant query values and adds its
 * arguments as more query parameters, so no path templates are involved. ApiFactory.create wires
 * Gson conversion and the shared OkHttpClient into Retrofit. That client's interceptor passes
 * every request URL through backendUrl, which may swap the scheme, host and port for the backend
 * system property. DefaultImpls fills defaulted arguments of installDevice from a bit mask.
 */
package com.drareren.fenvebex.epu2021.repository.data;

import com.google.gson.GsonBuilder;
import com.drareren.fenvebex.epu2021.response.FilesResponse;
import com.drareren.fenvebex.epu2021.response.ListResponse;
import com.drareren.fenvebex.epu2021.response.LoginResponse;
import com.drareren.fenvebex.epu2021.response.MyVisitsResponse;
import com.drareren.fenvebex.epu2021.response.SessionsResponse;
import com.drareren.fenvebex.epu2021.response.SplashRefResponse;
import com.drareren.fenvebex.epu2021.response.UpdateRefResponse;
import com.drareren.fenvebex.epu2021.model.AbstractDetail;
import com.drareren.fenvebex.epu2021.model.Exhibitor;
import com.drareren.fenvebex.epu2021.model.FacultyMember;
import com.drareren.fenvebex.epu2021.model.InboxItem;
import com.drareren.fenvebex.epu2021.model.Intervention;
import com.drareren.fenvebex.epu2021.model.Settings;

import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface KeyApi {
    /**
     * Single factory reached through the interface, as in KeyApi.FACTORY.create(); each create
     * call builds a fresh Retrofit instance.
     */
    ApiFactory FACTORY = ApiFactory.INSTANCE;

    /**
     * Returns a Call that sends nothing until it is executed or enqueued; mobilehash is appended
     * after the fixed query values, as on the other endpoints.
     */
    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=sessions")
    Call<SessionsResponse> getSessions(@Query("mobilehash") String mob);

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=push&device=android")
    Call<List<InboxItem>> getPush(@Query("mobilehash") String mob);

    /**
     * Login name, password and token travel as query parameters on a POST with no body; Retrofit
     * leaves out any parameter whose value is null.
     */
    @POST("https://secure.conference.example/portal/ext/mobile/attendee.ashx?e=1210&device=android")
    Call<LoginResponse> login(@Query("login") String login, @Query("pwd") String pwd, @Query("token") String token);

    @POST("https://secure.conference.example/portal/ext/mobile/attendee.ashx?e=1210")
    Call<LoginResponse> verifyAttendee(@Query("code") String token, @Query("phone") String phone);

    @GET("https://secure.conference.example/portal/ext/mobile/attendee.ashx?e=1210")
    Call<FilesResponse> getAttendee(@Query("signhash") String sign);

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=settings")
    Call<Settings> getSettings(@Query("mobilehash") String mob);

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=abstracts")
    Call<AbstractDetail> getAbstracts(@Query("mobilehash") String mob);

    /**
     * Each map entry becomes another query parameter next to mobilehash and deviceID;
     * postCallbackToken and submitNote post to this same URL and differ only in their arguments.
     */
    @POST("https://secure.conference.example/portal/ext/mobile/callback.aspx?e=1210&device=android")
    Call<Void> postCallbackPage(@QueryMap Map<String, String> map, @Query("mobilehash") String mob, @Query("deviceID") String device);

    @POST("https://secure.conference.example/portal/ext/mobile/callback.aspx?e=1210&device=android")
    Call<Void> postCallbackToken(@QueryMap Map<String, String> map, @Query("mobilehash") String mob, @Query("deviceID") String device);

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=myvisits")
    Call<MyVisitsResponse> getMyVisits(@Query("mobilehash") String mob);

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=abstractslist")
    Call<ListResponse> getAbstractsList(@Query("mobilehash") String mob);

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=faculties")
    Call<List<FacultyMember>> getFaculties(@Query("mobilehash") String mob);

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=interventions")
    Call<List<Intervention>> getInterventions(@Query("mobilehash") String mob);

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=exhibitors")
    Call<List<Exhibitor>> getExhibitors(@Query("mobilehash") String mob);

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=splash")
    Call<SplashRefResponse> getSplash();

    @GET("https://secure.conference.example/portal/ext/mobile/APIV5.ashx?e=1210&file=")
    Call<UpdateRefResponse> getFileIndex(@Query("mobilehash") String mob);

    @POST("https://secure.conference.example/portal/ext/mobile/eval.aspx?e=1210&type=question&device=android")
    Call<Void> evaluateQuestion(@Query("intervention") String intervention, @Query("question") String question, @Query("deviceID") String device);

    /**
     * Passing null for eval or any other argument drops that parameter from the URL instead of
     * sending an empty value.
     */
    @POST("https://secure.conference.example/portal/ext/mobile/eval.aspx?e=1210")
    Call<Void> submitEvaluation(@Query("type") String type,
                                @Query("id") String id,
                                @Query("eval") Integer value,
                                @Query("comments") String comments,
                                @Query("mobilehash") String mob,
                                @Query("deviceID") String device);

    @POST("https://secure.conference.example/portal/ext/mobile/callback.aspx?e=1210&device=android")
    Call<Void> submitNote(@QueryMap Map<String, String> map, @Query("note") String note, @Query("mobilehash") String mob, @Query("deviceID") String device);

    /**
     * Longitude and latitude are strings; DefaultImpls supplies "0" for either when its mask bit
     * is set.
     */
    @POST("https://secure.conference.example/portal/ext/mobile?e=1210&action=install&device=android")
    Call<Void> installDevice(@Query("id") String id,
                             @Query("long") String longitude,
                             @Query("lat") String latitude);

    @POST("https://secure.conference.example/portal/ext/mobile/callback.aspx?e=1210&device=android")
    Call<Object> submitCallback(@Query("deviceID") String device, @Query("page") String callbackPage);

    /**
     * The selfie part is the only multipart body; mobilehash and deviceID still go in the query.
     */
    @Multipart
    @POST("https://secure.conference.example/portal/ext/mobile/selfie.aspx?e=1210&device=android")
    Call<Void> uploadSelfie(@Part MultipartBody.Part selfie, @Query("mobilehash") String mob, @Query("deviceID") String device);

    final class ApiFactory {
        static final ApiFactory INSTANCE = new ApiFactory();

        /**
         * Setting that points the app at another backend, e.g. http://127.0.0.1:8080 for one on
         * this machine; unset, the real hosts are used.
         */
        public static final String BACKEND_PROPERTY = "epu.backend";

        private ApiFactory() {}

        /**
         * The url with the scheme, host and port of the backend setting, when it is set.
         */
        public static String backendUrl(String url) {
            // Read on every call, so changing the property takes effect on the next request
            // without rebuilding the client.
            String backend = System.getProperty(BACKEND_PROPERTY);
            // An unset or empty property, or a null url, leaves the url unchanged.
            if (backend == null || backend.isEmpty() || url == null) {
                return url;
            }
            // Finds the first slash after the "://" separator, where the path begins; without a
            // separator indexOf gives -1 and the search starts at index 2.
            int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
            return backend + (hostEnd < 0 ? "" : url.substring(hostEnd));
        }

        public final KeyApi create() {
            Retrofit.Builder builder = new Retrofit.Builder();
            // Retrofit needs a base URL to build, but every endpoint gives an absolute URL, which
            // replaces it.
            builder.baseUrl("https://secure.conference.example");
            builder.client(client());
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Static and transient fields are skipped when Gson reads or writes JSON.
            gsonBuilder.excludeFieldsWithModifiers(Modifier.STATIC, Modifier.TRANSIENT);
            builder.addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()));
            return builder.build().create(KeyApi.class);
        }

        /**
         * The HTTP client of the backend's requests, which the images of the app use too.
         */
        public static OkHttpClient client() {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // Request URLs carry passwords and hashes, so nothing is logged.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
            clientBuilder.addInterceptor(logging);
            // Rewrites each request's URL through backendUrl before it is sent; it runs after the
            // logging interceptor because interceptors run in the order they are added.
            clientBuilder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(backendUrl(chain.request().url().toString())).build()));
            TimeUnit unit = TimeUnit.SECONDS;
            // Connect, write and read each allow 180 seconds before the call fails.
            clientBuilder.connectTimeout(180L, unit);
            clientBuilder.writeTimeout(180L, unit);
            clientBuilder.readTimeout(180L, unit);
            return clientBuilder.build();
        }
    }

    /**
     * Fills defaulted arguments for installDevice when callers leave some out, chosen by bits of
     * mask.
     */
    final class DefaultImpls {
        /**
         * Example: mask 6 sets both bits, so installDevice(id, "0", "0") is sent; mask 0 passes
         * all three values through, and bit 1 is not checked, so id goes as given.
         */
        public static Call<Void> installDevice$default(KeyApi api, String id, String longitude, String latitude, int mask, Object superCall) {
            // A non-null superCall is rejected because defaults are applied only to a direct call
            // on api.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: installDevice");
            }
            // Mask bits 2 and 4 replace longitude and latitude with "0".
            return api.installDevice(id, (mask & 2) != 0 ? "0" : longitude, (mask & 4) != 0 ? "0" : latitude);
        }
    }
}
