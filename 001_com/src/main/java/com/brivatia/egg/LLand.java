package com.brivatia.egg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The game of the egg screen: a tap starts a round and each later tap lifts the player. Pipes
 * scroll in from the right; passing one scores a point, touching one or the edges ends the round
 * and brings the splash back. Reaching PASS_SCORE ends the game with a pass.
 */
public class LLand extends View {

    public interface OnPassListener {
        void onPass();
    }

    /** Points needed for a pass. */
    public static final int PASS_SCORE = 10;

    private static final long FRAME_MS = 16;
    /** Sizes and speeds are fractions of the view's height (per second where they move). */
    private static final float PLAYER_RADIUS = 0.03f;
    private static final float GRAVITY = 1.6f;
    private static final float LIFT = -0.7f;
    private static final float PIPE_WIDTH = 0.12f;
    private static final float PIPE_GAP = 0.32f;
    private static final float PIPE_SPEED = 0.35f;
    private static final float PIPE_SPACING = 0.6f;

    private final Paint playerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pipePaint = new Paint();
    private final List<Pipe> pipes = new ArrayList<>();
    private TextView scoreField;
    private View splash;
    private OnPassListener onPassListener;
    private boolean playing;
    private int score;
    private float playerY;
    private float velocity;
    private long lastFrame;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = System.currentTimeMillis();
            step((now - lastFrame) / 1000f);
            lastFrame = now;
            invalidate();
            if (playing) {
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public LLand(Context context) {
        this(context, null);
    }

    public LLand(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerPaint.setColor(Color.YELLOW);
        pipePaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        setBackgroundColor(Color.rgb(0x21, 0x96, 0xF3));
    }

    public void setScoreField(TextView scoreField) {
        this.scoreField = scoreField;
        showScore();
    }

    public void setSplash(View splash) {
        this.splash = splash;
    }

    public void setOnPassListener(OnPassListener onPassListener) {
        this.onPassListener = onPassListener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getScore() {
        return score;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (playing) {
            velocity = LIFT;
        } else {
            start();
        }
        return true;
    }

    private void start() {
        pipes.clear();
        score = 0;
        showScore();
        playerY = 0.5f;
        velocity = LIFT;
        playing = true;
        if (splash != null) {
            splash.setVisibility(View.GONE);
        }
        lastFrame = System.currentTimeMillis();
        removeCallbacks(frame);
        postDelayed(frame, FRAME_MS);
    }

    /** Moves the round on by dt seconds. */
    void step(float dt) {
        float aspect = getHeight() > 0 ? (float) getWidth() / getHeight() : 1f;
        velocity += GRAVITY * dt;
        playerY += velocity * dt;
        float lastX = -1f;
        for (Iterator<Pipe> it = pipes.iterator(); it.hasNext(); ) {
            Pipe pipe = it.next();
            pipe.x -= PIPE_SPEED * dt;
            if (pipe.x + PIPE_WIDTH < 0) {
                it.remove();
                continue;
            }
            lastX = Math.max(lastX, pipe.x);
        }
        // A new pipe enters at the right edge once the last one has moved PIPE_SPACING away.
        if (lastX < 0 || aspect - lastX >= PIPE_SPACING) {
            float gapTop = 0.1f + (float) Math.random() * (0.8f - PIPE_GAP);
            pipes.add(new Pipe(aspect, gapTop));
        }
        float playerX = aspect / 4;
        if (playerY - PLAYER_RADIUS < 0 || playerY + PLAYER_RADIUS > 1) {
            stop();
            return;
        }
        for (Pipe pipe : pipes) {
            boolean inColumn = playerX + PLAYER_RADIUS > pipe.x && playerX - PLAYER_RADIUS < pipe.x + PIPE_WIDTH;
            boolean inGap = playerY - PLAYER_RADIUS > pipe.gapTop && playerY + PLAYER_RADIUS < pipe.gapTop + PIPE_GAP;
            if (inColumn && !inGap) {
                stop();
                return;
            }
            if (!pipe.scored && pipe.x + PIPE_WIDTH < playerX - PLAYER_RADIUS) {
                pipe.scored = true;
                score++;
                showScore();
                if (score >= PASS_SCORE) {
                    playing = false;
                    removeCallbacks(frame);
                    if (onPassListener != null) {
                        onPassListener.onPass();
                    }
                    return;
                }
            }
        }
    }

    private void stop() {
        playing = false;
        removeCallbacks(frame);
        if (splash != null) {
            splash.setVisibility(View.VISIBLE);
        }
    }

    private void showScore() {
        if (scoreField != null) {
            scoreField.setText(String.valueOf(score));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        playing = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        if (h <= 0) {
            return;
        }
        for (Pipe pipe : pipes) {
            float left = pipe.x * h;
            float right = (pipe.x + PIPE_WIDTH) * h;
            canvas.drawRect(left, 0, right, pipe.gapTop * h, pipePaint);
            canvas.drawRect(left, (pipe.gapTop + PIPE_GAP) * h, right, h, pipePaint);
        }
        canvas.drawCircle(getWidth() / 4f, playerY * h, PLAYER_RADIUS * h, playerPaint);
    }

    /** A pipe pair: its left edge and the top of its gap, in heights of the view. */
    private static final class Pipe {
        float x;
        final float gapTop;
        boolean scored;

        Pipe(float x, float gapTop) {
            this.x = x;
            this.gapTop = gapTop;
        }
    }
}
