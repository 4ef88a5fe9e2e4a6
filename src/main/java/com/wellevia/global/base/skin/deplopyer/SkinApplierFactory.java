/*
 * Maps each supported view attribute name to one shared SkinApplier, filled once when the class
 * loads. Callers check a name with isSupported and get the applier for a SkinAttr from create.
 */
package com.wellevia.global.base.skin.deplopyer;

import com.wellevia.global.base.skin.SkinAttr;

import java.util.HashMap;
import java.util.Map;

/**
 * Chooses the applier for a view attribute name, as used in SkinMapping.attr_type.
 */
public class SkinApplierFactory {
    /**
     * Keys must match attrName exactly, case included; each applier instance is shared by every
     * view skinned with that attribute.
     */
    private static final Map<String, SkinApplier> APPLIERS = new HashMap<>();

    static {
        APPLIERS.put("background", new BackgroundDeployer());
        APPLIERS.put("src", new ImageViewDeployer());
        APPLIERS.put("textColor", new TextColorDeployer());
        APPLIERS.put("textColorHint", new TextViewHintDeployer());
        APPLIERS.put("listSelector", new AbsListViewDeployer());
        APPLIERS.put("divider", new ListViewDeployer());
        APPLIERS.put("button", new CheckBoxDeployer());
        APPLIERS.put("drawableLeft", new CompoundDrawableDeployer());
        APPLIERS.put("indeterminateDrawable", new ProgressBarDeployer());
        APPLIERS.put("statusBarColor", new StatusBarDeployer());
    }

    public static boolean isSupported(String attrName) {
        return APPLIERS.containsKey(attrName);
    }

    /**
     * Null both for a null attr and for any name not in the map, such as "drawableRight", so
     * callers must check before applying.
     */
    public static SkinApplier create(SkinAttr skinAttr) {
        return skinAttr == null ? null : APPLIERS.get(skinAttr.attrName);
    }
}
