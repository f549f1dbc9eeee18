package com.torraro.retail.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity listed in AppDatabase; it holds only its generated key, as nothing reads or writes it.
 */
@Entity(tableName = "Result")
open class Result(
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
)
