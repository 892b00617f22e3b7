package com.example.push;

/**
 * Phone system families that bring their own push channel.
 */
public enum RomType {
    XIAOMI,
    HUAWEI,
    OPPO,
    VIVO,
    MEIZU,
    OTHER
}
