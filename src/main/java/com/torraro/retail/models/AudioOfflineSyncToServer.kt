/*
 * Pairs a survey id and a parent list id with a map of errors for each key.
 */
package com.torraro.retail.models

data class AudioOfflineSyncToServer(
    val surveryId:String = "",
    val parentListId: String = "",
    val errorList: HashMap<String,String> = HashMap()
) {

    constructor(surveryId: String, parentListId: String) : this(surveryId, parentListId, HashMap())

    /**
     * Only surveryId counts, so a record with errors but a blank id is still empty.
     */
    fun isEmpty() : Boolean{
        return (surveryId.isEmpty())
    }

}
