/*
 * Declares an empty final class in the Samsung pay package, with no fields or methods.
 */
package com.wellevia.global.core.moudle.pay.samsung;

public final class SamsungPayStub {
}
