/*
 * Exposes a name and a nested Dimension size through getters; nothing in this class assigns either
 * field.
 */
package com.cydelor.justshot.layout;

public class ItemInfo {
    private String name;
    private Dimension size;


    public Dimension getSize(){
        return size;
    }

    public String getName(){
        return name;
    }
    public static class Dimension{

        public float getScale() {
            throw null;
        }
    }

}
