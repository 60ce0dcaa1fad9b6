/*
 * Implements the parse interface by handing each call to fastjson's static JSON methods, returning
 * null for null input without calling the library.
 */
package com.miretor.stl.util.json;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

class FastJsonParse implements IParse {

    public String toJson(Object object) throws Exception{
        if (object != null)
            return JSON.toJSONString(object);
        return null;
    }

    @Override
    public <T> T fromJson(String json, Class<T> classOfT) throws Exception{
        if ( json != null )
            return JSON.parseObject(json, classOfT);
        return null;
    }

    @Override
    public <T> T fromJson(String json, Type typeOfT) throws Exception{
        if (json != null)
            return JSON.parseObject(json,typeOfT);
        return null;
    }
}
