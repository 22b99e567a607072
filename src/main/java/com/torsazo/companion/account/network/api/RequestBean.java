package com.torsazo.companion.account.network.api;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * One REST call for RestApiManager: its method (Volley Request.Method), URL, app key and body; T is the type the
 * JSON answer is parsed into, taken from the subclass's type argument.
 */
public abstract class RequestBean<T> {

    public abstract int method();

    public abstract String url();

    public abstract String getAppkey();

    public String contentType() {
        return "application/json; charset=utf-8";
    }

    /** The request body, or null for none. */
    public byte[] body() {
        return null;
    }

    public Type genericType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        throw new IllegalStateException(getClass().getName() + " does not name its answer type");
    }
}
