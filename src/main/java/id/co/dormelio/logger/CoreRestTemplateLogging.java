/*
 * Logs a client HTTP exchange at debug level: the request line, headers and body before execution,
 * then the response status, headers and body, and returns the response to the caller.
 */
package id.co.dormelio.logger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.StreamUtils;

public class CoreRestTemplateLogging implements ClientHttpRequestInterceptor {

    private static final Logger log = LoggerFactory.getLogger(CoreRestTemplateLogging.class);

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] reqBody,ClientHttpRequestExecution execution) throws IOException {

        // The check skips building UTF-8 string copies of the body when debug logging is off.
        if (log.isDebugEnabled()) {
            // Only the URI path is logged, so the host and query string don't appear.
            log.debug("---> {} {} HTTP/1.1", request.getMethod().name(), request.getURI().getPath());
            log.debug("Request Header: {}", request.getHeaders());
            // The body is decoded as UTF-8 whatever the Content-Type, so other encodings or binary
            // bodies print garbled.
            log.debug("Request Body  : {}", new String(reqBody, StandardCharsets.UTF_8));
            log.debug("---> END HTTP ({}-byte body)", reqBody.length);
        }

        ClientHttpResponse response = execution.execute(request, reqBody);

        if(log.isDebugEnabled()) {
            // Reads the response stream fully into memory to log it; nothing is read when debug is
            // off.
            byte[] body = StreamUtils.copyToByteArray(response.getBody());
            log.debug("<--- HTTP/1.1 {} ", response.getStatusCode());
            log.debug("Response Header: {}", response.getHeaders());
            log.debug("Response Body  : {}", new String(body, StandardCharsets.UTF_8));
            log.debug("<--- END HTTP ({}-byte body)", body.length);
        }
        return response;
    }

}
