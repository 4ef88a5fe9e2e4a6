package com.brimemex.userterm.util;

import android.view.View;

import com.brimemex.userterm.ResourceUtil;
import com.brimemex.userterm.annotation.ResourceBind;

import java.lang.reflect.Field;

/**
 * Sets each field of the target marked with ResourceBind to the view of that id in the root.
 */
public class ViewInjector {
    public static void inject(Object target, View root) {
        for (Field field : target.getClass().getDeclaredFields()) {
            ResourceBind bind = field.getAnnotation(ResourceBind.class);
            if (bind == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                field.set(target, root.findViewById(ResourceUtil.getResId(root.getContext(), bind.name(), bind.type())));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
