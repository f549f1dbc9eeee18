package com.torraro.retail.database.checkinoffline

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.torraro.retail.models.RetailChannel

@Dao
interface RetailChannelDao {
    @Query("SELECT * FROM retailchannel")
    fun getAll(): List<RetailChannel>

    /**
     * Rows with a matching primary key are overwritten; with no delete query, channels absent from
     * a new list remain.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stores: List<RetailChannel>)
}
