/*
 * Class-level annotation kept at runtime for reflection, with a required string value and an
 * enabled flag that defaults to false.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RouteAnnotation {
    boolean enabled() default false;

    String value();
}
