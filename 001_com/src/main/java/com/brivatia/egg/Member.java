/*
 * Holds one member entry: a text line, a drawable resource id and the name shown under its grid
 * image.
 */
package com.brivatia.egg;

public class Member {
    public String text;
    public int drawable;
    public String name;
    public Member(String text , int drawable , String name){
        this.text = text;
        this.drawable = drawable;
        this.name = name;
    }
}
