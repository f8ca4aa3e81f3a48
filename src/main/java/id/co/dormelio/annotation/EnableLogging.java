/*
 * Declares a runtime-retained marker annotation for types; it has no attributes, so only its
 * presence matters.
 */
package id.co.dormelio.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface EnableLogging {

}
