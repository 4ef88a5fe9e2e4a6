/*
 * Contract for turning one value of type F into a T.
 */
package com.wellevia.pinchface.converter;

import java.io.IOException;

public interface Converter<F, T> {
    T convert(F value) throws IOException;
}
