package com.bk.android.time.ui;

/**
 * A page's title handler: the page hands it to its TitleContext host when attached.
 */
public interface TitleHandler {
}
