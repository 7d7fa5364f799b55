package com.lanranex.safari.ui.utils;

public class Validators {

    /**
     * Null, empty and blank text count as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
