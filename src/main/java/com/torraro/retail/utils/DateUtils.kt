/*
 * Parses yyyy-MM-dd strings into a single numeric field or into a dd/MM/yyyy string, and gives 0
 * or an empty string when parsing fails.
 */
package com.torraro.retail.utils

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar

class DateUtils {
    companion object {
        /**
         * type 1 gives the year, 2 the month counted from 1 and 5 the day of month; any other type
         * gives 0. For example, "2021-03-07" with type 2 gives Calendar.MONTH 2 plus 1, which is
         * 3.
         */
        @SuppressLint("SimpleDateFormat")
        fun get(dob: String, type: Int): Int {
            try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd")
                val date = inputFormat.parse(dob)
                date?.let {
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    return when (type) {
                        1 -> calendar.get(Calendar.YEAR)
                        2 -> calendar.get(Calendar.MONTH) + 1
                        5 -> calendar.get(Calendar.DAY_OF_MONTH)
                        else -> return 0
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return 0
        }

        /**
         * For example, "2021-03-07" becomes "07/03/2021".
         */
        @SuppressLint("SimpleDateFormat")
        fun toStringDDMMYY(dob: String): String {
            try {
                val fromUser =  SimpleDateFormat("yyyy-MM-dd")
                val myFormat = SimpleDateFormat("dd/MM/yyyy")
                fromUser.parse(dob)?.let {
                    return myFormat.format(it).toString()
                }
            } catch (e: Exception) {
               e.printStackTrace()
            }
            return ""
        }
    }
}
