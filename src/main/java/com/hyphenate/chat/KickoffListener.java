/*
 * Callback with one notification, kicked, which takes no arguments.
 */
package com.hyphenate.chat;

public interface KickoffListener {
    void kicked();
}
