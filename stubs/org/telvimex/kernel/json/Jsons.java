package org.telvimex.kernel.json;

import com.google.gson.Gson;

/** <b>功能说明: stand-in，kernel的JSON工具，交给Gson</b><br> */
public class Jsons
{
    public static String toString(Object obj)
    {
        return new Gson().toJson(obj);
    }
}
