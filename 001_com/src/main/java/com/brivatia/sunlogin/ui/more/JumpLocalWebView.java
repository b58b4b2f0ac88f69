/*
 * Adds nothing to BaseWebView and inherits all of its behaviour under its own type.
 */
package com.brivatia.sunlogin.ui.more;

import com.brivatia.sunlogin.base.BaseWebView;

public class JumpLocalWebView extends BaseWebView {
}
