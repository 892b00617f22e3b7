/*
 * Holds four counters for one position: conversations, interested viewers, viewers and shares.
 * Each is a plain int starting at 0 with a getter and setter; nothing here increments, totals or
 * checks them for negatives.
 */
package com.hyphenate.common.model.position;

import java.io.Serializable;

/**
 * 职位统计
 */
public class PositionStatistic implements Serializable {
    /**
     * 谈过的人
     */
    public int conversation;

    /**
     * 围观的感兴趣的人
     */
    public int interested;

    /**
     * 围观的人
     */
    public int lookOver;

    /**
     * 分享数
     */
    public int share;

    public int getConversation() {
        return conversation;
    }

    public int getInterested() {
        return interested;
    }

    public int getLookOver() {
        return lookOver;
    }

    public int getShare() {
        return share;
    }

    public void setConversation(int conversation) {
        this.conversation = conversation;
    }

    public void setInterested(int interested) {
        this.interested = interested;
    }

    public void setLookOver(int lookOver) {
        this.lookOver = lookOver;
    }

    public void setShare(int share) {
        this.share = share;
    }
}
