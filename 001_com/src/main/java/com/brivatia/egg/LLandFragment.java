/*
 * Hosts the LLand view with its score and splash views and, when that view reports a pass,
 * replaces the whole content with an animated credits screen built from four member lists. The
 * pass listener calls initData before initNewView because setTVDisplayPosition and the grid
 * adapters both read those lists. The credits run as a timeline of 1500 ms slots. Six headings
 * fade in one after another, and the ends of the first four start their grids' staggered cell
 * fade-ins. The last two reveal two end images with their captions. Clicking either end image
 * brings it to full colour while greying the other image and every grid cell.
 */
package com.brivatia.egg;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivatia.sunlogin.R;
import com.brivatia.sunlogin.application.FragmentUI;

import java.util.ArrayList;

public class LLandFragment extends FragmentUI {


    private static final String TAG = "LLandFragment";
    /**
     * Caption rows under the two end images; initNewView sets them to alpha 0, and the follow-up
     * animations of tv5 and tv6 fade them in.
     */
    private LinearLayout item_zhy;
    private LinearLayout item_yezi;
    private ImageView iv_end1;
    private ImageView iv_end2;
    /**
     * Root returned from onCreateView, kept so initNewView can empty it and add the credits view
     * in place of the game content.
     */
    private ViewGroup mView;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private GridView egg_gv1;
    private GridView egg_gv2;
    private GridView egg_gv3;
    private GridView egg_gv4;
    /**
     * Kept as fields because heading animation ends and end-image clicks start their animators
     * after initNewView has returned.
     */
    private EndGridAdapter adapter1;
    private EndGridAdapter adapter2;
    private EndGridAdapter adapter3;
    private EndGridAdapter adapter4;
    /**
     * Created in initData, so it is bound to the looper of the thread that runs the pass callback;
     * used only to post the scroll-to-bottom during the tv5 follow-up animation.
     */
    private Handler handler;
    /**
     * Filled by initData; their sizes set both the number of cells in each grid and the heading
     * start offsets.
     */
    private ArrayList<Member> member1;
    private ArrayList<Member> member2;
    private ArrayList<Member> member3;
    private ArrayList<Member> member4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view the superclass returns is not used; the fragment shows mView built below.
        super.onCreateView(inflater, container, savedInstanceState);
        // Cast to ViewGroup because initNewView removes and adds children on this root.
        mView = (ViewGroup) View.inflate(getActivity(), R.layout.lland, null);
        LLand world = (LLand) mView.findViewById(R.id.world);
        world.setScoreField((TextView)mView.findViewById(R.id.score));
        world.setSplash(mView.findViewById(R.id.welcome));
        // The pass callback is the only path to the credits; until it fires, every field except
        // mView stays null.
        world.setOnPassListener(new LLand.OnPassListener() {
            @Override
            public void onPass() {
                initData();
                initNewView();
            }
        });
        return mView;
    }

    /**
     * Creates a new handler and fresh lists on each call; must run before initNewView, which reads
     * the list sizes and hands the lists to the adapters.
     */
    private void initData() {
        handler = new Handler();
        member1 = MemberUtil.getMembers1();
        member2 = MemberUtil.getMembers2();
        member3 = MemberUtil.getMembers3();
        member4 = MemberUtil.getMembers4();
    }


    private void initNewView() {
        // Drops every child of the lland layout, the LLand view included, so the credits view
        // added at the end is the only content.
        mView.removeAllViews();

        // The root of this layout must be a ScrollView, since the tv5 follow-up animation casts it
        // to one to scroll to the bottom.
        final View newView = View.inflate(getActivity(), R.layout.egg_end_scrollview, null);

        tv1 = (TextView) newView.findViewById(R.id.egg_tv1);
        tv2 = (TextView) newView.findViewById(R.id.egg_tv2);
        tv3 = (TextView) newView.findViewById(R.id.egg_tv3);
        tv4 = (TextView) newView.findViewById(R.id.egg_tv4);
        tv5 = (TextView) newView.findViewById(R.id.egg_tv5);
        tv6 = (TextView) newView.findViewById(R.id.egg_tv6);

        // Needs the six text views found above and the member lists loaded; the tags it sets are
        // read below as start-offset multipliers.
        setTVDisplayPosition();

        egg_gv1 = (GridView) newView.findViewById(R.id.egg_gv1);
        // Each grid gets its own adapter over one member list; the adapter creates a cell's
        // animators only when the grid asks for that cell's view.
        adapter1 = new EndGridAdapter(member1, getActivity());
        egg_gv1.setAdapter(adapter1);

        egg_gv2 = (GridView) newView.findViewById(R.id.egg_gv2);
        adapter2 = new EndGridAdapter(member2, getActivity());
        egg_gv2.setAdapter(adapter2);

        egg_gv3 = (GridView) newView.findViewById(R.id.egg_gv3);
        adapter3 = new EndGridAdapter(member3, getActivity());
        egg_gv3.setAdapter(adapter3);

        egg_gv4 = (GridView) newView.findViewById(R.id.egg_gv4);
        adapter4 = new EndGridAdapter(member4, getActivity());
        egg_gv4.setAdapter(adapter4);

        iv_end1 = (ImageView) newView.findViewById(R.id.iv_end1);

        iv_end1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Greys iv_end1 first, so the 0 to 1 saturation ramp below brings it back to full
                // colour over 2000 ms.
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                iv_end1.setColorFilter(new ColorMatrixColorFilter(cm));

                ValueAnimator showValueAnimator = ValueAnimator.ofFloat(0, 1);
                showValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    // Each update listener keeps its own ColorMatrix and reuses it every frame,
                    // building a new filter from it each time.
                    private ColorMatrix cm = new ColorMatrix();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentSaturation = (float) animation.getAnimatedValue();
                        cm.setSaturation(currentSaturation);
                        iv_end1.setColorFilter(new ColorMatrixColorFilter(cm));
                    }
                });
                showValueAnimator.setDuration(2000);
                showValueAnimator.start();

                // Runs alongside the ramp above but on the other image: iv_end2 goes from full
                // colour to grey in the same 2000 ms.
                ValueAnimator hideValueAnimator = ValueAnimator.ofFloat(1, 0);
                hideValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    private ColorMatrix cm = new ColorMatrix();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentSaturation = (float) animation.getAnimatedValue();
                        cm.setSaturation(currentSaturation);
                        iv_end2.setColorFilter(new ColorMatrixColorFilter(cm));
                    }
                });
                hideValueAnimator.setDuration(2000);
                hideValueAnimator.start();

                // The drawable swap takes effect at once, while the saturation ramp is still
                // running on the new image.
                iv_end1.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.egg_iv_zhy_2));

                // Greys every recorded grid cell at the same moment; the hide animators have no
                // start delay and leave cell alpha unchanged.
                adapter1.startHideAnimate();
                adapter2.startHideAnimate();
                adapter3.startHideAnimate();
                adapter4.startHideAnimate();

            }
        });

        iv_end2 = (ImageView) newView.findViewById(R.id.iv_end2);

        // Same as the iv_end1 handler with the two images' roles swapped; the clicked image
        // switches to egg_iv_yezi_2.
        iv_end2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                iv_end2.setColorFilter(new ColorMatrixColorFilter(cm));

                ValueAnimator showValueAnimator = ValueAnimator.ofFloat(0, 1);
                showValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    private ColorMatrix cm = new ColorMatrix();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentSaturation = (float) animation.getAnimatedValue();
                        cm.setSaturation(currentSaturation);
                        iv_end2.setColorFilter(new ColorMatrixColorFilter(cm));
                    }
                });
                showValueAnimator.setDuration(2000);
                showValueAnimator.start();

                ValueAnimator hideValueAnimator = ValueAnimator.ofFloat(1, 0);
                hideValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    private ColorMatrix cm = new ColorMatrix();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentSaturation = (float) animation.getAnimatedValue();
                        cm.setSaturation(currentSaturation);
                        iv_end1.setColorFilter(new ColorMatrixColorFilter(cm));
                    }
                });
                hideValueAnimator.setDuration(2000);
                hideValueAnimator.start();

                iv_end2.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.egg_iv_yezi_2));

                adapter1.startHideAnimate();
                adapter2.startHideAnimate();
                adapter3.startHideAnimate();
                adapter4.startHideAnimate();
            }
        });


        item_zhy = (LinearLayout) newView.findViewById(R.id.item_zhy);
        // Captions stay invisible until the tv5 and tv6 follow-up animations end.
        item_zhy.setAlpha(0);
        item_yezi = (LinearLayout) newView.findViewById(R.id.item_yezi);
        item_yezi.setAlpha(0);

        AlphaAnimation tv_showAnimation1 = new AlphaAnimation(0, 1);
        tv_showAnimation1.setDuration(1500);
        // Offset is tag times 1500 ms; tv1's tag is 0, so it fades in at once and its end, at 1500
        // ms, starts the first grid.
        tv_showAnimation1.setStartOffset((int) tv1.getTag() * 1500);
        tv1.setAnimation(tv_showAnimation1);
        tv_showAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // For the three-cell first list the cells fade in over 1500 to 3000, 3000 to 4500
                // and 4500 to 6000 ms, which ends exactly when tv2 starts at tag 4 times 1500 =
                // 6000 ms.
                adapter1.startShowAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_showAnimation1.start();


        AlphaAnimation tv_showAnimation2 = new AlphaAnimation(0, 1);
        tv_showAnimation2.setDuration(1500);
        tv_showAnimation2.setStartOffset((int) tv2.getTag() * 1500);
        tv2.setAnimation(tv_showAnimation2);
        tv_showAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adapter2.startShowAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_showAnimation2.start();


        AlphaAnimation tv_showAnimation3 = new AlphaAnimation(0, 1);
        tv_showAnimation3.setDuration(1500);
        tv_showAnimation3.setStartOffset((int) tv3.getTag() * 1500);
        tv3.setAnimation(tv_showAnimation3);
        tv_showAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adapter3.startShowAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_showAnimation3.start();


        AlphaAnimation tv_showAnimation4 = new AlphaAnimation(0, 1);
        tv_showAnimation4.setDuration(1500);
        tv_showAnimation4.setStartOffset((int) tv4.getTag() * 1500);
        tv4.setAnimation(tv_showAnimation4);
        tv_showAnimation4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                adapter4.startShowAnimate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_showAnimation4.start();


        AlphaAnimation tv_showAnimation5 = new AlphaAnimation(0, 1);
        tv_showAnimation5.setDuration(1500);
        tv_showAnimation5.setStartOffset((int) tv5.getTag() * 1500);
        tv5.setAnimation(tv_showAnimation5);
        tv_showAnimation5.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ramps iv_end1 from grey to colour and its caption from invisible to opaque
                // together over 1500 ms, using the same 0 to 1 value as saturation and alpha.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {


                    private ColorMatrix cm = new ColorMatrix();
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentSaturation = (float) animation.getAnimatedValue();
                        cm.setSaturation(currentSaturation);
                        iv_end1.setColorFilter(new ColorMatrixColorFilter(cm));
                        item_zhy.setAlpha(currentSaturation);
                        // Posted on every frame, so the scroll to the bottom runs from the
                        // handler's queue rather than inside the update callback and keeps the
                        // fading caption in view.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((ScrollView) newView).fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    }
                });

                valueAnimator.setDuration(1500);
                valueAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_showAnimation5.start();


        AlphaAnimation tv_showAnimation6 = new AlphaAnimation(0, 1);
        tv_showAnimation6.setDuration(1500);
        tv_showAnimation6.setStartOffset((int) tv6.getTag() * 1500);
        tv6.setAnimation(tv_showAnimation6);
        tv_showAnimation6.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Same as the tv5 follow-up for iv_end2 and item_yezi, but without scrolling.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {


                    private ColorMatrix cm = new ColorMatrix();

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float currentSaturation = (float) animation.getAnimatedValue();
                        cm.setSaturation(currentSaturation);
                        iv_end2.setColorFilter(new ColorMatrixColorFilter(cm));
                        item_yezi.setAlpha(currentSaturation);
                    }
                });

                valueAnimator.setDuration(1500);
                valueAnimator.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_showAnimation6.start();

        // Attaches the fully wired credits view to the emptied root; nothing built above is shown
        // before this.
        mView.addView(newView);

    }

    /**
     * Each tag is a slot index: one slot for the heading plus one per cell of the grid before it.
     * With list sizes 3, 2, 1 and 1 the tags are 0, 4, 7, 9, 11 and 13, giving start offsets of 0,
     * 6000, 10500, 13500, 16500 and 19500 ms.
     */
    private void setTVDisplayPosition() {
        tv1.setTag(0);
        tv2.setTag((int) tv1.getTag() + member1.size() + 1);
        tv3.setTag((int) tv2.getTag() + member2.size() + 1);
        tv4.setTag((int) tv3.getTag() + member3.size() + 1);
        tv5.setTag((int) tv4.getTag() + member4.size() + 1);
        // Two slots after tv5: its own 1500 ms fade plus the 1500 ms caption ramp it starts, so
        // tv6 begins at 19500 ms, as that ramp ends.
        tv6.setTag((int) tv5.getTag() + 1+1);
    }

    /**
     * Builds one grey, transparent cell per member and records a show and a hide animator for each
     * cell, which stay idle until startShowAnimate or startHideAnimate runs them.
     */
    public class EndGridAdapter extends BaseAdapter {

        private ArrayList<Member> members;
        private Context context;
        private ArrayList<ValueAnimator> showAnimators;
        private ArrayList<ValueAnimator> hideAnimators;

        public EndGridAdapter(ArrayList<Member> members, Context context) {
            this.members = members;
            this.context = context;
            showAnimators = new ArrayList<>();
            hideAnimators = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Member member = members.get(position);
            final View view = View.inflate(context, R.layout.item_gridview_egg, null);
            final ImageView iv = (ImageView) view.findViewById(R.id.item_egg_imageview);
            iv.setImageDrawable(getActivity().getDrawable(member.drawable));
            TextView textView = (TextView) view.findViewById(R.id.item_egg_textview);
            textView.setText(member.name);

            // A cell starts grey and fully transparent, so it shows nothing until its show
            // animator runs.
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            iv.setColorFilter(new ColorMatrixColorFilter(cm));
            view.setAlpha(0);


            // The same 0 to 1 value drives both saturation and alpha, so the cell fades in and
            // gains colour together.
            ValueAnimator showValueAnimator = ValueAnimator.ofFloat(0, 1);
            showValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private ColorMatrix cm = new ColorMatrix();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentSaturation = (float) animation.getAnimatedValue();
                    cm.setSaturation(currentSaturation);
                    iv.setColorFilter(new ColorMatrixColorFilter(cm));
                    view.setAlpha(currentSaturation);
                }
            });
            showValueAnimator.setDuration(1500);
            // Staggers cells by 1500 ms each; position 2 starts 3000 ms after startShowAnimate and
            // ends at 4500 ms.
            showValueAnimator.setStartDelay(position * 1500);
            // Recorded, not started; startShowAnimate runs it later.
            showAnimators.add(showValueAnimator);

            // Desaturates only, from full colour to grey over 2000 ms; alpha stays where the show
            // animator left it.
            ValueAnimator hideValueAnimator = ValueAnimator.ofFloat(1, 0);
            hideValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                private ColorMatrix cm = new ColorMatrix();

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float currentSaturation = (float) animation.getAnimatedValue();
                    cm.setSaturation(currentSaturation);
                    iv.setColorFilter(new ColorMatrixColorFilter(cm));
                }
            });
            hideValueAnimator.setDuration(2000);
            hideAnimators.add(hideValueAnimator);

            return view;
        }

        /**
         * Starts every show animator recorded so far; a cell whose view the grid has not yet built
         * has none in the list.
         */
        public void startShowAnimate() {
            for (int i = 0; i < showAnimators.size(); i++) {
                showAnimators.get(i).start();
            }
        }

        /**
         * Starts every recorded hide animator at once, since they have no start delay.
         */
        public void startHideAnimate() {
            for (int i = 0; i < hideAnimators.size(); i++) {
                hideAnimators.get(i).start();
            }
        }

    }
}
