/*
 * Fetches the remote config text on a background thread, strips a marker and parses the result
 * with Gson into AdsCascade.NetworksInfo. The result goes to a Callback on the main thread: null
 * when the request fails, the body is missing or the JSON is malformed.
 */
package com.gartanor.life.mcpe.map2018.app.async;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class JsonFileForUse extends AsyncTask<Void, Void, AdsCascade.NetworksInfo> {

    private final Callback callback;

    public JsonFileForUse(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected AdsCascade.NetworksInfo doInBackground(Void... voids) {
        AdsCascade.NetworksInfo appInfo = null;

        try {
            // Keeps up to 100 idle connections alive for 30 seconds each.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(100, 30, TimeUnit.SECONDS))
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("server.url", "https://203.0.113.10/json/"))
                    .client(okHttpClient)
                    .build();

            PageService pageService = retrofit.create(PageService.class);
            Call<ResponseBody> jsonCall = pageService.getJson();

            Response<ResponseBody> response = jsonCall.execute();
            // Retrofit gives a null body for non-2xx responses, so those end with appInfo still
            // null.
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the whole body into memory, and every occurrence of the #JSON#
                // marker is removed before parsing.
                String json = responseBody.string().replace("#JSON#", "");

                Log.d("bla", json);

                Gson gson = new Gson();
                // Gson fills fields by name, so missing keys leave fields null or 0, and empty
                // text yields null.
                appInfo = gson.fromJson(json, AdsCascade.NetworksInfo.class);
            }
        } catch (IOException | JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Callers must handle null here, since each failure path leaves appInfo unset.
        return appInfo;
    }

    @Override
    protected void onPostExecute(AdsCascade.NetworksInfo info) {
        callback.onAppInfoLoaded(info);
    }

    interface PageService {

        /**
         * This relative path is resolved against the base URL.
         */
        @GET("json9.txt")
        Call<ResponseBody> getJson();
    }

    public interface Callback {
        void onAppInfoLoaded(AdsCascade.NetworksInfo info);
    }
}
