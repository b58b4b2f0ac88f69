/*
 * Defines integer result codes: a set of large positive values, a set of small negative values,
 * and small positive codes from 1 to 8 plus 50 and 60.
 */
package app.constants;

public interface ResultCodes {
    int code134340609 = 134340609;
    int code134340618 = 134340618;
    int code150716431 = 150716431;
    int code134324226 = 134324226;
    int code134340622 = 134340622;
    int code150724623 = 150724623;

    /**
     * The negative codes skip some numbers (no -3, -5, -11); each named code matches only its
     * exact value.
     */
    int codeMinus1 = -1;
    int codeMinus2 = -2;
    int codeMinus4 = -4;
    int codeMinus6 = -6;
    int codeMinus7 = -7;
    int codeMinus8 = -8;
    int codeMinus9 = -9;
    int codeMinus10 = -10;
    int codeMinus12 = -12;
    int codeMinus20 = -20;

    /**
     * code1 through code8 each equal the number in their names.
     */
    int code1 = 1;
    int code2 = 2;
    int code3 = 3;
    int code4 = 4;
    int code5 = 5;
    int code6 = 6;
    int code7 = 7;
    int code8 = 8;

    int code50 = 50;
    int code60 = 60;
    int code150626313 = 150626313;
    int code134340639 = 134340639;
    int code150724621 = 150724621;

    int code150724620 = 150724620;
    int code150724619 = 150724619;

    int code134340641 = 134340641;
}
