package com.zaldemex.library.util;

import java.util.List;

public class ListUtils {

    /**
     * Compares two lists for equality
     */
    public static boolean listsEqual(List list1, List list2) {
        boolean result = true;
        // Two nulls are equal; exactly one null is not. Elements are compared in order with
        // equals, so list1 must hold no null elements.
        if (null != list1 || null != list2) { // at least one of them is not null
            if (null == list1 || null == list2) {
                result = false;
            } else { // both of them are not null
                int length = list1.size();
                if (length != list2.size()) {
                    result = false;
                } else {
                    for (int i = 0; i < length; i++) {
                        Object o1 = list1.get(i);
                        Object o2 = list2.get(i);
                        if (!o1.equals(o2)) {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
