/*
 * Integer push result codes: zero for success and four error codes from 70000001 to 70000004.
 */
package app.push3;

public class PushErrorCodes {

	public static final int SUCCESS = 0;

	public static final int ERROR_CODE_FOUR = 70000004;
	public static final int ERROR_CODE_TWO = 70000002;
	public static final int ERROR_CODE_THREE = 70000003;
	public static final int ERROR_CODE_ONE = 70000001;

	
}
