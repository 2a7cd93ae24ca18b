package com.peltavio.customview;

/**
 * Which of the views given to QuickReturnListViewOnScrollListener slide with the list.
 */
public enum QuickReturnType {
    HEADER,
    FOOTER,
    BOTH
}
