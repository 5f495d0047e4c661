package com.melvitec.chronball.webservices;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.protocol.HttpContext;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the game's notifications server, which is not part of this project and not
 * reachable here: a Robolectric shadow of the HTTP client that keeps the request it is sent and
 * hands the response handler a 200 reply with the body that the test sets.
 */
@Implements(CloseableHttpClient.class)
public class ShadowCloseableHttpClient {

    static String reply;
    static HttpHost host;
    static HttpRequest request;

    @Implementation
    protected <T> T execute(HttpHost target, HttpRequest sent, ResponseHandler<? extends T> handler,
            HttpContext context) throws IOException {
        host = target;
        request = sent;
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, 200, "OK");
        response.setEntity(new StringEntity(reply, "UTF-8"));
        return handler.handleResponse(response);
    }
}
