package com.lanranex.safari.ui.interfaces;

/**
 * The two onSuccess overloads report either a start and end date, or a single day.
 */
public interface ResultCallback {
    void onSuccess(String start_date, String end_date);
    void onClose();
    void onSuccess(String day);
}
