/*
 * Lists integer operation codes as compile-time constants, grouped into a 1027–1042 run, a
 * 100211–100214 run and a 1001–1026 run.
 */
package app.constants;

public interface OperationCodes {
    int code1027 = 1027;
    int code1028 = 1028;
    int code1029 = 1029;
    int code1030 = 1030;
    int code1031 = 1031;
    int code1032 = 1032;
    int code1033 = 1033;
    int code1034 = 1034;
    int code1035 = 1035;
    int code1036 = 1036;
    int code1037 = 1037;
    int code1038 = 1038;
    int code1039 = 1039;
    int code1040 = 1040;
    int code1041 = 1041;
    int code1042 = 1042;

    /**
     * Each of these four is a literal, so it compiles straight into callers and can serve as a
     * switch case label.
     */
    int code100211 = 100211;
    int code100212 = 100212;
    int code100213 = 100213;
    int code100214 = 100214;

    /**
     * Numbers 1001 to 1009 also appear in MessageType. The two interfaces are independent, so a
     * value alone does not show which set it was meant from.
     */
    int code1001 = 1001;
    int code1002 = 1002;
    int code1003 = 1003;
    int code1004 = 1004;
    int code1005 = 1005;
    int code1006 = 1006;
    int code1007 = 1007;
    int code1008 = 1008;
    int code1009 = 1009;
    int code1010 = 1010;
    int code1011 = 1011;
    int code1012 = 1012;
    int code1013 = 1013;
    int code1014 = 1014;
    int code1015 = 1015;
    int code1016 = 1016;
    int code1017 = 1017;
    int code1018 = 1018;
    int code1019 = 1019;
    int code1020 = 1020;
    int code1021 = 1021;
    int code1022 = 1022;
    int code1023 = 1023;
    int code1024 = 1024;
    int code1025 = 1025;
    int code1026 = 1026;
}
