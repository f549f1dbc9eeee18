/*
 * Declares the Room database over five entity tables and exposes five abstract DAO accessors. Room
 * generates their bodies, so callers build an instance through Room's builder and reach the tables
 * only through these accessors.
 */
package com.torraro.retail.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.torraro.retail.database.checkinoffline.CheckInOptionDao
import com.torraro.retail.database.checkinoffline.RetailChannelDao
import com.torraro.retail.database.checkinoffline.StatusInOutModelDao
import com.torraro.retail.database.checkinoffline.StoreModelDao
import com.torraro.retail.database.completedsurvey.CompletedSurveyDao
import com.torraro.retail.models.CheckInOptionModel
import com.torraro.retail.models.Result
import com.torraro.retail.models.RetailChannel
import com.torraro.retail.models.StatusInOutModel
import com.torraro.retail.models.StoreModel

/**
 * Raising version needs a matching Migration or a destructive fallback on the builder, or opening
 * an older on-disk database fails. exportSchema = false means Room writes no schema JSON file.
 */
@Database(
    entities = [(Result::class), (RetailChannel::class), (StoreModel::class), (StatusInOutModel::class), CheckInOptionModel::class], version = 18, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun completedSurveyDao(): CompletedSurveyDao

    abstract fun retailChannelDao(): RetailChannelDao

    abstract fun storeModelDao(): StoreModelDao
    abstract fun statusInOutModelDao(): StatusInOutModelDao
    abstract fun checkInOptionDao(): CheckInOptionDao


    companion object
}
