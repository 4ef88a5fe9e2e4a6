/*
 * Gives each score type a fixed integer code, 1 for ADD and 2 for REDUCE.
 */
package com.wellevia.pinchface.open.type;

public enum ScoreType {

    ADD(1),REDUCE(2);

    private int typeValue;

    ScoreType(int type) {
        this.typeValue = type;
    }

    public int getTypeValue() {
        return typeValue;
    }
}
