package com.lorsato.club.dialogs;

/**
 * Marks shown next to the image picker.
 */
enum IconMark {

    /**
     * The values are indexes into ArticleWriteFragment.markIcons and must stay 0..2 in this order.
     */
    EMPTY_MARK(0), ERROR_MARK(1), OK_MARK(2);

    private final int value;

    private IconMark(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
