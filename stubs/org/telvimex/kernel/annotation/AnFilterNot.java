package org.telvimex.kernel.annotation;

/** <b>功能说明: stand-in，kernel的不过滤标记</b><br> */
public @interface AnFilterNot
{
}
