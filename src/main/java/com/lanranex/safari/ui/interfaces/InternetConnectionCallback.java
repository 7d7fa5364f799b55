/*
 * Callback reporting whether an internet connection is available.
 */
package com.lanranex.safari.ui.interfaces;

public interface InternetConnectionCallback {

    void isInternetAvailable(boolean isovailable);
}
