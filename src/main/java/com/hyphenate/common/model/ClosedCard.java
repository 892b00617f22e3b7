package com.hyphenate.common.model;

/**
 * 已经关闭的名片
 */

public class ClosedCard extends ChatCard {
}
