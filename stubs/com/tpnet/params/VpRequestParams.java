// Stand-in for the private com.tpnet.params module (not served): request params turned into an OkHttp body.
package com.tpnet.params;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Ordered request params. A later put of the same key replaces the earlier value; null values are skipped.
 */
public class VpRequestParams {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE = MediaType.parse("application/octet-stream");

    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    public void put(String key, int value) {
        params.put(key, value);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null) {
            return;
        }
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        params.put(key, file);
    }

    /**
     * The string and number params as one JSON object.
     */
    public RequestBody createRequestBody() {
        JsonObject json = new JsonObject();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof Number) {
                json.addProperty(e.getKey(), (Number) e.getValue());
            } else if (e.getValue() instanceof String) {
                json.addProperty(e.getKey(), (String) e.getValue());
            }
        }
        return RequestBody.create(JSON, json.toString());
    }

    /**
     * multipart/form-data: files as file parts under their own name, the other params as fields.
     */
    public RequestBody createFileRequestBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(FILE, file));
            } else {
                builder.addFormDataPart(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return builder.build();
    }
}
