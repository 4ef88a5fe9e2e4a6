package com.wellevia.global.base.skin;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Skins the view view_id: its attribute attr_type takes the resource attr_refValue of type attr_refType.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface SkinMapping {
    String attr_refType();

    String attr_refValue();

    String attr_type();

    String view_id();
}
