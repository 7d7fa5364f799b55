package com.lanranex.safari.ui.selfview;

/**
 * Package-private, so only this package can refer to it.
 */
enum ShelfType {
    START,
    END,
    NONE
}
