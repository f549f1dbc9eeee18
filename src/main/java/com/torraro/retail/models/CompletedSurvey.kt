/*
 * Room entity for the completed_survey table. Each row links a survey, a store location, a user
 * and a date stored as a Long.
 */
package com.torraro.retail.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The id is 0 on insert so that Room generates the key.
 */
@Entity(tableName = "completed_survey")
data class CompletedSurvey (
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    @ColumnInfo(name = "survey_id")
    val surveyId: String?,
    @ColumnInfo(name = "store_location_id")
    val storeLocationId: String?,
    @ColumnInfo(name = "date")
    val date: Long?,
    @ColumnInfo(name = "user_id")
    val userId: String?
): Serializable
