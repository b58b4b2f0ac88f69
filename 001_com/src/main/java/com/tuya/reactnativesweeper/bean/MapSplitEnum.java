package com.tuya.reactnativesweeper.bean;

/** What a touch on the map's room does while editing rooms: split the room, or merge it with another. */
public enum MapSplitEnum {
    SPLIT, MERGE
}
