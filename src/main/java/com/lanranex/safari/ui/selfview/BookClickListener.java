/*
 * Callback receiving a clicked book's adapter position, id and link.
 */
package com.lanranex.safari.ui.selfview;

public interface BookClickListener {
    void onBookClicked(int position,String book_id,String url);
}
