/*
 * Seven constants naming kinds of book source, NONE included.
 */
package com.lanranex.safari.ui.selfview;

public enum BookSource {
    FILE,
    URL,
    ASSET_FOLDER,
    DRAWABLE_NAME,
    DRAWABLE_ID,
    RAW,
    NONE
}
