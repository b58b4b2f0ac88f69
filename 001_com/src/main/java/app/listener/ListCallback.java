/*
 * Paged list callback covering a typed list, an empty result, an error message, a total page count
 * and a payment success bean.
 */
package app.listener;

import com.brivatia.sunlogin.bean.googlepay.GooglePayBean;

import java.util.List;

public interface ListCallback<T> {

    void onList(List<T> list);

    void onEmpty();

    void onError(String msg);

    void onPage(int total);

    void onPaySuccess(GooglePayBean bean);
}
