/*
 * Creates Retrofit clients for the two servers over one shared OkHttp client, with Gson parsing
 * and RxJava 2 Observables; getRequestInterface always yields the platform one.
 */
package com.talrovan.writer.request.api;

import com.talrovan.writer.util.AppConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit interface for one server: 0 the publishing platform, 1 the author's sync
 * server. The hosts are the settings qg_api_host and own_api_host (AppConfig).
 */
public final class RequestService {
    public static final RequestService INSTANCE = new RequestService();
    /**
     * The platform's host, before the paths of its files (the user's head image).
     */
    public static final String QG_NET_API = AppConfig.getInstance().qgApiHost;
    private static final OkHttpClient client = new OkHttpClient();

    private RequestService() {
    }

    public final RequestInterface getRequestInterface() {
        // Type 0 with mask 2 leaves the host to the default branch, which picks qgApiHost.
        return generateRetrofitBuilder2$default(this, 0, null, 2, null);
    }

    // Default-argument bridge: the host is left to its default when bit 2 of the mask is set.
    public static RequestInterface generateRetrofitBuilder2$default(RequestService service, int type, String host, int mask, Object marker) {
        // Example: type 1 with mask 2 gets ownApiHost, while with mask 0 the passed host is used
        // as it is.
        if ((mask & 2) != 0) {
            host = type == 0 ? AppConfig.getInstance().qgApiHost : AppConfig.getInstance().ownApiHost;
        }
        return service.generateRetrofitBuilder2(type, host);
    }

    /**
     * Each call builds a new Retrofit and interface; Retrofit rejects a base URL whose path does
     * not end in a slash.
     */
    public final RequestInterface generateRetrofitBuilder2(int type, String host) {
        return new Retrofit.Builder()
                .baseUrl(host)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RequestInterface.class);
    }
}
