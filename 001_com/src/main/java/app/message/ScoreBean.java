package app.message;

import java.util.Map;

/**
 * A message's extra fields, keyed by name; ScoreInfoStripper removes "score_info" from them.
 */
public class ScoreBean {
    public Map<String, String> extra;
}
