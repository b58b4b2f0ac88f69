/*
 * Nine constants, each overriding the abstract getName with a constant-specific body that returns
 * a fixed path string beginning with a slash.
 */
package com.brivatia.sunlogin;

public enum PluginName
{
    DESKTOP
    {
        @Override
        public String getName()
        {
            return "/desktop";
        }
    },
    CAMERA
    {

        @Override
        public String getName()
        {
            return "/newcamera";
        }
    },
    FILE
    {

        @Override
        public String getName()
        {
            return "/file";
        }
    },
    SOUND
    {

        @Override
        public String getName()
        {
            return "/soundv1";
        }
    },
    MICROPHONE
    {

        @Override
        public String getName()
        {
            return "/microphonev1";
        }
    },
    CMD
    {

        @Override
        public String getName()
        {
            return "/cmd2";
        }
    },
    SSH
    {

        @Override
        public String getName()
        {
            return "/putty";
        }
    },
    SOUND2
    {
        @Override
        public String getName()
        {
            return "/soundv2";
        }
    },
    IXROLIN
    {
        @Override
        public String getName()
        {
            return "/ixrolin";
        }
    };

    /**
     * Every constant must supply its own body or the enum fails to compile; the result differs
     * from name(), for example SOUND gives /soundv1.
     */
    public abstract String getName();
}
