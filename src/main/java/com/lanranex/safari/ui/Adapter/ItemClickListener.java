/*
 * Callback for a clicked row, giving its view, adapter position and item.
 */
package com.lanranex.safari.ui.Adapter;

import android.view.View;

public interface ItemClickListener<T>{
        void onClick(View view, int position, T obj);
}
