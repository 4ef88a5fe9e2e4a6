/*
 * Binds annotated fields of an object to views found under a root view and applies skin attributes
 * declared on those fields. injectViews walks the object's class, first recursing into the
 * superclass when the class carries SuperViewMapping. For each declared field it then resolves
 * ViewMapping resource names to ids and assigns the found view. It also turns each SkinMapping
 * into a SkinAttr handed to the applier chosen by SkinApplierFactory.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.wellevia.global.base.annotaion.SuperViewMapping;
import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.skin.RepeatSkinMapping;
import com.wellevia.global.base.skin.SkinAttr;
import com.wellevia.global.base.skin.SkinMapping;
import com.wellevia.global.base.skin.deplopyer.SkinApplier;
import com.wellevia.global.base.skin.deplopyer.SkinApplierFactory;

import java.lang.reflect.Field;

public class ViewMappingUtil {

    /**
     * 将皮肤属性应用到view上
     */
    private static void applySkin(Context context, @Nullable View view, @Nullable SkinAttr skinAttr) {
        // When the factory returns no applier, the attribute is skipped without logging.
        SkinApplier applier = SkinApplierFactory.create(skinAttr);
        if (applier != null) {
            LogUtil.logDebug("--ViewMappingUtil--" + "skin apply "
                    + "skinAttr.attrName=" + skinAttr.attrName + ","
                    + "kinAttr.attrValueTypeName=" + skinAttr.attrValueTypeName + ","
                    + "skinAttr.attrValueRefName=" + skinAttr.attrValueRefName);
            applier.apply(context, view, skinAttr);
        }
    }

    public static void injectViews(final Object object, final View view) {
        // Starts at the runtime class, so a subclass's own fields are handled first and its
        // superclasses only when SuperViewMapping asks for them.
        injectViews(object, view, object.getClass());
    }

    private static void injectViews(final Object object, final View view, Class<?> klass) {
        final Context context = view.getContext();
        final Field[] fields = klass.getDeclaredFields();
        // Superclass fields are injected before this class's fields. The recursion continues
        // upward while the annotation is found on the next class.
        if (klass.getAnnotation(SuperViewMapping.class) != null) {
            LogUtil.logDebug("--ViewMappingUtil--" + "class " + klass.getSimpleName() + " has super mapping view");
            injectViews(object, view, klass.getSuperclass());
        }
        for (final Field field : fields) {
            //ViewMapping
            final ViewMapping viewMapping = field.getAnnotation(ViewMapping.class);
            if (viewMapping != null) {
                try {
                    final String resourceName = viewMapping.str_ID();
                    final String resourceType = viewMapping.type();
                    int viewId = 0;
                    field.setAccessible(true);
                    // getIdentifier looks the name up in this app's package under the given
                    // resource type. A view that is not found leaves the field untouched.
                    viewId = context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());//Get id
                    View mappedView = view.findViewById(viewId);

                    if (mappedView != null) {
                        field.set(object, mappedView);
                    }
                } catch (Exception e) {
                    // Any reflection or lookup failure becomes a RuntimeException naming the
                    // resource, so one bad mapping aborts the whole injection.
                    throw new RuntimeException(viewMapping.str_ID() + " map error!");
                }
            }
            //SkinMapping;
            RepeatSkinMapping repeatSkinMapping = field.getAnnotation(RepeatSkinMapping.class);
            if (repeatSkinMapping != null) {
                try {
                    // Each mapping is skipped when its attribute type is unsupported or its
                    // referenced resource is missing. An exception stops only the remaining
                    // mappings of this field, after logging.
                    SkinMapping[] skinMappings = repeatSkinMapping.value();
                    for (SkinMapping skinMapping : skinMappings) {
                        if (!SkinApplierFactory.isSupported(skinMapping.attr_type())) {
                            LogUtil.logDebug("--ViewMappingUtil--" + "refType:[" + skinMapping.attr_type() + "] don't support skin change");
                            continue;
                        }
                        SkinAttr skinAttr = null;
                        // The id of the skin value resource, named by attr_refValue and typed by
                        // attr_refType; the code treats zero as not found.
                        int refResId = ResourceHelper.getResourceId(context, skinMapping.attr_refValue(), skinMapping.attr_refType());
                        if (refResId != 0) {
                            int skinViewId = ResourceHelper.getViewId(context, skinMapping.view_id());
                            // skinView is null when skinViewId matches nothing, and applySkin
                            // accepts a null view.
                            View skinView = view.findViewById(skinViewId);
                            skinAttr = new SkinAttr(skinMapping.attr_type(), refResId, skinMapping.attr_refValue(), skinMapping.attr_refType());
                            applySkin(context, skinView, skinAttr);
                        } else {
                            LogUtil.logDebug("--ViewMappingUtil--" + "ref:[" + skinMapping.attr_refValue() + "] can't find no skin change");
                            continue;
                        }
                    }

                } catch (Exception e) {
                    LogUtil.logError("--ViewMappingUtil--" + "skinMappings" + e.toString());
                }
            }
        }
    }
}
