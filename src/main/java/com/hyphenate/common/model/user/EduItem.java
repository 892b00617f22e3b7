/*
 * Extends Item with one int flag, haveFullTime. The three-argument constructor passes id and name
 * to Item's constructor and stores the flag; the no-argument constructor leaves the flag at 0.
 */
package com.hyphenate.common.model.user;

import com.hyphenate.common.model.Item;

public class EduItem extends Item {
    public int haveFullTime;

    public EduItem() {
    }

    public EduItem(int id, String name, int haveFullTime) {
        super(id, name);
        this.haveFullTime = haveFullTime;
    }

    public int getHaveFullTime() {
        return haveFullTime;
    }

    public void setHaveFullTime(int haveFullTime) {
        this.haveFullTime = haveFullTime;
    }
}
