package app.util;

import android.annotation.TargetApi;
import android.text.AndroidCharacter;

/**
 * A character width calculator in use when the value of a character is needed.
 */
public abstract class CharWidthCalculator {

  abstract public void getEastAsianWidths(char[] cbuf, int cstart, int cend, byte[] buf);

  /**
   * Returns a Flyweight instance of a CharWidthCalculator
   */
  public static CharWidthCalculator getInstance() {
    return AndroidCharWidthCalculator.InstanceHolder.getInstance();
  }

  /**
   * A character width calculator backed by {@link AndroidCharacter}, returning the
   * East Asian width of each character.
   */
  @TargetApi(8)
  public static class AndroidCharWidthCalculator extends CharWidthCalculator {

    public AndroidCharWidthCalculator() {}

    @Override
    public void getEastAsianWidths(char[] cbuf, int cstart, int cend, byte[] buf) {
      AndroidCharacter.getEastAsianWidths(cbuf, cstart, cend - cstart, buf);
    }

    /** Flyweight instance */
    public static class InstanceHolder {
      public static final AndroidCharWidthCalculator INSTANCE = new AndroidCharWidthCalculator();

      public static AndroidCharWidthCalculator getInstance() {
        return INSTANCE;
      }
    }
  }

}
