/*
 * Declares the conversions a JSON backend must supply: object to text, and text to a plain class
 * or a generic Type.
 */
package com.miretor.stl.util.json;

import java.lang.reflect.Type;

public interface IParse {

    String toJson(Object src) throws Exception;

    <T> T fromJson(String json, Class<T> classOfT) throws Exception;

    <T> T fromJson(String json, Type typeOfT) throws Exception;
}
