package com.lanranex.safari.ui.interfaces;

/**
 * The two onSuccess overloads report either a result with a tag, or a result alone.
 */
public interface ResultCallback {
    void onSuccess(String output, String tag);
    void onClose();
    void onSuccess(String output);
}
