/*
 * Converts lists of CheckInOptionAnswer to and from JSON text with Gson, turning a failed parse
 * into an empty list and a failed serialization into an empty string.
 */
package com.torraro.retail.database.converters

import com.torraro.retail.models.CheckInOptionAnswer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CheckInOptionAnswerConverter {
    fun stringToList(data: String): List<CheckInOptionAnswer> {
        return try {
            // Capturing the full List<CheckInOptionAnswer> type through TypeToken lets Gson create
            // the right element class.
            val listType = object : TypeToken<List<CheckInOptionAnswer>>() {}.type
            val list: List<CheckInOptionAnswer> = Gson().fromJson(data, listType)
            list
        } catch (e:java.lang.Exception) {
            return mutableListOf()
        }
    }

    fun listToString(list: List<CheckInOptionAnswer>?): String {
        return try {
            val gson = Gson()
            gson.toJson(list)
        } catch (e:java.lang.Exception) {
            return ""
        }
    }
}
