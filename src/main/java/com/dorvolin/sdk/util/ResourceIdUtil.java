/*
 * Looks up this app's resource ids by name and type through Resources.getIdentifier, and supplies
 * the attribute array and indexes for the styleable named MIN77. The styleable path depends on
 * SdkConfig.projectType. For ECLIPSE it builds the array from attr ids and a fixed name-to-index
 * map; otherwise it reads the generated R classes by reflection. The two ECLIPSE pieces must stay
 * in step, since an index from getIndexByName is a position in the array from getMin77AttrIds.
 */
package com.dorvolin.sdk.util;

import android.content.Context;

import com.dorvolin.sdk.ide.ProjectType;
import com.dorvolin.sdk.ide.SdkConfig;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取指定资源ID，修复两种工程模式获取不一致问题
 */
public class ResourceIdUtil {

    /**根据属性名获取index eclipse 环境**/
    private static Map<String, Integer> ATTR_INDEX_BY_NAME = new HashMap<>();
    static {
        // Each index is the position of the same name in getMin77AttrIds's array; for example,
        // tv_click is 5 in both, so adding an attribute means updating both.
        ATTR_INDEX_BY_NAME.put("icon", 0);
        ATTR_INDEX_BY_NAME.put("hint", 1);
        ATTR_INDEX_BY_NAME.put("operation", 2);
        ATTR_INDEX_BY_NAME.put("inputType", 3);
        ATTR_INDEX_BY_NAME.put("tv_hint_begin", 4);
        ATTR_INDEX_BY_NAME.put("tv_click", 5);
        ATTR_INDEX_BY_NAME.put("tv_hint_end", 6);
    }

    /**根据资源名获取资源id**/
    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getResourceId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getResourceId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getAttrId(Context context, String name) {
        return getResourceId(context, name, "attr");
    }
    public static int getAnimId(Context context, String name) {
        return getResourceId(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return getResourceId(context, name, "color");
    }

    /**获取styleable数组**/
    public static int[] getStyleableAttrs(Context context) {
        if (SdkConfig.projectType.equals(ProjectType.ECLIPSE)) {
            return getMin77AttrIds(context);
        } else {
            return findStyleableArray(context, "MIN77");
        }
    }

    /**获取styleable属性**/
    public static int getStyleableIndex(Context context, String name) {
        if (SdkConfig.projectType.equals(ProjectType.ECLIPSE)) {
            return getIndexByName(name);
        } else {
            return findStyleableIndex(context, "MIN77", name);
        }
    }

    private static int getResourceId(Context context, String name, String type) {
        // Returns 0 rather than throwing when no resource of that name and type exists in the
        // app's package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** 获取Android studio 中的int[] */
    public static int[] findStyleableArray(Context context, String name) {
        // '$' is the binary-name separator for the nested styleable class, and the static int[] is
        // read with get(null); a missing class or field returns null.
        final String rStyleClassName = context.getPackageName() + ".R$styleable";
        try {
            Field[] fields = Class.forName(rStyleClassName).getFields();
            for (Field field : fields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 获取Android studio 中的int
     *
     * @param context 上下文
     * @param className 类名
     * @param fieldName 字段名
     */
    public static int findStyleableIndex(Context context, final String className, String fieldName) {
        final String rClassName = context.getPackageName() + ".R";
        // Generated index fields are named styleable_attr, e.g. MIN77 and hint give MIN77_hint.
        fieldName = className + "_" + fieldName;
        try {
            Class<?> classes[] = Class.forName(rClassName).getClasses();
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().equals("styleable")) {
                    Field[] fields = clazz.getFields();
                    for (Field field : fields) {
                        if (field.getName().equals(fieldName)) {
                            return (Integer) field.get(null);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A miss or reflection failure returns 0, which is also the index of a styleable's first
        // attribute.
        return 0;
    }

    /**Eclipse  获取MIN77 attr**/
    public static int[] getMin77AttrIds(Context context) {
        String packageName = context.getPackageName();
        // Order here defines the indexes in ATTR_INDEX_BY_NAME; names that don't resolve
        // contribute 0 entries.
        return new int[]
        {
                getAttrId(context, packageName + ":icon"),
                getAttrId(context, packageName + ":hint"),
                getAttrId(context, packageName + ":operation"),
                getAttrId(context, packageName + ":inputType"),
                getAttrId(context, packageName + ":tv_hint_begin"),
                getAttrId(context, packageName + ":tv_click"),
                getAttrId(context, packageName + ":tv_hint_end")
        };
    }

    /**Eclipse 获取index by name**/
    public static int getIndexByName(String name) {
        // Unknown names give -1; e.g. "tv_click" gives 5 and "color" gives -1.
        return ATTR_INDEX_BY_NAME.containsKey(name) ? ATTR_INDEX_BY_NAME.get(name) : -1;
    }
}
