package com.syteno.stencil.component.media;

/** Stand-in for the smart-home stencil base library (renamed package), which can't be had here: only the members the project calls. */
public class PlayMediaEnum {
    public String medialFile;
    public PlayMediaEnum() {
    }
    public static PlayMediaEnum to(int arg0) {
        return null;
    }
}
