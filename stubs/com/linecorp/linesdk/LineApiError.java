package com.linecorp.linesdk;

/**
 * Stand-in for the LINE SDK (not rebuilt): the error of a failed call.
 */
public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
