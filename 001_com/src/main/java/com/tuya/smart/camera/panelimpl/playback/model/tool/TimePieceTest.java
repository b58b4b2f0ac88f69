/*
 * Exercises the interval-filtering methods of PlayBackDataTool with fixed lists of TimePieceBean
 * pieces, and reports results only through Android log output. Each public method starts its own
 * background thread, builds its input lists there, and times one call to filterTimes2 or
 * filterEventRecord with System.currentTimeMillis. It then logs the start time, end time, elapsed
 * milliseconds and the returned list. Nothing is asserted, so correctness must be judged by
 * reading the logged lists. All methods share the single tool instance held in a field. Each
 * method returns as soon as its thread starts, so several tests called in a row may run at once
 * and interleave their log lines.
 */
package com.tuya.smart.camera.panelimpl.playback.model.tool;

import android.util.Log;

import com.tuya.smart.camera.middleware.cloud.bean.TimePieceBean;

import java.util.ArrayList;
import java.util.List;

public class TimePieceTest {
    /**
     * Tag for every line these tests write; all output goes through Log.e, at error priority.
     */
    private String TAG = "TimePieceTest";
    /**
     * One PlayBackDataTool is created per TimePieceTest and reused by every test thread, so tests
     * started together call the same object concurrently.
     */
    private PlayBackDataTool tool = new PlayBackDataTool();

    /**
     * Checks how filterTimes2 combines event pieces with recording pieces that are ascending and
     * separated by gaps. The event ranges are placed around those gaps: (10, 25) starts inside (7,
     * 15), covers (17, 20) and runs past it, and (30, 40) starts in the gap after 20 and ends
     * inside (35, 45).
     */
    public void testRecordFilter1() {
        // The work runs on a new thread so the caller is not blocked; the method returns before
        // any result is logged.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // 录制数据
                        List<TimePieceBean> list = new ArrayList<>();
                        TimePieceBean t1 = new TimePieceBean(0, 5, 1L, true);
                        list.add(t1);
                        TimePieceBean t2 = new TimePieceBean(7, 15, 1L, true);
                        list.add(t2);
                        TimePieceBean t3 = new TimePieceBean(17, 20, 1L, true);
                        list.add(t3);
                        TimePieceBean t4 = new TimePieceBean(35, 45, 1L, true);
                        list.add(t4);
                        TimePieceBean t5 = new TimePieceBean(55, 60, 1L, true);
                        list.add(t5);
                        TimePieceBean t6 = new TimePieceBean(62, 73, 1L, true);
                        list.add(t6);
                        // The last recording piece (75, 80) starts after every event range has
                        // ended, giving a case with no event near the end.
                        TimePieceBean t9 = new TimePieceBean(75, 80, 1L, true);
                        list.add(t9);

                        // 事件录制数据
                        List<TimePieceBean> list2 = new ArrayList<>();
                        // Event pieces use the three-argument constructor with -1L, while the
                        // recording pieces above pass 1L and true. The event list is passed to
                        // filterTimes2 first and the recording list second.
                        TimePieceBean l1 = new TimePieceBean(10, 25, -1L);
                        list2.add(l1);
                        TimePieceBean l2 = new TimePieceBean(30, 40, -1L);
                        list2.add(l2);
                        TimePieceBean l3 = new TimePieceBean(42, 50, -1L);
                        list2.add(l3);
                        // (65, 70) lies wholly inside the recording piece (62, 73).
                        TimePieceBean l4 = new TimePieceBean(65, 70, -1L);
                        list2.add(l4);

                        // Only the filterTimes2 call sits between the two timestamps, so the
                        // logged filterTime covers the filtering alone, at millisecond resolution;
                        // a fast run can log 0.
                        long startTime = System.currentTimeMillis();
                        Log.e(TAG, "testRecordFilter1:startTime= " + startTime);
                        // The result is held as a raw List because it is only logged; its text
                        // comes from the list's toString and therefore from each element's
                        // toString.
                        List data = tool.filterTimes2(list2, list);
                        long endTime = System.currentTimeMillis();
                        Log.e(TAG, "testRecordFilter1:endTime= " + endTime
                                + " filterTime=" + (endTime - startTime));

                        // The list is logged after the timing line, so building its string does
                        // not count toward filterTime.
                        Log.e(TAG, "testRecordFilter1: " + data);
                    }
                }).start();

    }

    /**
     * Adds a case where an event range starts in a gap and ends inside a recording piece: (63, 70)
     * against (55, 60) and (65, 75). It also has one wholly inside a piece, (80, 85) within (78,
     * 88). The recording pieces (90, 95) and (100, 105) extend past the last event.
     */
    public void testRecordFilter2() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // 录制数据
                        List<TimePieceBean> list = new ArrayList<>();
                        TimePieceBean t1 = new TimePieceBean(0, 5, 1L, true);
                        list.add(t1);
                        TimePieceBean t2 = new TimePieceBean(7, 15, 1L, true);
                        list.add(t2);
                        TimePieceBean t3 = new TimePieceBean(17, 20, 1L, true);
                        list.add(t3);
                        TimePieceBean t4 = new TimePieceBean(35, 45, 1L, true);
                        list.add(t4);
                        TimePieceBean t5 = new TimePieceBean(55, 60, 1L, true);
                        list.add(t5);
                        TimePieceBean t6 = new TimePieceBean(65, 75, 1L, true);
                        list.add(t6);
                        TimePieceBean t7 = new TimePieceBean(78, 88, 1L, true);
                        list.add(t7);
                        TimePieceBean t8 = new TimePieceBean(90, 95, 1L, true);
                        list.add(t8);
                        TimePieceBean t9 = new TimePieceBean(100, 105, 1L, true);
                        list.add(t9);

                        // 事件录制数据
                        List<TimePieceBean> list2 = new ArrayList<>();
                        TimePieceBean l1 = new TimePieceBean(10, 25, -1L);
                        list2.add(l1);
                        TimePieceBean l2 = new TimePieceBean(30, 40, -1L);
                        list2.add(l2);
                        TimePieceBean l3 = new TimePieceBean(42, 50, -1L);
                        list2.add(l3);
                        TimePieceBean l4 = new TimePieceBean(63, 70, -1L);
                        list2.add(l4);
                        TimePieceBean l5 = new TimePieceBean(80, 85, -1L);
                        list2.add(l5);

                        long startTime = System.currentTimeMillis();
                        Log.e(TAG, "testRecordFilter2:startTime= " + startTime);
                        List data = tool.filterTimes2(list2, list);
                        long endTime = System.currentTimeMillis();
                        Log.e(TAG, "testRecordFilter2:endTime= " + endTime
                                + " filterTime=" + (endTime - startTime));

                        Log.e(TAG, "testRecordFilter2: " + data);
                    }
                }).start();

    }

    /**
     * Covers two event ranges inside one recording piece, (30, 35) and (37, 40) within (27, 42),
     * and an event range after every recording piece, (90, 100) following (80, 85).
     */
    public void testRecordFilter3() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // 录制数据
                        List<TimePieceBean> list = new ArrayList<>();
                        TimePieceBean t1 = new TimePieceBean(0, 5, 1L, true);
                        list.add(t1);
                        TimePieceBean t2 = new TimePieceBean(7, 15, 1L, true);
                        list.add(t2);
                        TimePieceBean t3 = new TimePieceBean(17, 20, 1L, true);
                        list.add(t3);
                        TimePieceBean t4 = new TimePieceBean(27, 42, 1L, true);
                        list.add(t4);
                        TimePieceBean t5 = new TimePieceBean(45, 50, 1L, true);
                        list.add(t5);
                        TimePieceBean t6 = new TimePieceBean(55, 65, 1L, true);
                        list.add(t6);
                        TimePieceBean t7 = new TimePieceBean(70, 78, 1L, true);
                        list.add(t7);
                        TimePieceBean t8 = new TimePieceBean(80, 85, 1L, true);
                        list.add(t8);

                        // 事件录制数据
                        List<TimePieceBean> list2 = new ArrayList<>();
                        TimePieceBean l1 = new TimePieceBean(10, 25, -1L);
                        list2.add(l1);
                        TimePieceBean l2 = new TimePieceBean(30, 35, -1L);
                        list2.add(l2);
                        TimePieceBean l3 = new TimePieceBean(37, 40, -1L);
                        list2.add(l3);
                        // (53, 60) begins in the gap between (45, 50) and (55, 65) and ends inside
                        // the latter.
                        TimePieceBean l4 = new TimePieceBean(53, 60, -1L);
                        list2.add(l4);
                        // (72, 75) sits inside (70, 78), with the gaps on both sides of that piece
                        // left uncovered.
                        TimePieceBean l5 = new TimePieceBean(72, 75, -1L);
                        list2.add(l5);
                        // This range starts after the last recording piece ends at 85, so it
                        // overlaps none of them.
                        TimePieceBean l6 = new TimePieceBean(90, 100, -1L);
                        list2.add(l6);

                        long startTime = System.currentTimeMillis();
                        Log.e(TAG, "testRecordFilter3:startTime= " + startTime);
                        List data = tool.filterTimes2(list2, list);
                        long endTime = System.currentTimeMillis();
                        Log.e(TAG, "testRecordFilter3:endTime= " + endTime
                                + " filterTime=" + (endTime - startTime));

                        Log.e(TAG, "testRecordFilter3: " + data);
                    }
                }).start();

    }

    /**
     * Moves events to the edges: the first event (0, 5) ends before the first recording piece (7,
     * 10), and the last event (85, 90) starts after the final piece (75, 80).
     */
    public void testRecordFilter4() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // 录制数据
                        List<TimePieceBean> list = new ArrayList<>();
                        TimePieceBean t1 = new TimePieceBean(7, 10, 1L, true);
                        list.add(t1);
                        TimePieceBean t2 = new TimePieceBean(15, 20, 1L, true);
                        list.add(t2);
                        TimePieceBean t3 = new TimePieceBean(23, 25, 1L, true);
                        list.add(t3);
                        TimePieceBean t4 = new TimePieceBean(30, 42, 1L, true);
                        list.add(t4);
                        TimePieceBean t5 = new TimePieceBean(45, 50, 1L, true);
                        list.add(t5);
                        TimePieceBean t6 = new TimePieceBean(55, 63, 1L, true);
                        list.add(t6);
                        TimePieceBean t7 = new TimePieceBean(65, 72, 1L, true);
                        list.add(t7);
                        TimePieceBean t8 = new TimePieceBean(75, 80, 1L, true);
                        list.add(t8);

                        // 事件录制数据
                        List<TimePieceBean> list2 = new ArrayList<>();
                        TimePieceBean l1 = new TimePieceBean(0, 5, -1L);
                        list2.add(l1);
                        // (15, 25) begins exactly where (15, 20) begins and ends exactly where
                        // (23, 25) ends, so shared endpoints are tested rather than strict
                        // overlap.
                        TimePieceBean l2 = new TimePieceBean(15, 25, -1L);
                        list2.add(l2);
                        TimePieceBean l3 = new TimePieceBean(32, 35, -1L);
                        list2.add(l3);
                        TimePieceBean l4 = new TimePieceBean(37, 40, -1L);
                        list2.add(l4);
                        // (55, 60) shares its start with the recording piece (55, 63).
                        TimePieceBean l5 = new TimePieceBean(55, 60, -1L);
                        list2.add(l5);
                        TimePieceBean l6 = new TimePieceBean(68, 70, -1L);
                        list2.add(l6);
                        TimePieceBean l7 = new TimePieceBean(85, 90, -1L);
                        list2.add(l7);

                        long startTime = System.currentTimeMillis();
                        Log.e(TAG, "testRecordFilter4:startTime= " + startTime);
                        List data = tool.filterTimes2(list2, list);
                        long endTime = System.currentTimeMillis();
                        Log.e(TAG, "testRecordFilter4:endTime= " + endTime
                                + " filterTime=" + (endTime - startTime));

                        Log.e(TAG, "testRecordFilter4: " + data);
                    }
                }).start();

    }

    /**
     * Passes a single list of overlapping and nested event pieces, built with the two-argument
     * constructor, to filterEventRecord. Here (15, 45) encloses (22, 30) and (28, 35), which also
     * overlap each other, and (40, 52) overlaps both (15, 45) and (50, 55).
     */
    public void testEventFilter1() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // 事件录制数据
                        List<TimePieceBean> list2 = new ArrayList<>();
                        // (0, 5) and (60, 65) touch no other piece, giving isolated pieces next to
                        // the overlapping ones.
                        TimePieceBean l1 = new TimePieceBean(0, 5);
                        list2.add(l1);
                        TimePieceBean l2 = new TimePieceBean(10, 20);
                        list2.add(l2);
                        TimePieceBean l3 = new TimePieceBean(15, 45);
                        list2.add(l3);
                        TimePieceBean l4 = new TimePieceBean(22, 30);
                        list2.add(l4);
                        TimePieceBean l5 = new TimePieceBean(28, 35);
                        list2.add(l5);
                        TimePieceBean l6 = new TimePieceBean(40, 52);
                        list2.add(l6);
                        TimePieceBean l7 = new TimePieceBean(50, 55);
                        list2.add(l7);
                        TimePieceBean l8 = new TimePieceBean(60, 65);
                        list2.add(l8);

                        long startTime = System.currentTimeMillis();
                        Log.e(TAG, "testEventFilter1:startTime= " + startTime);
                        // The list is handed over in the order built above, ascending by first
                        // argument; nothing here sorts or copies it first.
                        List data = tool.filterEventRecord(list2);
                        long endTime = System.currentTimeMillis();
                        Log.e(TAG, "testEventFilter1:endTime= " + endTime
                                + " filterTime=" + (endTime - startTime));

                        Log.e(TAG, "testEventFilter1: " + data);
                    }
                }).start();

    }

    /**
     * Starts with a piece (0, 25) that fully contains the next one, (2, 15), and overlaps (22,
     * 50). That piece in turn contains (27, 35) and (32, 45), and the chain continues through (48,
     * 55) and (53, 60) before the separate (65, 70).
     */
    public void testEventFilter2() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // 事件录制数据
                        List<TimePieceBean> list2 = new ArrayList<>();
                        TimePieceBean l1 = new TimePieceBean(0, 25);
                        list2.add(l1);
                        TimePieceBean l2 = new TimePieceBean(2, 15);
                        list2.add(l2);
                        TimePieceBean l3 = new TimePieceBean(22, 50);
                        list2.add(l3);
                        TimePieceBean l4 = new TimePieceBean(27, 35);
                        list2.add(l4);
                        TimePieceBean l5 = new TimePieceBean(32, 45);
                        list2.add(l5);
                        TimePieceBean l6 = new TimePieceBean(48, 55);
                        list2.add(l6);
                        TimePieceBean l7 = new TimePieceBean(53, 60);
                        list2.add(l7);
                        TimePieceBean l8 = new TimePieceBean(65, 70);
                        list2.add(l8);

                        long startTime = System.currentTimeMillis();
                        Log.e(TAG, "testEventFilter2:startTime= " + startTime);
                        List data = tool.filterEventRecord(list2);
                        long endTime = System.currentTimeMillis();
                        Log.e(TAG, "testEventFilter2:endTime= " + endTime
                                + " filterTime=" + (endTime - startTime));

                        Log.e(TAG, "testEventFilter2: " + data);
                    }
                }).start();

    }

    /**
     * Same pattern with different bounds. (22, 52) contains (30, 38) and (35, 45), (50, 58)
     * overlaps both (22, 52) and (55, 72), and (55, 72) contains (65, 70), leaving (75, 80) apart
     * from the rest.
     */
    public void testEventFilter3() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // 事件录制数据
                        List<TimePieceBean> list2 = new ArrayList<>();
                        TimePieceBean l1 = new TimePieceBean(0, 27);
                        list2.add(l1);
                        TimePieceBean l2 = new TimePieceBean(2, 15);
                        list2.add(l2);
                        TimePieceBean l3 = new TimePieceBean(22, 52);
                        list2.add(l3);
                        TimePieceBean l4 = new TimePieceBean(30, 38);
                        list2.add(l4);
                        TimePieceBean l5 = new TimePieceBean(35, 45);
                        list2.add(l5);
                        TimePieceBean l6 = new TimePieceBean(50, 58);
                        list2.add(l6);
                        TimePieceBean l7 = new TimePieceBean(55, 72);
                        list2.add(l7);
                        TimePieceBean l8 = new TimePieceBean(65, 70);
                        list2.add(l8);
                        TimePieceBean l9 = new TimePieceBean(75, 80);
                        list2.add(l9);

                        long startTime = System.currentTimeMillis();
                        Log.e(TAG, "testEventFilter3:startTime= " + startTime);
                        List data = tool.filterEventRecord(list2);
                        long endTime = System.currentTimeMillis();
                        Log.e(TAG, "testEventFilter3:endTime= " + endTime
                                + " filterTime=" + (endTime - startTime));

                        Log.e(TAG, "testEventFilter3: " + data);
                    }
                }).start();

    }

    /**
     * Builds a longer chain in which a nested piece reaches past its container. (25, 55) starts
     * inside (15, 40) and ends beyond it, enclosing (35, 47) and (45, 50), while (53, 60) starts
     * inside (25, 55) and extends past 55.
     */
    public void testEventFilter4() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        // 事件录制数据
                        List<TimePieceBean> list2 = new ArrayList<>();
                        // (0, 12) contains (5, 10) and ends before (15, 40) begins at 15, so it
                        // overlaps nothing later in the list.
                        TimePieceBean l1 = new TimePieceBean(0, 12);
                        list2.add(l1);
                        TimePieceBean l2 = new TimePieceBean(5, 10);
                        list2.add(l2);
                        TimePieceBean l3 = new TimePieceBean(15, 40);
                        list2.add(l3);
                        // (20, 30) lies inside (15, 40) but also overlaps the following (25, 55),
                        // linking the two larger pieces.
                        TimePieceBean l4 = new TimePieceBean(20, 30);
                        list2.add(l4);
                        TimePieceBean l5 = new TimePieceBean(25, 55);
                        list2.add(l5);
                        TimePieceBean l6 = new TimePieceBean(35, 47);
                        list2.add(l6);
                        TimePieceBean l7 = new TimePieceBean(45, 50);
                        list2.add(l7);
                        TimePieceBean l8 = new TimePieceBean(53, 60);
                        list2.add(l8);
                        TimePieceBean l9 = new TimePieceBean(75, 80);
                        list2.add(l9);

                        long startTime = System.currentTimeMillis();
                        Log.e(TAG, "testEventFilter4:startTime= " + startTime);
                        // As in every test here, the returned list is only logged and never
                        // compared with an expected value.
                        List data = tool.filterEventRecord(list2);
                        long endTime = System.currentTimeMillis();
                        Log.e(TAG, "testEventFilter4:endTime= " + endTime
                                + " filterTime=" + (endTime - startTime));

                        Log.e(TAG, "testEventFilter4: " + data);
                    }
                }).start();

    }
}
