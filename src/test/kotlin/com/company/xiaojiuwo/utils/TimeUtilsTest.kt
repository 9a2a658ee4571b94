/*
 * Pins down TimeUtils: millisecond countdowns split into day/hour/minute/second parts or text, the
 * half-hour payment window counted from an order's creation time, flash-sale phase codes from
 * clock strings, and date formatting.
 */
package com.company.xiaojiuwo.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TimeUtilsTest {

    @Test
    fun countdownsCarrySecondsIntoMinutesHoursAndDays() {
        // 砍价详情：天/时/分/秒
        assertEquals(listOf(1, 1, 1, 1), TimeUtils.timeLimitHasDay(90_061_000))
        // 86 399 999 ms is 86 399 s plus 999 ms; the leftover milliseconds are dropped, not
        // rounded up into a day.
        assertEquals(listOf(0, 23, 59, 59), TimeUtils.timeLimitHasDay(86_399_999))
        // 拼团：小时不折成天，各段补零
        assertEquals(listOf(25, 1, 1), TimeUtils.cutTimeLimit(90_061_000))
        assertEquals("01:00:00", TimeUtils.cutTimeLimit(3_600_000).joinToString(":") { TimeUtils.numberFormat(it) })
        // 订单详情的待付款文案
        assertEquals("1小时2分5秒", TimeUtils.timeLimit(3_725_400))
        assertEquals("29分59秒", TimeUtils.timeLimit(1_799_000))
    }

    @Test
    fun unpaidOrderHasHalfAnHourFromItsCreation() {
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // The window is up to 10 s under 30 min, which allows for the seconds-only time format and
        // the time the test takes to run.
        assertTrue(TimeUtils.currentTimeLastHalfHour(fmt.format(Date())) in 1_790_000..1_800_000)
        assertTrue(TimeUtils.currentTimeLastHalfHour(fmt.format(Date(System.currentTimeMillis() - 1_800_000))) <= 0)
    }

    @Test
    fun flashPhaseSellsFromItsBeginUntilItsEnd() {
        val state = { now: String -> TimeUtils.currentTime("10:00:00", "12:00:00", now) }
        assertEquals(-1, state("09:59:59"))
        // 距离开始的倒计时到点后刷新，服务端 nowTime 正是 beginTime
        assertEquals(0, state("10:00:00"))
        assertEquals(0, state("11:59:59"))
        // The end is exclusive: 11:59:59 still gives 0, and 12:00:00 gives 1.
        assertEquals(1, state("12:00:00"))
        assertEquals(60_000L, TimeUtils.currentTimeResidue("11:59:00", "12:00:00"))
    }

    @Test
    fun birthdayTakesThePickersZeroBasedMonthPlusOne() {
        // UserInfoEditActivity 传 monthOfYear + 1
        assertEquals("2000-02-29", TimeUtils.getDateFormat(2000, 1 + 1, 29, "yyyy-MM-dd"))
    }
}
