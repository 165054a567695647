package com.jalvora.id_900129101837240019.application.util;

/**
 * Answer of a REST request: the HTTP status code (0 when the server could not be reached) and the
 * body as text.
 */
public class Response {

    private int responseCode;
    private String body;

    public Response(int responseCode, String body) {
        this.responseCode = responseCode;
        this.body = body;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getBody() {
        return body;
    }
}
