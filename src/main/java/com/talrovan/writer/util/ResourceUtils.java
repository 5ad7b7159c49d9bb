/*
 * Resolves string resources and resource ids through the shared Constants context. When that
 * context is not set, it logs an error and returns a fallback value.
 */
package com.talrovan.writer.util;

import android.util.Log;

public class ResourceUtils {

    /**
     * 根据id得到字符串内容
     */
    public static String getStringRes(int stringID) {

        if (Constants.getContext() == null) {
            Log.e("basic 异常!!!", " 请检查basic model是否被初始化!!!");
            return "";
        }
        return Constants.getContext().getResources().getString(stringID);
    }

    /**
     * 根据资源类型和资源名称，拿这个资源的id
     */
    public static int getResourceId(String resourceType, String resourceName) {

        if (Constants.getContext() == null) {
            Log.e("basic 异常!!!", " 请检查basic model是否被初始化!!!");
            // getIdentifier itself returns 0, not -1, when the name is not found.
            return -1;
        }
        return Constants.getContext().getResources().getIdentifier(resourceName, resourceType, Constants.getContext().getPackageName());
    }
}
