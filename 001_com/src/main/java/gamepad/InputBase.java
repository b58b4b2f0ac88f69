/*
 * A shared base that carries only two nested types: the InputKey enum, which names every button,
 * d-pad direction, axis and stick group, and the integer constants in KeyCode. AxisValue,
 * ButtonState and StickDpadState extend it, which lets them use InputKey by its simple name. The
 * class itself adds no fields or behaviour.
 */
package gamepad;

public class InputBase {

    /**
     * Declaration order fixes each constant's ordinal(), so inserting or moving entries changes
     * ordinal values and compareTo order for anything that relies on them.
     */
    public enum InputKey {
        /**
         * Twelve button keys. BTN_LT and BTN_RT are among them, so the triggers are named like
         * buttons.
         */
        BTN_A,
        BTN_B,
        BTN_X,
        BTN_Y,
        BTN_LT,
        BTN_RT,
        BTN_LB,
        BTN_RB,
        BTN_SELECT,
        BTN_START,
        BTN_THUMBL,
        BTN_THUMBR,

        /**
         * The four directions that StickDpadState creates as ButtonState objects for
         * DPAD_CROSS_KEY.
         */
        DPAD_UP,
        DPAD_DOWN,
        DPAD_LEFT,
        DPAD_RIGHT,

        /**
         * Eleven more button keys that follow the d-pad directions.
         */
        BTN_BACK,
        BTN_HOME,
        BTN_MENU,
        BTN_C,
        BTN_Z,
        BTN_M1,
        BTN_M2,
        BTN_M3,
        BTN_M4,
        BTN_M5,
        BTN_M6,

        /**
         * Three x/y pairs. StickDpadState pairs the LEFT, RIGHT and S axes with the matching
         * DPAD_THUMBSTICK key when it builds its two AxisValue objects.
         */
        AXIS_LEFT_X,
        AXIS_LEFT_Y,
        AXIS_RIGHT_X,
        AXIS_RIGHT_Y,
        AXIS_S_X,
        AXIS_S_Y,

        /**
         * Group keys passed to StickDpadState: each of the three thumbstick values gives it two
         * axes, and DPAD_CROSS_KEY gives it four direction buttons.
         */
        DPAD_THUMBSTICK_L,
        DPAD_THUMBSTICK_R,
        DPAD_THUMBSTICK_S,
        DPAD_CROSS_KEY
    }

    /**
     * Plain int constants where each KEY_n equals n, so the name always tells the value. As a
     * non-static inner class, KeyCode needs an enclosing InputBase instance to be instantiated,
     * but its constants can be read as InputBase.KeyCode.KEY_n without one.
     */
    public class KeyCode {
        /**
         * The run starts at 4 and climbs by one up to 106.
         */
        public static final int KEY_4 = 4;
        public static final int KEY_5 = 5;
        public static final int KEY_6 = 6;
        public static final int KEY_7 = 7;
        public static final int KEY_8 = 8;
        public static final int KEY_9 = 9;
        public static final int KEY_10 = 10;
        public static final int KEY_11 = 11;
        public static final int KEY_12 = 12;
        public static final int KEY_13 = 13;
        public static final int KEY_14 = 14;
        public static final int KEY_15 = 15;
        public static final int KEY_16 = 16;
        public static final int KEY_17 = 17;
        public static final int KEY_18 = 18;
        public static final int KEY_19 = 19;
        public static final int KEY_20 = 20;
        public static final int KEY_21 = 21;
        public static final int KEY_22 = 22;
        public static final int KEY_23 = 23;
        public static final int KEY_24 = 24;
        public static final int KEY_25 = 25;
        public static final int KEY_26 = 26;
        public static final int KEY_27 = 27;
        public static final int KEY_28 = 28;
        public static final int KEY_29 = 29;
        public static final int KEY_30 = 30;
        public static final int KEY_31 = 31;
        public static final int KEY_32 = 32;
        public static final int KEY_33 = 33;
        public static final int KEY_34 = 34;
        public static final int KEY_35 = 35;
        public static final int KEY_36 = 36;
        public static final int KEY_37 = 37;
        public static final int KEY_38 = 38;
        public static final int KEY_39 = 39;
        public static final int KEY_40 = 40;
        public static final int KEY_41 = 41;
        public static final int KEY_42 = 42;
        public static final int KEY_43 = 43;
        public static final int KEY_44 = 44;
        public static final int KEY_45 = 45;
        public static final int KEY_46 = 46;
        public static final int KEY_47 = 47;
        public static final int KEY_48 = 48;
        public static final int KEY_49 = 49;
        public static final int KEY_50 = 50;
        public static final int KEY_51 = 51;
        public static final int KEY_52 = 52;
        public static final int KEY_53 = 53;
        public static final int KEY_54 = 54;
        public static final int KEY_55 = 55;
        public static final int KEY_56 = 56;
        public static final int KEY_57 = 57;
        public static final int KEY_58 = 58;
        public static final int KEY_59 = 59;
        public static final int KEY_60 = 60;
        public static final int KEY_61 = 61;
        public static final int KEY_62 = 62;
        public static final int KEY_63 = 63;
        public static final int KEY_64 = 64;
        public static final int KEY_65 = 65;
        public static final int KEY_66 = 66;
        public static final int KEY_67 = 67;
        public static final int KEY_68 = 68;
        public static final int KEY_69 = 69;
        public static final int KEY_70 = 70;
        public static final int KEY_71 = 71;
        public static final int KEY_72 = 72;
        public static final int KEY_73 = 73;
        public static final int KEY_74 = 74;
        public static final int KEY_75 = 75;
        public static final int KEY_76 = 76;
        public static final int KEY_77 = 77;
        public static final int KEY_78 = 78;
        public static final int KEY_79 = 79;
        public static final int KEY_80 = 80;
        public static final int KEY_81 = 81;
        public static final int KEY_82 = 82;
        public static final int KEY_83 = 83;
        public static final int KEY_84 = 84;
        public static final int KEY_85 = 85;
        public static final int KEY_86 = 86;
        public static final int KEY_87 = 87;
        public static final int KEY_88 = 88;
        public static final int KEY_89 = 89;
        public static final int KEY_90 = 90;
        public static final int KEY_91 = 91;
        public static final int KEY_92 = 92;
        public static final int KEY_93 = 93;
        public static final int KEY_94 = 94;
        public static final int KEY_95 = 95;
        public static final int KEY_96 = 96;
        public static final int KEY_97 = 97;
        public static final int KEY_98 = 98;
        public static final int KEY_99 = 99;
        public static final int KEY_100 = 100;
        public static final int KEY_101 = 101;
        public static final int KEY_102 = 102;
        public static final int KEY_103 = 103;
        public static final int KEY_104 = 104;
        public static final int KEY_105 = 105;
        public static final int KEY_106 = 106;
        /**
         * The run resumes at 108; no constant equals 107.
         */
        public static final int KEY_108 = 108;
        public static final int KEY_109 = 109;
        public static final int KEY_110 = 110;
        public static final int KEY_111 = 111;
        public static final int KEY_112 = 112;
        public static final int KEY_113 = 113;
        public static final int KEY_114 = 114;
        public static final int KEY_115 = 115;
        public static final int KEY_116 = 116;
        public static final int KEY_117 = 117;
        public static final int KEY_118 = 118;

        /**
         * A lone constant well above the rest, with nothing between 118 and 240.
         */
        public static final int KEY_240 = 240;

        /**
         * An empty explicit constructor; like the implicit one, it takes the enclosing InputBase
         * instance.
         */
        public KeyCode() {
        }
    }
}
