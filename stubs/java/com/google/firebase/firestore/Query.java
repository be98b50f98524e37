// Stand-in for Firestore's Query: reads the collection's JSON file when get() is called.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Query {

    private final File file;
    private final String arrayField;
    private final Object arrayValue;

    Query(File file, String arrayField, Object arrayValue) {
        this.file = file;
        this.arrayField = arrayField;
        this.arrayValue = arrayValue;
    }

    /** Keeps only the documents whose field is a list holding value. */
    public Query whereArrayContains(String field, Object value) {
        // Each call replaces any earlier array filter, so only the last one holds, whereas
        // Firestore rejects a second array-contains filter on one query.
        return new Query(file, field, value);
    }

    /** A finished Task: the snapshot, or the failure when the file is missing or not JSON. */
    public Task<QuerySnapshot> get() {
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()),
                    StandardCharsets.UTF_8));
            List<DocumentSnapshot> documents = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> data = toMap(array.getJSONObject(i));
                Object list = arrayField == null ? null : data.get(arrayField);
                // List.contains uses equals, so an Integer value never matches the Long elements
                // that toValue makes, whereas Firestore compares numbers by value.
                if (arrayField == null || list instanceof List && ((List<?>) list).contains(arrayValue)) {
                    documents.add(new DocumentSnapshot(data));
                }
            }
            return Tasks.forResult(new QuerySnapshot(documents));
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toValue(object.get(key)));
        }
        return map;
    }

    /** Values as the store gives them: Map, ArrayList, Long, Double, Boolean or String. */
    private static Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) return toMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) list.add(toValue(array.get(i)));
            return list;
        }
        if (value instanceof Integer || value instanceof Long) return ((Number) value).longValue();
        if (value instanceof Number) return ((Number) value).doubleValue();
        return value == JSONObject.NULL ? null : value;
    }
}
