package app.listener2;

/**
 * 这个类专门用于没有附加参数,只有条件成立的情况下需要回调的事件.
 */
public interface SuccessListener {
	/**
	 * 操作成功
	 */
	void success();
}
