/*
 * Builds analytics report items and hands them to the report sender. Every track method ends in
 * trackEvent or trackSample, which build a ReportItem through EventFactory, stamp the caller's
 * module as source and a fixed version string, then call dispatchEvent. dispatchEvent picks the
 * sender by the report's runtime type. One shared instance, created lazily by getInstance, holds
 * the Context used for every build and send.
 */
package app.message;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.report.EventReport;
import app.report.PerfReport;
import report.ReportItem;

import sender.ReportSender;

public class EventTracker {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public volatile static EventTracker instance;
    public Context context;

    public EventTracker(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is stored; later calls return the existing instance and
     * ignore their argument.
     */
    public static EventTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker(context);
                }
            }
        }
        return instance;
    }


    public void trackSample(String module, int resultCode, long costTimeMs, long traffic) {
        // Samples with a negative code or traffic, or a cost of zero or less, are dropped with no
        // report; e.g. costTimeMs 0 sends nothing.
        if (resultCode >= 0 && traffic >= 0 && costTimeMs > 0) {
            ReportItem report = EventFactory.createSampleReport(context, resultCode, costTimeMs, traffic);
            report.setSource(module);
            report.setVersion("7_9_2-C");
            dispatchEvent(report);
        }
    }

    public void trackIntentEvent(String module, Intent intent, int resultCode, String message) {
        if (intent == null) {
            return;
        }
        String tag = intent.getStringExtra("messageId");
        // A missing eventMessageType extra becomes -1 before conversion; if the converted type or
        // the messageId is empty, trackEvent drops the event.
        trackEvent(module, EventFactory.toEventType(intent.getIntExtra("eventMessageType", -1)), tag, resultCode, System.currentTimeMillis(), message);
    }

    public void trackIntentDefault(String module, Intent intent, String message) {
        if (intent == null) {
            return;
        }
        String tag = intent.getStringExtra("messageId");
        trackEvent(module, EventFactory.toEventType(intent.getIntExtra("eventMessageType", -1)), tag, 5001, System.currentTimeMillis(), message);
    }

    public void trackEvent(String module, String type, String tag, int resultCode, long timestamp, String message) {
        // Both type and tag are required; if either is null or empty, nothing is built or sent.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(tag)) {
            return;
        }

        ReportItem report = EventFactory.createEventReport(context, type, tag, resultCode, timestamp, message);
        report.setSource(module);
        report.setVersion("7_9_2-C");
        dispatchEvent(report);
    }

    public void trackEventWithCode(String module, String type, String tag, int resultCode, String message) {
        trackEvent(module, type, tag, resultCode, System.currentTimeMillis(), message);
    }

    /**
     * The error, warning and notice helpers differ only in the fixed result code they pass: 5002,
     * 5001 and 4002.
     */
    public void trackError(String module, String type, String tag, String message) {
        trackEvent(module, type, tag, 5002, System.currentTimeMillis(), message);
    }

    public final void dispatchEvent(ReportItem report) {
        // PerfReport is tested first; a report of neither type is discarded without a send.
        if (report instanceof PerfReport) {
            ReportSender.sendPerfReport(context, (PerfReport) report);
        } else if (report instanceof EventReport) {
            ReportSender.sendEventReport(context, (EventReport) report);
        }
    }

    public void trackWarning(String module, String type, String tag, String message) {
        trackEvent(module, type, tag, 5001, System.currentTimeMillis(), message);
    }

    public void trackNotice(String module, String type, String tag, String message) {
        trackEvent(module, type, tag, 4002, System.currentTimeMillis(), message);
    }
}
