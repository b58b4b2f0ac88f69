package app.api;

import jj.m_2;

import app.request.ErrorInfo;
import app.request.RequestBean;

/**
 * Response text comes back through the m_2 argument, not the return value.
 */
public interface Requester {
    <T> ErrorInfo request(RequestBean<T> request, m_2<String> response);
}
