package com.wellevia.pinchface.cache.serializer;

/**
 * Turns cached values into the bytes of their file and back; for byte arrays, as they are.
 */
public class BytesSerializer {

    public byte[] serialize(byte[] value) {
        return value;
    }

    public byte[] deserialize(byte[] data) {
        return data;
    }
}
