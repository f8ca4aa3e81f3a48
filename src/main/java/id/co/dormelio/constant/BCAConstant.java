/*
 * Holds the header and MDC key names used by the request logging interceptor.
 */
package id.co.dormelio.constant;

public class BCAConstant {
    public static final String X_B3_PARENT_SPAN_ID = "x-b3-parentSpanId";
    public static final String PARENT_SPAN_ID = "parentSpanId";
    public static final String IDENTIFIER = "identifier";

    public static final String CHANNEL_ID = "channel-id";

}
