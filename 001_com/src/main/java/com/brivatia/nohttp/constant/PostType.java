/*
 * Names three body formats a request can post: XML, plain text, JSON.
 */
package com.brivatia.nohttp.constant;

/**
 * http的请求类型
 */
public enum PostType {
    TEXT_XML,
    TEXT_PLAIN,
    JSON
}
