/*
 * Wraps each call on a bean whose type carries EnableLogging, logging the short signature and
 * arguments before the call, then either the returned value or the thrown exception, each with the
 * elapsed milliseconds.
 */
package id.co.dormelio.logger;

import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Logs each method call of a type annotated with EnableLogging; picked up by BaseConfig's scan.
 */
@Aspect
@Component
public class CoreMethodLogging {

    private static final Logger log = LoggerFactory.getLogger(CoreMethodLogging.class);

    @Around("@within(id.co.dormelio.annotation.EnableLogging)")
    public Object logCall(ProceedingJoinPoint joinPoint) throws Throwable {
        String method = joinPoint.getSignature().toShortString();
        // Arrays.toString renders the arguments in brackets, so greet("Dee") logs as [Dee].
        log.info("---> {} {}", method, Arrays.toString(joinPoint.getArgs()));
        long start = System.currentTimeMillis();
        try {
            // Only calls that reach the bean through its Spring proxy pass through here.
            Object result = joinPoint.proceed();
            log.info("<--- {} {} ({}ms)", method, result, System.currentTimeMillis() - start);
            return result;
        } catch (Throwable e) {
            // The caller gets the same exception, unchanged.
            log.info("<--- {} threw {} ({}ms)", method, e, System.currentTimeMillis() - start);
            throw e;
        }
    }
}
