/*
 * Schedules two background jobs with the system job scheduler, each under a fixed job ID. One is a
 * one-shot job that runs the FirebaseNotifications service inside the next daytime or evening
 * window. The other runs QueryNewService once a day. Each public method cancels any pending job
 * with its ID before it schedules the job again, so only one job per ID is ever pending.
 */
package mirilor.com.grubl.live.wallpapers3d.notifications

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import java.util.Calendar

class NotificationScheduler {

    /**
     * Returns {delay until start, time left in the window from then} in ms for the next window:
     * 15:00–16:30 or 19:30–22:00, else tomorrow's afternoon window. At 12:00 this gives {3h, 1.5h}.
     */
    private fun computeJobDelays(): Array<Long> {
        val timeNow = System.currentTimeMillis()

        val time = Calendar.getInstance()
        val windowStart = Calendar.getInstance()
        // Only hour and minute are set, so the seconds and milliseconds of now stay in place; at
        // 12:00:42 the window starts at 15:00:42.
        windowStart.set(Calendar.HOUR_OF_DAY, 15)
        windowStart.set(Calendar.MINUTE, 0)
        val windowEnd = Calendar.getInstance()
        windowEnd.set(Calendar.HOUR_OF_DAY, 16)
        windowEnd.set(Calendar.MINUTE, 30)

        if (time.before(windowStart)) {
            // The second value is the full window length, so at 12:00 the job waits 3h and then
            // gets 1.5h of slack.
            return arrayOf(windowStart.timeInMillis - timeNow, windowEnd.timeInMillis - windowStart.timeInMillis)
        } else if (time.after(windowStart) && time.before(windowEnd)) {
            // Inside the window the job may start at once, and its slack is whatever is left of
            // the window.
            return arrayOf(0L, windowEnd.timeInMillis - timeNow)
        }
        val eveningStart = Calendar.getInstance()
        eveningStart.set(Calendar.HOUR_OF_DAY, 19)
        eveningStart.set(Calendar.MINUTE, 30)
        val eveningEnd = Calendar.getInstance()
        eveningEnd.set(Calendar.HOUR_OF_DAY, 22)
        eveningEnd.set(Calendar.MINUTE, 0)
        if (time.before(eveningStart)) {
            return arrayOf(
                eveningStart.timeInMillis - timeNow, eveningEnd.timeInMillis - eveningStart.timeInMillis)
        } else if (time.after(eveningStart) && time.before(eveningEnd)) {
            return arrayOf(0L, eveningEnd.timeInMillis - timeNow)
        } else if (time.after(eveningEnd)) {
            // past the evening window: use tomorrow's afternoon window
            windowStart.add(Calendar.DAY_OF_YEAR, 1)
            windowEnd.add(Calendar.DAY_OF_YEAR, 1)
            return arrayOf(
                windowStart.timeInMillis - timeNow, windowEnd.timeInMillis - windowStart.timeInMillis)
        }

        // This line is reached only when now equals the evening start or end to the millisecond;
        // the job then may start at once, with one hour of slack.
        return arrayOf(0L, 3600000L)

    }

    private fun enqueueWindowJob(context: Context, delayMs: Long, slackMs: Long) {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        // The minimum latency holds the job back until the window opens, and the override deadline
        // makes it run before the window closes even if no network is available. Persisting the
        // job keeps it across reboots, which needs the RECEIVE_BOOT_COMPLETED permission.
        scheduler.schedule(JobInfo.Builder(19736, ComponentName(context, FirebaseNotifications::class.java)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPersisted(true).setMinimumLatency(delayMs).setOverrideDeadline(delayMs + slackMs).build())
    }

    fun scheduleFirebaseJob(ctx: Context) {
        val scheduler = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Cancelling first drops any pending window job that was computed from an older time of
        // day.
        scheduler.cancel(19736)
        val delays = computeJobDelays()
        enqueueWindowJob(ctx, delays[0], delays[1])
    }

    private fun enqueuePeriodicJob(context: Context) {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

        // This job runs roughly every 24 hours, and only when some network is available. The
        // system picks the exact time within each period.
        scheduler.schedule(JobInfo.Builder(1973, ComponentName(context, QueryNewService::class.java)).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setPersisted(true).setPeriodic(24 * 3600000L).build())
    }

    fun scheduleQueryJob(ctx: Context) {
        val scheduler = ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Calling this again resets the period, because the pending job is dropped and then
        // scheduled anew.
        scheduler.cancel(1973)
        enqueuePeriodicJob(ctx)

    }


}
