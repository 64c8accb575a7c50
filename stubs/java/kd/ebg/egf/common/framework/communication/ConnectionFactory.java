/*
 * Stand-in for the host platform's connection to the bank's front end: one HTTP POST of a message
 * in the request's charset, with the headers the service set. The front end's address is the
 * system property bank.url.
 */
package kd.ebg.egf.common.framework.communication;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;

public class ConnectionFactory {

    private final Map<String, String> httpHeaders = new LinkedHashMap<>();
    private String uri = "";

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }

    /**
     * The path below bank.url that the message goes to.
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    public String send(String message) {
        String url = System.getProperty("bank.url");
        if (url == null) {
            throw new EBServiceException("The bank front end's address is not set: -Dbank.url=http://localhost:PORT/");
        }
        Charset charset = Charset.forName(RequestContextUtils.getCharset());
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url + uri))
                .POST(HttpRequest.BodyPublishers.ofString(message, charset));
        httpHeaders.forEach(request::header);
        try {
            HttpResponse<String> response = HttpClient.newHttpClient()
                    .send(request.build(), HttpResponse.BodyHandlers.ofString(charset));
            if (response.statusCode() != 200) {
                throw new EBServiceException("The bank front end answered HTTP " + response.statusCode() + ": " + response.body());
            }
            return response.body();
        } catch (IOException e) {
            throw new EBServiceException("The bank front end cannot be reached: " + e, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new EBServiceException("Interrupted while waiting for the bank front end", e);
        }
    }
}
