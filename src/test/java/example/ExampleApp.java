/*
 * Minimal Spring Boot app for the tests: it imports BaseConfig and defines a RestTemplate carrying
 * the logging interceptor, an EnableLogging service, and a controller whose /hello calls that
 * service and whose /outbound posts to /hello through the RestTemplate.
 */
package example;

import javax.servlet.http.HttpServletRequest;

import id.co.dormelio.annotation.EnableLogging;
import id.co.dormelio.configuration.BaseConfig;
import id.co.dormelio.logger.CoreRestTemplateLogging;

import java.util.List;
import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.client.RestTemplate;

/**
 * Example caller of the library: a Spring Boot app that imports BaseConfig.
 */
@SpringBootApplication
@Import(BaseConfig.class)
public class ExampleApp {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApp.class, args);
    }

    // Buffered, so CoreRestTemplateLogging reading the response body leaves it for the caller.
    @Bean
    public RestTemplate restTemplate() {
        RestTemplate restTemplate = new RestTemplate(new BufferingClientHttpRequestFactory(new SimpleClientHttpRequestFactory()));
        // Added to the interceptor list of this bean, so every request made through this
        // RestTemplate is logged.
        restTemplate.getInterceptors().add(new CoreRestTemplateLogging());
        return restTemplate;
    }

    /**
     * EnableLogging on the class routes each call made through the Spring proxy into
     * CoreMethodLogging's around advice.
     */
    @Service
    @EnableLogging
    public static class GreetingService {

        public String greet(String name) {
            // A null name fails here with a NullPointerException, not the IllegalArgumentException
            // below.
            if (name.isEmpty()) {
                throw new IllegalArgumentException("name is empty");
            }
            return "Hello " + name;
        }
    }

    @RestController
    public static class GreetingController {

        private final GreetingService greetingService;
        private final RestTemplate restTemplate;

        public GreetingController(GreetingService greetingService, RestTemplate restTemplate) {
            this.greetingService = greetingService;
            this.restTemplate = restTemplate;
        }

        @RequestMapping("/hello")
        public String hello(@RequestParam String name) {
            // The appended newline is why the tests expect "Hello Ann\n" and a 9-byte body for Cy.
            return greetingService.greet(name) + "\n";
        }

        // Posts the name as a form to this app's own /hello.
        @GetMapping("/outbound")
        public String outbound(@RequestParam String name, HttpServletRequest request) {
            // getLocalPort gives the random port the test server listens on, so this request loops
            // back to the same app.
            String url = "http://localhost:" + request.getLocalPort() + "/hello";
            // A multi-value map body is sent as a form, encoded as name=Cy; /hello uses
            // RequestMapping without a method, so it accepts the POST and reads name from the form
            // field.
            return restTemplate.postForObject(url, new LinkedMultiValueMap<>(Map.of("name", List.of(name))), String.class);
        }
    }
}
