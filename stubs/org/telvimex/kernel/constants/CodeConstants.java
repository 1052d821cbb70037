package org.telvimex.kernel.constants;

/** <b>功能说明: stand-in，kernel的常量接口</b><br> */
public interface CodeConstants
{
}
