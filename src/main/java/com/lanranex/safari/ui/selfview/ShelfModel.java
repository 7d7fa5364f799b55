package com.lanranex.safari.ui.selfview;

/**
 * One slot of the shelf. An empty slot, which fills up the last row, is not shown and has no
 * covers.
 */
public class ShelfModel {
    private final String bookId, bookName, bookLarge, bookColor, bookBW;
    private final boolean show;

    ShelfModel(String bookId, String bookName, String bookLarge, String bookColor, String bookBW, boolean show) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookLarge = bookLarge;
        this.bookColor = bookColor;
        this.bookBW = bookBW;
        this.show = show;
    }

    public boolean getShow() {
        return show;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookLarge() {
        return bookLarge;
    }

    public String getBookColor() {
        return bookColor;
    }

    public String getBookBW() {
        return bookBW;
    }
}
