/*
 * Maps models to and from JSON by reflection. fields() decides which fields take part and in what
 * order, fromJsonObject and fromJsonValue read values recursively, and toJsonObject and
 * toJsonValue write them the same way. toFormString flattens the same fields into a form body.
 * Nothing is cached, so every call walks the class again.
 */
package com.zenbevio.udp.sdk.common.rest;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every REST model. The instance fields of a model (its own and its superclasses') map to
 * JSON keys of the same name: strings, numbers, booleans, nested models and arrays of them. A JSON
 * object or array met where a String field stands is kept as its JSON text.
 */
public abstract class BaseModel {

    /**
     * Walks from the model's class up to, but not including, BaseModel or Object, so BaseModel's
     * own members never become keys. For C extends B extends BaseModel, B's fields come before
     * C's.
     */
    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != BaseModel.class && c != Object.class; c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Static and transient fields and synthetic ones, such as the outer-instance
                // reference of an inner class, are skipped, so marking a field transient keeps it
                // out of JSON and forms.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // Lets private fields be read and written; this is repeated on each call to
                // fields().
                field.setAccessible(true);
                own.add(field);
            }
            // Each class's fields are inserted at the front, so a superclass's fields lead the
            // list. Within one class the order is whatever getDeclaredFields gives.
            result.addAll(0, own);
        }
        return result;
    }

    /**
     * Builds a model of the given type from a JSON object; null gives null. Keys the JSON lacks
     * leave their fields at their defaults.
     */
    public static <T extends BaseModel> T fromJsonObject(Class<T> type, JSONObject json) {
        if (json == null || type == null) {
            return null;
        }
        try {
            // A model without a no-argument constructor fails here with NoSuchMethodException,
            // which is rethrown as IllegalArgumentException.
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            for (Field field : fields(type)) {
                // A key holding JSON null is treated like a missing key, so the field keeps its
                // default, e.g. 0 for an int. JSON keys with no matching field are ignored.
                if (json.has(field.getName()) && !json.isNull(field.getName())) {
                    field.set(model, fromJsonValue(field.getType(), json.get(field.getName())));
                }
            }
            return model;
        } catch (ReflectiveOperationException | JSONException e) {
            // A NumberFormatException from a bad numeric string escapes without this wrapping,
            // since only the listed exceptions are caught.
            throw new IllegalArgumentException("Cannot read " + type.getSimpleName() + " from JSON: " + e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object fromJsonValue(Class<?> type, Object value) throws JSONException {
        if (type == String.class) {
            // Any JSON value becomes text here: the number 5 becomes "5", and a nested object
            // becomes its JSON text.
            return value.toString();
        } else if (type == int.class || type == Integer.class) {
            // A number is narrowed and a string is parsed: 3.9 read into an int gives 3, "42"
            // gives 42, and "4.5" throws NumberFormatException.
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
        } else if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
        } else if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString());
        } else if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString());
        } else if (type == boolean.class || type == Boolean.class) {
            // A string is read with Boolean.parseBoolean, so only "true" in any case gives true;
            // "1" and "yes" give false.
            return value instanceof Boolean ? value : Boolean.parseBoolean(value.toString());
        } else if (BaseModel.class.isAssignableFrom(type)) {
            // A nested model must arrive as a JSON object; it is built by the same reflective
            // path.
            return fromJsonObject((Class<BaseModel>) type, (JSONObject) value);
        } else if (type.isArray()) {
            JSONArray array = (JSONArray) value;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    Array.set(result, i, fromJsonValue(type.getComponentType(), array.get(i)));
                }
            }
            return result;
        }
        // Any other field type receives the raw JSON value, so that field's type must accept it,
        // e.g. JSONObject or Object.
        return value;
    }

    /**
     * Mirrors fromJsonValue: models become nested objects and arrays become JSONArrays with
     * JSONObject.NULL for null elements. Any other value is passed to JSONObject.put unchanged.
     */
    private static Object toJsonValue(Object value) {
        if (value instanceof BaseModel) {
            return ((BaseModel) value).toJsonObject();
        } else if (value != null && value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < Array.getLength(value); i++) {
                Object element = Array.get(value, i);
                array.put(element == null ? JSONObject.NULL : toJsonValue(element));
            }
            return array;
        }
        return value;
    }

    /**
     * The set fields of this model as a JSON object; null fields are left out.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                // Primitive fields are never null, so they are always written, e.g. an int left at
                // 0 appears as 0.
                if (value != null) {
                    json.put(field.getName(), toJsonValue(value));
                }
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException("Cannot write " + getClass().getSimpleName() + " as JSON", e);
        }
        return json;
    }

    /**
     * The set fields as an application/x-www-form-urlencoded body.
     */
    public String toFormString() {
        // Each value is written with toString and URL-encoded as UTF-8. With productId "a b" and
        // store "x" set in that field order, the result is productId=a+b&store=x.
        StringBuilder sb = new StringBuilder();
        try {
            for (Field field : fields(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    continue;
                }
                // The '&' goes only between pairs, so the body never starts with one, and a model
                // with no set fields gives "".
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(field.getName(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
        } catch (IllegalAccessException | UnsupportedEncodingException e) {
            throw new IllegalStateException("Cannot write " + getClass().getSimpleName() + " as a form", e);
        }
        return sb.toString();
    }

    /**
     * The JSON text of this model, which fromJsonObject reads back.
     */
    @Override
    public String toString() {
        // The result is the same text toJsonObject produces, so equal field values give equal
        // strings.
        return toJsonObject().toString();
    }
}
