package com.miretor.stl.util.json;

import com.alibaba.fastjson.JSON;
import com.miretor.stl.util.LogUtils;

import java.lang.reflect.Type;

/**
 * Json工具类，可通过init注册自定义解析器
 * 默认实现为FastJson
 */
public final class JsonUtil {

    /**
     * Filled lazily with FastJsonParse on first use. init may replace it at any time, and
     * init(null) brings back the default on the next call.
     */
    private static IParse parse;

    /**
     * 注册解析器，需要自己实现IParse接口即可
     */
    public static void init(IParse p) {
        parse = p;
    }

    /**
     * Not synchronized, so concurrent first calls may each create a FastJsonParse. It has no
     * fields, so either instance behaves the same.
     */
    private static IParse getParse() {
        if ( parse == null ) {
            parse = new FastJsonParse();
        }
        return parse;
    }

    /************************************************ Object to String ***********************************************/

    /**
     * 模型转str
     * @param object 对象
     */
    public static String toJson(final Object object) throws Exception{
        if (object == null) return null;
        // A String is returned as is, not encoded as a JSON string literal: toJson("a") gives a,
        // not "a".
        if (object instanceof String) {
            return (String) object;
        }
        return getParse().toJson(object);
    }

    /**
     * 模型转json
     * 静默捕获异常
     * @param object 对象
     */
    public static String toJsonQuietly(final Object object) {
        // Null input and any failure both give null, so callers cannot tell the two apart.
        try {
            return toJson(object);
        } catch (Exception e) {
            if (LogUtils.isDebug()) e.printStackTrace();
        }
        return null;
    }

    /************************************************ String to Object (Type Without Generics) ************************************************/

    /**
     * str转模型
     * @param json  字符串
     * @param classOfT 类型
     * @param <T> 类泛型
     */
    public static <T> T fromJson (final String json, final Class<T> classOfT) throws Exception{
        if(json == null){
            return null;
        }
        // Mirrors toJson: asking for String returns the input unparsed, with no quote stripping.
        if ( classOfT == String.class) {
            return (T) json;
        }
        return getParse().fromJson(json,classOfT);
    }

    /**
     * str转模型
     * 静默捕获异常
     * @param json  字符串
     * @param classOfT 类型
     * @param <T> 类泛型
     */
    public static <T> T fromJsonQuietly (final String json, final Class<T> classOfT) {
        try {
            return fromJson(json, classOfT);
        } catch (Exception e) {
            if (LogUtils.isDebug()) e.printStackTrace();
        }
        return null;
    }
    /************************************************ String to Object (Type With Generics) ************************************************/
    /**
     * str转模型
     * @param json  字符串
     * @param typeOfT 类型
     * @param <T> 类泛型
     */
    public static <T> T fromJson (final String json, final Type typeOfT) throws Exception{
        if(json == null){
            return null;
        }
        // Same String shortcut, but it matches only the raw String class, never a parameterized
        // Type.
        if(typeOfT == String.class){
            return (T) json;
        }
        return getParse().fromJson(json,typeOfT);
    }

    /**
     * str转模型
     * 静默捕获异常
     * @param json  字符串
     * @param typeOfT 类型
     * @param <T> 类泛型
     */
    public static <T> T fromJsonQuietly (final String json, final Type typeOfT) {
        try {
            return fromJson(json, typeOfT);
        } catch (Exception e) {
            if (LogUtils.isDebug()) e.printStackTrace();
        }
        return null;
    }

    /**
     * 判断一个字符串是否为Json格式
     */
    public static boolean isJson(final String json) {
        if (json == null) {
            return false;
        }
        try {
            // Any exception from parsing counts as not JSON, and a null parse result also gives
            // false.
            return (JSON.parseObject(json)) != null;
        } catch (Exception e) {
            if (LogUtils.isDebug()) LogUtils.d("JsonUtil - fromJson()，%s, %s", e.getMessage(), json);
        }
        return false;
    }

}
