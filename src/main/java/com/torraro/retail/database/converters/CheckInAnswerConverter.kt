/*
 * Converts lists of CheckInAnswer to and from JSON text with Gson, returning an empty list or an
 * empty string instead of throwing when conversion fails.
 */
package com.torraro.retail.database.converters

import com.torraro.retail.models.CheckInAnswer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class CheckInAnswerConverter {
    fun stringToList(data: String): List<CheckInAnswer> {
        return try {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // CheckInAnswer objects rather than generic maps.
            val listType = object : TypeToken<List<CheckInAnswer>>() {}.type
            val list: List<CheckInAnswer> = Gson().fromJson(data, listType)
            list
        } catch (e:java.lang.Exception) {
            return mutableListOf()
        }
    }

    fun listToString(list: List<CheckInAnswer>?): String {
        return try {
            val gson = Gson()
            gson.toJson(list)
        } catch (e:java.lang.Exception) {
            return ""
        }
    }
}
