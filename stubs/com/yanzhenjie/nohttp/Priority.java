// Stand-in for NoHttp 1.1 (com.yanzhenjie.nohttp, not served here): the order in which a queue starts waiting requests.
package com.yanzhenjie.nohttp;

public enum Priority {
    LOWEST, LOW, DEFAULT, HIGH, HIGHEST
}
