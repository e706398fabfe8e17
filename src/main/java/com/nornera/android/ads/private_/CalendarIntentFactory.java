/*
 * Turns a CalendarEvent into an ACTION_INSERT intent aimed at the calendar events URI, started in
 * a new task with no history. Only the event fields that are non-null are copied as extras, and a
 * null event yields an intent with no event data.
 */
package com.nornera.android.ads.private_;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import androidx.annotation.NonNull;

public final class CalendarIntentFactory
{
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static @NonNull Intent createCalendarIntent(CalendarEvent event) {
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY;
        intent.setFlags(flags);
        if (event != null) {
            // The start time is read without a null check, so an event with no start throws
            // NullPointerException. Only the end time is optional.
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStart().getTime());
            if (event.getEnd() != null)
            {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEnd().getTime());
            }
            if (event.getDescription() != null)
            {
                // The event's description fills Events.TITLE, while its summary fills
                // Events.DESCRIPTION in the next block.
                intent.putExtra(Events.TITLE, event.getDescription());
            }
            if(event.getSummary() != null)
            {
                intent.putExtra(Events.DESCRIPTION, event.getSummary());
            }
            if(event.getLocation() != null)
            {
                intent.putExtra(Events.EVENT_LOCATION, event.getLocation());
            }
            if(event.getStatus() != null)
            {
                intent.putExtra(Events.STATUS, event.getStatus());
            }

            if(event.getTransparency() != null)
            {
                // Only the exact string "opaque" maps to busy. Any other non-null value, such as
                // "transparent" or "OPAQUE", maps to free.
                int availability = event.getTransparency().equals("opaque") ?
                        Events.AVAILABILITY_BUSY : Events.AVAILABILITY_FREE;
                intent.putExtra(Events.AVAILABILITY, availability);
            }
            if(event.getRecurrence() != null)
            {
                // One recurrence object supplies both extras: RruleBuilder builds the RRULE and
                // RdateFormatter builds the EXDATE.
                intent.putExtra(Events.RRULE, RruleBuilder.toRrule(event.getRecurrence()));
                intent.putExtra(Events.EXDATE, RdateFormatter.formatDates(event.getRecurrence()));
            }

        }
        return intent;

    }
}
