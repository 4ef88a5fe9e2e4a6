package com.wellevia.pinchface.open.type;

/**
 * A face's gender; getValue is the code the server takes ("0" unknown, "1" male, "2" female,
 * "3" all), the same codes PinchFaceBridge receives from the engine.
 */
public enum Gender {

    UNKNOWN("0"), MALE("1"), FEMALE("2"), ALL("3");

    private final String value;

    Gender(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
