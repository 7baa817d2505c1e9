/*
 * Retrofit converter factory. Response bodies are read whole into a JSON tree and checked for a
 * nonzero status code, then turned into the requested type with Gson. Request bodies go to the
 * stock GsonConverterFactory built on the same Gson instance.
 */
package com.ixneren.reader.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson 转换，另外检查响应的 status：status.code != 0 时抛出 ApiCodeException(code, msg)。
 * 没有 status 的响应（如配置文件）照常解析。
 */
public final class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    private final GsonConverterFactory delegate;

    public static CustomGsonConverterFactory create() {
        // Uses a default Gson without custom adapters or naming policy.
        return new CustomGsonConverterFactory(new Gson());
    }

    private CustomGsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.delegate = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, when this converter is made, and reused for each
        // response.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // The whole body is read into memory; malformed JSON throws
                    // JsonSyntaxException, a RuntimeException.
                    JsonElement json = JsonParser.parseString(value.string());
                    checkStatus(json);
                    // Builds the object from the tree already parsed, so the body is not read a
                    // second time.
                    return adapter.fromJsonTree(json);
                } finally {
                    // Closed in finally so the body is released even when the status check throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    static void checkStatus(JsonElement json) {
        // Arrays and primitives carry no status and pass unchecked.
        if (!json.isJsonObject()) {
            return;
        }
        JsonElement status = ((JsonObject) json).get("status");
        if (status == null || !status.isJsonObject()) {
            return;
        }
        JsonObject st = (JsonObject) status;
        // A missing or JSON-null code counts as 0, so the response passes;
        // {"status":{"code":10012,"msg":"m"}} throws ApiCodeException(10012, "m"), and a
        // non-numeric code makes getAsInt throw instead.
        int code = st.has("code") && !st.get("code").isJsonNull() ? st.get("code").getAsInt() : 0;
        if (code != 0) {
            // A missing or null msg gives an empty message.
            String msg = st.has("msg") && !st.get("msg").isJsonNull() ? st.get("msg").getAsString() : "";
            throw new ApiCodeException(code, msg);
        }
    }
}
