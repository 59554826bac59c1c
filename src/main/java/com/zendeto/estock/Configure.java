/*
 * Adjusts global layout and memory settings per device model. init fills two lookup lists, then
 * matches Build.MODEL against them by substring. A model containing a heap-listed string raises
 * the VM heap targets through VMRuntime, and a model matching a row/column entry replaces
 * APP_ROW_COLUMN. Both lookups are overridden contains methods, and the row/column one stores the
 * matching map so init can read its "rc" array right after.
 */
package com.zendeto.estock;

import android.content.Context;
import android.os.Build;

import com.zendeto.estock.utils.StringUtil;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Configure {
    /**
     * 主页中快捷方式应用行列数
     */
    public static int[] APP_ROW_COLUMN = {3, 3};

    private static CustomList speciRowAndColumn = new CustomList();

    private static CustomStringList needControllHeap = new CustomStringList();

    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes, passed as the minimum heap size.
     */
    private static final int CWJ_HEAP_SIZE = 30 * 1024 * 1024;

    private static final float TARGET_HEAP_UTILIZATION = 0.75f;

    public static void init(Context context) {
        String model = android.os.Build.MODEL;

        // The lists are filled here rather than at class load, so each init call appends its
        // entries again before matching.
        speciControllHeap();
        speciRowAndColumn();

        if (needControllHeap.contains(model)) {
            controllerHeap();
        }

        if (speciRowAndColumn.contains(model)) {
            // getContainObject is only meaningful straight after contains returned true, because
            // contains is what sets it.
            APP_ROW_COLUMN = (int[]) speciRowAndColumn.getContainObject().get("rc");
        }
    }

    private static void speciRowAndColumn() {
        HashMap<String, Object> mapMI = new HashMap<String, Object>();
        mapMI.put("model", "MI ONE");
        mapMI.put("rc", new int[]{4, 3});
        speciRowAndColumn.add(mapMI);
    }

    private static void speciControllHeap() {
        needControllHeap.add("MI");
        needControllHeap.add("Lenovo A60");
    }

    private static void controllerHeap() {
        VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
        VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
    }

    static class CustomList extends ArrayList<HashMap<String, Object>> {
        private HashMap<String, Object> containObject = null;

        public HashMap<String, Object> getContainObject() {
            return containObject;
        }

        @Override
        public boolean contains(Object object) {
            boolean isContains = false;
            String model = (String) object;
            if (!StringUtil.isNull(model)) {
                for (HashMap<String, Object> map : this) {
                    String med = (String) map.get("model");
                    if (!StringUtil.isNull(med) && model.contains(med)) {
                        isContains = true;
                        containObject = map;
                        break;
                    }
                }
            }
            return isContains;
        }
    }

    static class CustomStringList extends ArrayList<String> {
        @Override
        public boolean contains(Object object) {
            boolean isContains = false;
            String model = (String) object;
            if (!StringUtil.isNull(model)) {
                for (String str : this) {
                    if (!StringUtil.isNull(str) && model.contains(str)) {
                        isContains = true;
                        break;
                    }
                }
            }
            return isContains;
        }
    }
}
