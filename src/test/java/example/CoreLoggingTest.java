/*
 * Boots the example app on a random port and checks captured standard output for what the library
 * logs on inbound requests, on outbound RestTemplate calls and on calls to an
 * EnableLogging-annotated service.
 */
package example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Runs the three jobs through the example app; the identifier header is renamed by its property.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "core.header.identifier=request-id")
@AutoConfigureMockMvc
@ExtendWith(OutputCaptureExtension.class)
class CoreLoggingTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private ExampleApp.GreetingService greetingService;

    @Test
    void inboundHeadersAreInTheMdcWhileHandledAndOnlyThoseKeysAreRemoved(CapturedOutput output) throws Exception {
        // A key set before the requests must still be there afterwards, showing that request
        // handling removes only the keys it added.
        MDC.put("kept", "before");
        // The plain identifier header is sent too, but the expected line carries id-1, so only the
        // renamed request-id header supplies the identifier.
        mvc.perform(get("/hello?name=Ann").header("request-id", "id-1").header("identifier", "default-name")
                .header("channel-id", "web").header("x-b3-parentSpanId", "span-9"))
            .andExpect(content().string("Hello Ann\n"));
        // Sent with no headers: its log line must show empty slots, [  ], and nothing left over
        // from the first request.
        mvc.perform(get("/hello?name=Bob"));

        assertThat(MDC.getCopyOfContextMap()).containsOnly(entry("kept", "before"));
        // Cleared so that later tests on this thread start with an empty MDC.
        MDC.clear();
        assertThat(output.getOut()).containsPattern("\\[id-1 web span-9\\] .* \\[Ann\\]")
            .containsPattern("\\[  \\] .* \\[Bob\\]");
    }

    @Test
    void outboundLogsTheExchangeAndLeavesTheBodyToTheCaller(CapturedOutput output) {
        assertThat(rest.getForObject("/outbound?name=Cy", String.class)).isEqualTo("Hello Cy\n");
        // The 9 bytes are "Hello Cy\n": five letters, a space, two letters and the newline.
        // Getting the full body back above shows the interceptor's read of the body left it intact
        // for the caller.
        assertThat(output.getOut()).contains("---> POST /hello HTTP/1.1", "Request Body  : name=Cy",
            "<--- HTTP/1.1 200 OK", "Response Body  : Hello Cy", "<--- END HTTP (9-byte body)");
    }

    @Test
    void annotatedTypeLogsCallArgumentsAndResult(CapturedOutput output) throws Exception {
        mvc.perform(get("/hello?name=Dee"));
        // The trailing "(" starts the elapsed-time part, which varies from run to run and so is
        // not matched.
        assertThat(output.getOut()).contains("---> GreetingService.greet(..) [Dee]", "<--- GreetingService.greet(..) Hello Dee (");
    }

    @Test
    void annotatedTypeLogsAndRethrowsTheException(CapturedOutput output) {
        // Called on the injected proxy directly, without MVC, so only the aspect can produce the
        // logged throw line.
        IllegalArgumentException thrown = assertThrows(IllegalArgumentException.class, () -> greetingService.greet(""));
        assertThat(thrown).hasMessage("name is empty");
        assertThat(output.getOut()).contains("<--- GreetingService.greet(..) threw java.lang.IllegalArgumentException: name is empty");
    }
}
