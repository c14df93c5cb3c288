/*
 * Wraps Retrofit's OkHttp client and saves the first Set-Cookie header of each response through
 * AppConfig. RestAdapterProvider's interceptor reads that saved cookie back and sends it in the
 * cookie header of later requests. Together they carry the server session from one call to the
 * next.
 */
package com.zalrora.android.api.retrofit;

import android.content.Context;

import com.zalrora.android.util.AppConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import retrofit.client.Header;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.mime.TypedInput;

public class DefaultOkClient extends OkClient {
    private static final String TAG = DefaultOkClient.class.getSimpleName();

    private Context mContext;

    public DefaultOkClient(Context context) {
        mContext = context;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // The request is sent first, and headers are checked only after the whole round trip has
        // finished.
        Response response = super.execute(request);
        for (final Header header : response.getHeaders()) {
            // The name comparison is case-sensitive, so only the exact spelling Set-Cookie is
            // stored. The break keeps only the first of several such headers.
            if (header.getName().equals("Set-Cookie")) {
                AppConfig.saveCookie(header.getValue(), mContext);
                break;
            }
        }
        return response;
    }

    /**
     * Reads the whole body line by line and adds the platform line separator after each line,
     * including the last one.
     */
    private String getBodyAsString(TypedInput body) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(body.in()));
        StringBuilder out = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
            out.append(newLine);
        }
        return out.toString();
    }
}
