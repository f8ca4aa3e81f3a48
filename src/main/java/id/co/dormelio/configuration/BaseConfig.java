/*
 * Registers one MVCInterceptor bean and adds it to Spring MVC's interceptor chain through an
 * anonymous WebMvcConfigurer, so handled requests pass through its header-to-MDC logic.
 */
package id.co.dormelio.configuration;

import id.co.dormelio.logger.MVCInterceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Aspect proxying is enabled and every component under id.co.dormelio is scanned, so this config picks
 * up loggers in sibling packages.
 */
@Configuration
@EnableAspectJAutoProxy
@ComponentScan("id.co.dormelio")
public class BaseConfig {

    @Bean
    public MVCInterceptor loggingInterceptor() {
        return new MVCInterceptor();
    } 

    @Bean
    public WebMvcConfigurer webMvcConfigurer() {

        return new WebMvcConfigurer() {

            @Override
            public void addInterceptors(InterceptorRegistry registry) {
                // Inside a @Configuration class this call is routed through the container, so the
                // registered interceptor is the singleton bean with its @Value fields injected,
                // not a bare new instance.
                registry.addInterceptor(loggingInterceptor());
            }
        };
    }


}
