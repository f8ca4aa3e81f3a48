/*
 * Copies chosen request headers into the SLF4J MDC for the life of a request and removes them when
 * it completes. preHandle records each key it puts in a per-thread set, and afterCompletion
 * removes exactly those keys, so values don't carry over to the next request on the same pooled
 * thread.
 */
package id.co.dormelio.logger;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import id.co.dormelio.constant.BCAConstant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.servlet.HandlerInterceptor;

public class MVCInterceptor implements HandlerInterceptor{
    private static final Logger log = LoggerFactory.getLogger(MVCInterceptor.class);

    /**
     * Per-thread because a single interceptor instance serves concurrent requests.
     */
    private ThreadLocal<Set<String>> storedKeys = ThreadLocal.withInitial(HashSet::new);

    /**
     * The header to read is configurable and defaults to "identifier".
     */
    @Value("${core.header.identifier:identifier}")
    private String identifierName; 

    @Value("${core.header.channel-id:channel-id}")
    private String channelIdName;

    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        // id & parentSpanId have to define from Header. 
        String identifierHeader = request.getHeader(identifierName);
        // Unlike the other two, this header name is fixed, not configurable.
        String parentSpanIdHeader = request.getHeader(BCAConstant.X_B3_PARENT_SPAN_ID);
        String channelIdHeader = request.getHeader(channelIdName);

        if(channelIdHeader != null ) {
            addKey(BCAConstant.CHANNEL_ID, channelIdHeader);
        }

        if(identifierHeader != null) {
            // The MDC key is "IDENTIFIER", upper-cased, while the default header name stays
            // lower-case.
            addKey(BCAConstant.IDENTIFIER.toUpperCase(), identifierHeader);
        }

        if(parentSpanIdHeader != null) {
            addKey(BCAConstant.PARENT_SPAN_ID, parentSpanIdHeader);
        }    

        // Always returns true, so no request is ever blocked here.
        return true;

    }

    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) throws Exception{
		removeKeys();
    }
    
    private void addKey(String key, String value) {
		MDC.put(key, value);
		storedKeys.get().add(key);
    }
    
    private void removeKeys() {
		for(String key : storedKeys.get()) {
			MDC.remove(key);
        }
        
        // Dropping the ThreadLocal value means the next request on this thread starts with an
        // empty set.
        storedKeys.remove();
	}
}
