/*
 * Gathers integer message codes as compile-time constants; unlike the resource-backed key values,
 * they are copied into calling classes and may be used as switch case labels.
 */
package app.constants;

/**
 * Because other classes hold their own copies of these values, a change here reaches them only
 * after they are recompiled.
 */
public interface MessageType {
    int code50004 = 50004;
    int code50005 = 50005;
    int code50006 = 50006;
    int code50007 = 50007;
    int code50008 = 50008;
    int code201 = 201;
    int code202 = 202;
    int code203 = 203;
    int code204 = 204;
    int code20001 = 20001;
    int code20002 = 20002;
    int code20003 = 20003;
    int code20004 = 20004;
    int code10003 = 10003;
    int code12 = 12;
    int code30001 = 30001;
    /**
     * code20001Alt equals code20001, so both match the same message, and using both as case labels
     * in one switch fails to compile as a duplicate label.
     */
    int code20001Alt = 20001;
    int code500 = 500;
    int code200 = 200;
    int code9000 = 9000;
    int code9001 = 9001;
    int code9002 = 9002;
    int code9003 = 9003;
    int code1001 = 1001;
    int code1000 = 1000;
    int code1002 = 1002;
    int code1003 = 1003;
    int code1004 = 1004;
    int code1005 = 1005;
    int code1006 = 1006;
    int code1007 = 1007;
    int code1008 = 1008;
    int code1009 = 1009;
    int code1100 = 1100;
    int code10002 = 10002;
    int code40001 = 40001;
    int code40002 = 40002;
    int code40003 = 40003;
    int code50001 = 50001;
    int code50002 = 50002;
    int code50003 = 50003;
}
