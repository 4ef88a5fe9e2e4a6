/*
 * Base for converters that consume an OkHttp response body, with factories for converters that
 * read the whole body as bytes or as a string.
 */
package com.wellevia.pinchface.converter;

import okhttp3.ResponseBody;
import com.wellevia.pinchface.util.ResponseBodyUtils;

import java.io.IOException;

/**
 * response 转换器
 */
public abstract class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

  public static ResponseBodyConverter<?> newBytesConverter() {
    return new BytesConverter();
  }

  public static ResponseBodyConverter<?> newStringConverter() {
    return new StringConverter();
  }


  public static final class BytesConverter extends ResponseBodyConverter<byte[]> {

    @Override
    public byte[] convert(ResponseBody value) throws IOException {
      // Reads the body fully into memory, then closes it in finally even if reading throws, so the
      // caller need not close it.
      try {
        return value.bytes();
      } finally {
        ResponseBodyUtils.close(value);
      }
    }
  }

  public static final class StringConverter extends ResponseBodyConverter<String> {

    @Override
    public String convert(ResponseBody value) throws IOException {
      try {
        return value.string();
      } finally {
        ResponseBodyUtils.close(value);
      }
    }
  }
}
