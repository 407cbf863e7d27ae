/*
 * Holds a fixed list of 30 English sayings, each paired with a Chinese rendering, and picks one
 * for the current day. getTodayQuote maps the device's day of the year onto a list index, so every
 * call on the same day returns the same entry; getDailyQuotes exposes the whole list.
 */
package com.example.y_m.data

import java.util.Calendar

/**
 * 预设30句英文谚语
 */
private val dailyQuotes = listOf(
    DailyQuote("The journey of a thousand miles begins with a single step.", "千里之行，始于足下。"),
    DailyQuote("Practice makes perfect.", "熟能生巧。"),
    DailyQuote("Where there is a will, there is a way.", "有志者事竟成。"),
    DailyQuote("Rome was not built in a day.", "冰冻三尺，非一日之寒。"),
    DailyQuote("Actions speak louder than words.", "行胜于言。"),
    DailyQuote("Knowledge is power.", "知识就是力量。"),
    DailyQuote("Time waits for no one.", "时不我待。"),
    DailyQuote("Better late than never.", "迟做总比不做好。"),
    DailyQuote("Every dog has its day.", "凡人皆有得意日。"),
    DailyQuote("Don't put all your eggs in one basket.", "不要孤注一掷。"),
    DailyQuote("A friend in need is a friend indeed.", "患难见真情。"),
    DailyQuote("All roads lead to Rome.", "条条大路通罗马。"),
    DailyQuote("Look before you leap.", "三思而后行。"),
    DailyQuote("The early bird catches the worm.", "早起的鸟儿有虫吃。"),
    DailyQuote("Two heads are better than one.", "三个臭皮匠顶个诸葛亮。"),
    DailyQuote("No pains, no gains.", "一分耕耘，一分收获。"),
    DailyQuote("Nothing is impossible to a willing heart.", "心之所愿，无事不成。"),
    DailyQuote("Well begun is half done.", "良好的开端是成功的一半。"),
    DailyQuote("It's never too old to learn.", "活到老，学到老。"),
    DailyQuote("A good beginning makes a good ending.", "善始者善终。"),
    DailyQuote("God helps those who help themselves.", "天助自助者。"),
    DailyQuote("East or west, home is best.", "金窝银窝，不如自己的草窝。"),
    DailyQuote("Easier said than done.", "说起来容易做起来难。"),
    DailyQuote("Fortune favors the bold.", "机遇偏爱勇者。"),
    DailyQuote("Never give up.", "永不放弃。"),
    DailyQuote("Believe in yourself.", "相信自己。"),
    DailyQuote("Stay hungry, stay foolish.", "求知若饥，虚心若愚。"),
    DailyQuote("Dream big and dare to fail.", "敢于梦想，敢于失败。"),
    DailyQuote("The only way to do great work is to love what you do.", "成就伟业的唯一途径是热爱你所做的事。"),
    DailyQuote("Success is not final, failure is not fatal: it is the courage to continue that counts.", "成功不是终点，失败也不是末日：继续前行的勇气才是关键。")
)

/**
 * 获取预设的30句英文谚语
 */
fun getDailyQuotes(): List<DailyQuote> {
    // Returns the same list reference held in the private property on every call, not a copy; its
    // read-only List type gives callers no add or remove methods.
    return dailyQuotes
}

/**
 * 根据当前日期获取对应的每日一句（循环使用）
 */
fun getTodayQuote(): DailyQuote {
    // DAY_OF_YEAR counts from 1 (1 January) up to 365, or 366 in a leap year, and is read in the
    // default time zone, so the day boundary follows the device's local midnight.
    val dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    // Because the day count starts at 1, 1 January gives index 1 ("Practice makes perfect."), and
    // index 0 is only reached on days 30, 60, 90 and so on. Day 365 gives 365 % 30 = 5 ("Knowledge
    // is power."), then the next 1 January jumps back to index 1, so the cycle restarts each year
    // instead of running on.
    val index = dayOfYear % dailyQuotes.size
    // The modulo keeps the index between 0 and size - 1, so this lookup stays in bounds as long as
    // the list is not empty; an empty list would make the modulo divide by zero.
    return dailyQuotes[index]
}
