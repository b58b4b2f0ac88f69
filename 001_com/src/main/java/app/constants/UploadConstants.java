/*
 * Holds upload-related constants: repeated 0 and 1 values, string keys, index numbers 0 to 7 and a
 * byte mask.
 */
package app.constants;

public interface UploadConstants {
    /**
     * valueZeroA, valueZeroB and valueZeroC are all 0, and valueOne and valueOneAlt are both 1;
     * enabledValue is the String "1", not an int.
     */
    int valueZeroA = 0;
    int valueOne = 1;
    int valueOneAlt = 1;
    int valueZeroB = 0;
    int valueZeroC = 0;
    String enabledValue = "1";

    String uploadType = "UPLOAD";
    String stableChannel = "stable";
    String modeKey = "mode";
    String errNoKey = "err_no";
    String identifyKey = "identify";
    int indexZero = 0;
    int indexOne = 1;
    int indexTwo = 2;
    int indexThree = 3;
    int indexFour = 4;
    int indexFive = 5;
    int indexSix = 6;
    int indexSeven = 7;
    /**
     * 0xFF equals 255, the largest unsigned byte value, so ANDing a signed byte with it gives a
     * number from 0 to 255, for example -1 becomes 255.
     */
    int maxByte = 0xFF;
}
