/*
 * Builds an HTTP request step by step and runs it synchronously on the calling thread with
 * HttpURLConnection. Headers go on first, then an optional JSON body, and the status code plus the
 * text of the success or error stream become a Response. A 200 answer can also be written to a
 * file of the app.
 */
package com.jalvora.id_900129101837240019.networking;

import android.content.ContentValues;
import android.content.Context;

import com.jalvora.id_900129101837240019.application.util.Response;
import com.jalvora.id_900129101837240019.application.util.Util;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A REST request. The worker fragment runs it off the main thread with {@link Builder#execute()}.
 */
public class Rest {

    public static class Builder {

        private Context context;
        private String url;
        private String appId;
        private String method = "GET";
        private ContentValues headers;
        private JSONObject body;
        private String saveData;

        public Builder(Context context, String url, String appId) {
            this.context = context;
            this.url = url;
            this.appId = appId;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder headers(ContentValues headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(JSONObject body) {
            this.body = body;
            return this;
        }

        /**
         * A 200 answer's body is also written to this file of the app (Util.getFile).
         */
        public Builder saveData(String fileName) {
            this.saveData = fileName;
            return this;
        }

        /**
         * Sends the request and waits for the answer. Code 0 and an empty body when the server
         * cannot be reached.
         */
        public Response execute() {
            Response response;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(method);
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        connection.setRequestProperty(key, headers.getAsString(key));
                    }
                }
                // A body turns on output and sets the JSON content type. This header is set after
                // the custom headers, so it replaces any Content-Type given through headers().
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                }
                int code = connection.getResponseCode();
                // Codes from 400 up are read from the error stream, which can be null when the
                // server sent no body; a 404 with no body, for example, gives code 404 and an
                // empty body.
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                response = new Response(code, in == null ? "" : Util.readStream(in));
                connection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                // Any I/O failure, including a malformed URL (MalformedURLException is an
                // IOException), returns code 0 before the file step, so nothing is saved.
                return new Response(0, "");
            }
            // Only an exact 200 is saved; a 201 or 304, for example, is returned but not written.
            if (saveData != null && response.getResponseCode() == 200) {
                Util.writeFile(Util.getFile(context, appId, saveData), response.getBody());
            }
            return response;
        }
    }
}
