/*
 * Sends GET requests through one HttpClient that follows redirects, and returns the body of a 200
 * answer as a stream the caller must close.
 */
package com.wx.servercomm.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;

public class HttpRequest
{

    /**
     * NORMAL follows every redirect except one from HTTPS to HTTP.
     */
    private final HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL).build();

    private HttpRequest()
    {
    }

    public static HttpRequest createGET()
    {
        return new HttpRequest();
    }

    /**
     * @return the body of the answer to a GET of the url
     * @throws IOException if the request fails or is not answered with 200
     */
    public InputStream executeDirect(String url) throws IOException
    {
        try
        {
            // send blocks until the headers arrive; the body is then read as the caller consumes
            // the stream.
            HttpResponse<InputStream> response = client.send(java.net.http.HttpRequest.newBuilder(URI.create(url)).build(),
                    HttpResponse.BodyHandlers.ofInputStream());
            if (response.statusCode() != 200)
            {
                // The unused body is closed so the connection is released before the exception is
                // thrown.
                response.body().close();
                throw new IOException("HTTP " + response.statusCode() + " for " + url);
            }
            return response.body();
        }
        catch (InterruptedException e)
        {
            // The interrupt status is restored so code further up can still see it, and the
            // failure becomes an IOException subtype.
            Thread.currentThread().interrupt();
            throw new InterruptedIOException(url);
        }
    }
}
