/*
 * Converts between date strings, epoch milliseconds and display text for countdowns and time
 * windows. The parsing methods return differences in milliseconds, either a target minus now or an
 * end minus a start. timeLimit, timeLimitHasDay and cutTimeLimit split such a difference into day,
 * hour, minute and second parts, and numberFormat pads those parts to two digits. Several methods
 * take only a clock time "HH:mm:ss" and put today's date from the device clock in front of it
 * before parsing. No state is shared; each call builds its own SimpleDateFormat.
 */
package com.company.xiaojiuwo.utils

import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeUtils {
    /**
     * 加半小时后与当前时间的差
     * time:yyyy-MM-dd HH:mm:ss
     * */
    fun currentTimeLastHalfHour(time: String) =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time)!!.time + 1800000 - Date().time


    /**
     * Parses in the device's default time zone; a string not in "yyyy-MM-dd HH:mm:ss" form throws
     * ParseException.
     */
    @Throws(ParseException::class)
    fun stringTotime(time: String) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time)!!.time

    fun normalTimeStampToData(timeStamp: String?): String {
        // null, "0" and "" return the placeholder "无"; any other value must be epoch milliseconds,
        // or toLong throws NumberFormatException.
        if (timeStamp == null || timeStamp == "0" || timeStamp.isEmpty()) {
            return "无"
        }
        var sdf = SimpleDateFormat("yyyy.MM.dd HH:mm")
        return sdf.format(Date(timeStamp.toLong()))
    }

    /***
     * 根据日期开始和结束计算剩余时间
     * **/
    fun currentTimeLastHalfHour(startDateStr: String, endDateStr: String): Long {

        var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        df.parse(startDateStr)
        val endDate = df.parse(endDateStr)!!
        // Gives the end time minus now in milliseconds, which is negative once endDateStr has
        // passed; startDateStr must still parse, or ParseException is thrown.
        return endDate.time - Date().time
    }

    /**
     * 计算剩余时间
     * */
    fun timeLimit(diff: Long): String {
        // Each unit is taken out in turn from whole seconds, so 3723000 ms gives sec 3723, hour 1,
        // minutes (3723-3600)/60 = 2 and seconds 3, which reads "1小时2分3秒".
        var sec = diff / 1000
        var secHour = 60 * 60.toLong()
        var secMinute = 60.toLong()
        var hour = sec / secHour
        var minutes = (sec - (hour * secHour)) / secMinute
        var seconds = sec - (hour * secHour) - minutes * secMinute
        var sb = StringBuffer()
        if (hour > 0) {
            sb.append(hour.toString() + "小时")
        }
        if (minutes > 0) {
            sb.append(Integer.toString(minutes.toInt()) + "分")
        }
        if (seconds > 0) {
            sb.append(Integer.toString(seconds.toInt()) + "秒")
        }
        // An exact minute still ends with "0秒", so 120000 gives "2分0秒" and 0 gives "0秒". A
        // negative diff such as -5000 leaves seconds at -5 and returns "".
        if (seconds.toInt() == 0) {
            sb.append("0秒")
        }
        return sb.toString()
    }

    /**
     * Returns [day, hour, minute, second]; 90061000 ms gives sec 90061, day 1, hour 3661/3600 = 1,
     * minute 61/60 = 1 and second 1, so the result is [1, 1, 1, 1].
     */
    fun timeLimitHasDay(diff: Long): ArrayList<Int> {
        var sec = diff / 1000
        var secDay = 60 * 60 * 24.toLong()
        var secHour = 60 * 60.toLong()
        var secMinute = 60.toLong()

        var day = sec / secDay
        var hour = (sec - (day * secDay)) / secHour
        var minutes = (sec - (day * secDay) - (hour * secHour)) / secMinute
        var seconds = sec - (day * secDay) - (hour * secHour) - minutes * secMinute
        var array: ArrayList<Int> = ArrayList()
        array.add(day.toInt())
        array.add(hour.toInt())
        array.add(minutes.toInt())
        array.add(seconds.toInt())
        return array;
    }

    /**
     * Returns [hour, minute, second] with no day part, so hours can exceed 23: 90061000 ms gives
     * [25, 1, 1].
     */
    fun cutTimeLimit(diff: Long): ArrayList<Int> {
        var sec = diff / 1000
        var secHour = 60 * 60.toLong()
        var secMinute = 60.toLong()

        var hour = sec / secHour
        var minutes = (sec - (hour * secHour)) / secMinute
        var seconds = sec - (hour * secHour) - minutes * secMinute
        var array: ArrayList<Int> = ArrayList()
        array.add(hour.toInt())
        array.add(minutes.toInt())
        array.add(seconds.toInt())
        return array;
    }

    /**
     * 自动补零
     * */
    fun numberFormat(number: Int): String {
        // 7 becomes "07" and 12 stays "12"; any value under 10, negatives included, gets the "0"
        // prefix.
        return if (number < 10) {
            "0$number"
        } else {
            number.toString()
        }
    }

    fun numberFormat(number: Long): String {
        return if (number < 10) {
            "0$number"
        } else {
            number.toString()
        }
    }

    /****
     * 日期格式
     * **/
    fun getDateFormat(year: Int, month: Int, day: Int, formatStr: String): String {
        // month is 1-based here, while Calendar.MONTH is 0-based, so 1 means January; the time of
        // day stays as the current time.
        var cale = Calendar.getInstance()
        cale.set(Calendar.YEAR, year)
        cale.set(Calendar.MONTH, month - 1)
        cale.set(Calendar.DAY_OF_MONTH, day)
        return SimpleDateFormat(formatStr).format(cale.time)
    }

    fun getDateFormat(dateStr: String, formatStr: String): String {
        try {
            // Date(String) parses with the old java.util.Date rules; on any exception the input
            // comes back unchanged.
            return SimpleDateFormat(formatStr).format(Date(dateStr))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return dateStr
    }

    /***
     * 判断现在时间
     * beginTime 开始时间,endTime 结束时间
     * 0：可以抢购
     * -1:未到时间    1:已过时间       -2:时间比较异常
     * **/
    @Throws(ParseException::class)
    fun currentTime(beginTime: String, endTime: String): Int {
        // Both arguments are clock strings placed on today's date. When endTime is earlier than
        // beginTime, say 22:00:00 to 02:00:00, the end comes before the begin, so the result is
        // never 0.
        var httpDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var beginTime = httpDateFormat.format(Date()) + " " + beginTime
        var endTime = httpDateFormat.format(Date()) + " " + endTime
        var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val beginDate = df.parse(beginTime)!!
        val endDate = df.parse(endTime)!!
        // The window is [beginTime, endTime): at exactly beginTime the result is 0, at exactly endTime 1.
        if (Date().time >= beginDate.time && Date().time < endDate.time) {
            return 0
        } else if (Date().time <= beginDate.time) {
            return -1
        } else if (Date().time >= endDate.time) {
            return 1
        }
        return -2
    }

    /**
     * Same three-way result, but the given nowTime, also placed on today, is used in place of the
     * device clock.
     */
    fun currentTime(beginTime: String, endTime: String, nowTime: String): Int {
        var httpDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var beginTime = httpDateFormat.format(Date()) + " " + beginTime
        var endTime = httpDateFormat.format(Date()) + " " + endTime
        var nowTime = httpDateFormat.format(Date()) + " " + nowTime
        var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val beginDate = df.parse(beginTime)!!
        val endDate = df.parse(endTime)!!
        val nowTimes = df.parse(nowTime)!!
        if (nowTimes.time >= beginDate.time && nowTimes.time < endDate.time) {
            return 0
        } else if (nowTimes.time <= beginDate.time) {
            return -1
        } else if (nowTimes.time >= endDate.time) {
            return 1
        }
        return -2
    }

    /**
     * 返回当前天结束时间与当前时间的差
     *
     * */
    @Throws(ParseException::class)
    fun currentTimeResidue(endTime: String): Long {
        // endTime is taken as a clock time today; "00:00:00" means the start of today, so the
        // result is negative.
        var httpDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var endTime = httpDateFormat.format(Date()) + " " + endTime
        var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val endDate = df.parse(endTime)!!
        return endDate.time - Date().time
    }

    /**
     * 返回当天结束时间与开始时间的差
     * */
    fun currentTimeResidue(startTime: String, endTime: String): Long {
        // Both clock times are placed on the same day; "08:00:00" to "20:00:00" gives 43200000,
        // and an end before the start gives a negative value.
        var httpDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var endTime = httpDateFormat.format(Date()) + " " + endTime
        var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val endDate = df.parse(endTime)!!
        val startDate = df.parse(httpDateFormat.format(Date()) + " " + startTime)!!
        Log.d("TimeUtils","${endDate.time-startDate.time}")
        return endDate.time - startDate.time
    }

    /**
     * 返回当前时间点
     */
    fun getNowHour(): Int {
        // Reads the 24-hour hour (0 to 23) from the device clock in the default time zone.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
    }
}
