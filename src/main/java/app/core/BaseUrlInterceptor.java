/*
 * Sends each request through chain.b, first passing it to rewriteRequest, which builds a new dd9
 * only when the "base_url" entry is present and its text is non-empty. getBaseUrl allows at most
 * one base_url value, throwing IllegalArgumentException on duplicates, and returns null when there
 * is none.
 */
package app.core;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

public class BaseUrlInterceptor implements yc9 {

    @Override
    public fd9 a(yc9.a chain) throws IOException {
        dd9 request = chain.request();
        dd9 newRequest = rewriteRequest(request);
        return chain.b(newRequest);
    }

    public final String getBaseUrl(dd9 request) {
        List<String> headerValues = request.d("base_url");
        if (null == headerValues || headerValues.size() == 0) {
            return null;
        }
        if (headerValues.size() > 1) {
            throw new IllegalArgumentException("Only one BaseUrl in the headers");
        }
        return request.c("base_url");
    }

    public dd9 rewriteRequest(dd9 request) {
        String newBaseUrl;
        if (request.d("base_url").size() > 0) {
            //获取新的地址
            newBaseUrl = this.getBaseUrl(request);
            // An empty value leaves the request untouched, the same as having no entry.
            if (!TextUtils.isEmpty(newBaseUrl)) {
                dd9.a newRequestBuilder = request.h();
                //移除 base_url 请求头
                newRequestBuilder.j("base_url");

                //获取新的baseUrl
                xc9 newBaseHttpUrl = xc9.q(newBaseUrl);
                //重建新的HttpUrl，需要重新设置的url部分
                xc9.a newFullUrlBuilder = request.j().o();
                // The builder starts from request.j().o(), and only s, g and n take values from
                // the parsed base_url.
                newFullUrlBuilder.s(newBaseHttpUrl.G());
                newFullUrlBuilder.g(newBaseHttpUrl.l());
                newFullUrlBuilder.n(newBaseHttpUrl.y());

                //获取最终地址
                dd9 newRequest;
                newRequestBuilder.m(newFullUrlBuilder.c());
                if (request.i() != null) {
                    newRequestBuilder.k(null);
                    newRequest = newRequestBuilder.b();
                } else {
                    newRequest = newRequestBuilder.b();
                }
                return newRequest;
            }
        }
        return request;
    }
}
