/*
 * Parses an OkHttp response body as JSON into the type fixed at construction, using Gson's adapter
 * for that type.
 */
package com.wellevia.pinchface.converter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import okhttp3.ResponseBody;
import com.wellevia.pinchface.util.PinchLog;

import java.lang.reflect.Type;

public final class GsonResponseBodyConverter<T> extends ResponseBodyConverter<T> {
  private final Gson gson;
  private final Type type;

  public GsonResponseBodyConverter(Gson gson, Type type) {
    this.gson = gson;
    this.type = type;
  }

  @Override
  public T convert(ResponseBody value) {
    JsonReader jsonReader = new JsonReader(value.charStream());
    // Strict parsing means malformed JSON throws, and the catch below turns any failure into a
    // null result.
    jsonReader.setLenient(false);
    try {
      T result = (T) gson.getAdapter(TypeToken.get(type)).read(jsonReader);
      // Content left after the first value is only logged; the parsed result is still returned.
      if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
        PinchLog.error("JSON document was not fully consumed.");
      }
      return result;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      value.close();
    }
    return null;
  }
}
