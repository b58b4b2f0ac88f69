/*
 * Removes the score_info entry from the bean's extra map in place and returns the same bean; null
 * passes through.
 */
package app.score;

import app.message.ScoreBean;

public class ScoreInfoStripper {
    public static ScoreBean removeScoreInfo(ScoreBean scoreBean) {
        if (scoreBean != null && scoreBean.extra != null) {
            scoreBean.extra.remove("score_info");
        }
        return scoreBean;
    }
}
