package org.telvimex.kernel.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** <b>功能说明: stand-in，kernel的别名注解</b><br> */
@Retention(RetentionPolicy.RUNTIME)
public @interface AnAlias
{
    String value();
}
