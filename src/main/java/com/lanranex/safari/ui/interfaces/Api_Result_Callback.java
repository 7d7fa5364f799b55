/*
 * Callback for a string result, an error string, or a plain call.
 */
package com.lanranex.safari.ui.interfaces;

public interface Api_Result_Callback {

    void success(String str);

    void failure(String error);

    void call();
}
