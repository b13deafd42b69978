/*
 * Holds a key, a parent id and a name, set in the constructor and read through getters.
 */
package com.bribelor.alsadqaapplication.util;

public class Family {
    int key;
    int parentId;
    String name="";

    public Family(int key, int parentId, String name) {
        this.key = key;
        this.parentId = parentId;
        this.name = name;
    }

    public int getKey() {
        return key;
    }
    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }
}
