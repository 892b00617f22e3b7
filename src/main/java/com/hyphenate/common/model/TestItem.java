/*
 * Standalone main method that fills a greeting id, content and status with fixed values and prints
 * the JSON that JsonUtil produces for them.
 */
package com.hyphenate.common.model;

import com.hyphenate.common.utils.JsonUtil;

public class TestItem {

    public int greetingId;
    public String greetingContent;
    public int greetingStatus;

    public static void main(String[] args) {
        TestItem item = new TestItem();
        item.greetingContent = "112";
        item.greetingId = 9;
        item.greetingStatus = 1;

        System.out.println(JsonUtil.toJson(item));
    }
}
