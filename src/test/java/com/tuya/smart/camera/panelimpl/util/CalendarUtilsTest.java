package com.tuya.smart.camera.panelimpl.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** The playback calendar's day arithmetic. */
public class CalendarUtilsTest {

    /** 30 March to 1 April 2024 in Berlin is two days, though the clocks went forward between them. */
    @Test
    public void gapAcrossTheSpringClockChangeIsWholeDays() {
        CalendarUtils calendar = new CalendarUtils(TimeZone.getTimeZone("Europe/Berlin"));

        assertEquals(2, calendar.getGapCount(2024, Calendar.APRIL, 1, 2024, Calendar.MARCH, 30));
    }
}
