/*
 * Stateless helpers for the yes/no question screens. They keep product categories that belong to
 * the checked-in store and whose date window covers today. They parse previous answers from JSON
 * with Gson and copy answer values between lists by name or answerId. They check answers against
 * confirmation conditions, either per item or as percentage summaries. They also rebuild flexible
 * yes/no options from stored JSON content. The companion object has no fields, so no state is
 * shared between calls, but many functions change the models passed to them in place.
 * confirmSummaryTotalInput depends on countItemInCondition and getOtherItem.
 */
package com.torraro.retail.fragment.question.yesNoQuestion

import android.content.Intent
import android.view.View
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.enum_.YesNoFlexibleType
import com.torraro.retail.fragment.question.yesNoQuestion.adapter.FlexibleYesNoRedo
import com.torraro.retail.helpers.CheckInHelper
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.FlexibleYesNoModel
import com.torraro.retail.models.PostAnswerAnswerModel
import com.torraro.retail.models.RawCategory
import com.torraro.retail.models.SummaryType
import com.torraro.retail.models.YesNo.Highlight
import com.torraro.retail.models.YesNo.PreviousModel
import com.torraro.retail.models.YesNo.SummaryItem
import com.torraro.retail.models.YesNo.YesNoCondition
import com.torraro.retail.models.YesNo.YesNoOrderConfirmConditions
import com.torraro.retail.models.YesNoOptionModel
import com.torraro.retail.models.dynamicmessage.DynamicDescription
import com.torraro.retail.utils.AppUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class YesNoQuestionHelper {
    /**
     * Everything lives in the companion object, so callers use YesNoQuestionHelper.someFunction()
     * without creating an instance.
     */
    companion object {
        /**
         * Overwrites, in place, the value of each option that has a previous entry with the same
         * name. Options with no match keep their current value. If several previous entries share
         * a name, only the first one is used, because firstOrNull stops at the first hit.
         */
        fun copyPreviousValue(sources: List<YesNoOptionModel>, previousValue: List<PreviousModel>) {
            sources.forEach { overridingItem ->
                val prevItem = previousValue.firstOrNull { it.name == overridingItem.name }
                if (prevItem != null) {
                    overridingItem.value = prevItem.value
                }
            }
        }
        /**
         * Returns null when userData is null and also when Gson throws on malformed JSON; the
         * stack trace is printed first in that case. Otherwise it returns the parsed list. The
         * TypeToken is needed so that Gson builds PreviousModel elements instead of generic maps.
         */
        fun parsePreviousYesNoValue(userData: String?): List<PreviousModel>? {
            var list: List<PreviousModel>? = null
            if (userData != null) {
                list = try {
                    Gson().fromJson<List<PreviousModel>>(userData,
                        object : TypeToken<List<PreviousModel?>?>() {}.type)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    return null
                }
            }
            return list
        }
        /**
         * Only categories flagged with isDuration "1" are checked; every other category passes.
         * For flagged ones, two blank dates mean no limit and pass. Exactly one blank date fails.
         * Otherwise the current time must fall between the start date and the end of the end
         * date's day.
         */
        fun isValidDuration(item: RawCategory): Boolean {
            if (item.isDuration == "1") {
                if (item.startDate.isNullOrBlank() && item.endDate.isNullOrBlank()) {
                    return true
                } else if (item.startDate.isNullOrBlank() != item.endDate.isNullOrBlank()) {
                    return false
                }
                // The current moment comes from the default time zone, the same one
                // SimpleDateFormat uses when it parses the bounds.
                val calendar = Calendar.getInstance()
                val date = calendar.time
                // A bound that is non-null but fails to parse yields a null Date and is simply
                // skipped, so it does not restrict the window.
                if (item.startDate != null) {
                    val startDate = getDateFromString(item.startDate!!)
                    if (startDate != null) {
                        if (date.before(startDate)) {
                            return false
                        }
                    }
                }
                if (item.endDate != null) {
                    val endDate = getDateFromString(item.endDate!!)
                    if (endDate != null) {
                        // Parsed dates sit at 00:00. Without moving the end bound to 23:59:59, a
                        // check at 18:00 on the last valid day would already count as expired.
                        if (date.after(setTheEndOfDay(endDate))) {
                            return false
                        }
                    }
                }
                return true
            }
            return true
        }
        /**
         * Changes the given Date in place through the deprecated hour/minute/second setters in
         * local time and returns the same instance. Milliseconds are left untouched, which is zero
         * for dates from getDateFromString.
         */
        private fun setTheEndOfDay(dateTime: Date): Date {
            dateTime.hours = 23
            dateTime.minutes = 59
            dateTime.seconds = 59
            return dateTime
        }
        /**
         * Looks up the description entry for the checked-in store by id. With no checked-in store,
         * or no entry for that store, the result is false. Unlike isValidDuration there is no
         * isDuration flag, and a missing or unparseable bound is ignored instead of failing the
         * check.
         */
        fun isValidDescriptionDuration(item: DynamicDescription): Boolean {
            val calendar = Calendar.getInstance()
            val date = calendar.time
            val storeId = CheckInHelper.getCheckedInStoreLocationId()
            if (storeId.isNullOrBlank()) return false
            item.dynamicStoreListDescription.firstOrNull { it.id == storeId }?.let { description ->
                if (description.startDate != null) {
                    val startDate = getDateFromString(description.startDate!!)
                    if (startDate != null) {
                        if (date.before(startDate)) {
                            return false
                        }
                    }
                }
                if (description.endDate != null) {
                    val endDate = getDateFromString(description.endDate!!)
                    if (endDate != null) {
                        if (date.after(setTheEndOfDay(endDate))) {
                            return false
                        }
                    }
                }
                return true
            } ?: run {
                return false
            }
        }
        /**
         * Parses day/month/year text in the default locale and time zone. Blank text returns null,
         * and a parse exception is printed and returns null. SimpleDateFormat is lenient by
         * default, so a day past the month's end rolls forward instead of failing.
         */
        fun getDateFromString(strDate: String): Date? {
            return try {
                if (strDate.isNotBlank()) {
                    SimpleDateFormat("dd/MM/yyyy").parse(strDate)
                } else {
                    null
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }
        /**
         * Keeps the input order and applies the same rules as isValidDuration to each category.
         */
        fun filterDurationByDate(rawCategory: List<RawCategory>): List<RawCategory> = rawCategory.filter { isValidDuration(it) }
        fun toTypeArray(answers: List<AnswerModel>): Array<AnswerModel> {
            return answers.toTypedArray()
        }

        /**
         * A null list gives an empty list. Entries are kept only when their content has a
         * non-blank value.
         */
        fun filterAnsweredItemOnly(lstPostAnswer: List<PostAnswerAnswerModel>?): List<PostAnswerAnswerModel> {
            return (lstPostAnswer?.filter { !it.content.isNullOrBlank() } ?: listOf())
        }
        /**
         * True when any store in the category's dynamicStoreList has exactly this id. An empty
         * store list always gives false.
         */
        fun isProductBelongToStore(storeLocationId: String, rawCategory: RawCategory): Boolean {
            rawCategory.dynamicStoreList.forEach { store ->
                if (store.id == storeLocationId) return true
            }
            return false
        }

        /**
         * True as soon as one answer has a non-blank prev_info.
         */
        fun isHasAtLeastOnePreviousValue(sources: List<AnswerModel>): Boolean {
            return sources.firstOrNull { !it.prev_info.isNullOrBlank() } != null
        }

        /**
         * Keeps the first category for each distinct brandId (isBrand) or categoryId, compared
         * with ==, and drops later duplicates in input order. Each kept category has its name
         * overwritten in place with its brand or category name; dropped ones keep their name. Each
         * source is checked against the whole result list.
         */
        fun filterProductByBrandOrCategory(
            sources: List<RawCategory>,
            isBrand: Boolean
        ): List<RawCategory> {
            val result: MutableList<RawCategory> = mutableListOf()
            sources.forEach { category ->
                if (result.firstOrNull { cate -> if (isBrand) cate.brandId == category.brandId else cate.categoryId == category.categoryId } == null) {
                    category.name = if (isBrand) category.brandName else category.categoryName
                    result.add(category)
                }
            }
            return result
        }

        /**
         * Gathers the distinct answers from all summary items, using AnswerModel equality, then
         * returns the selected answers that appear in none of them. Example: 5 selected and 3
         * distinct answers across the summaries gives a "not matched" item with 2 answers. Its
         * count is still 5, the full selection size.
         */
        private fun getOtherItem(
            selectedList: List<AnswerModel>,
            results: List<SummaryItem>,
            orderName: String
        ): SummaryItem {
            val summaryContentList: MutableList<AnswerModel> = mutableListOf()
            results.forEach { result ->
                result.answers.forEach {
                    if (!summaryContentList.contains(it)) {
                        summaryContentList.add(it)
                    }
                }
            }
            val mList: MutableList<AnswerModel> = mutableListOf()
            selectedList.forEach {
                if (!summaryContentList.contains(it)) {
                    mList.add(it)
                }
            }
            return SummaryItem(orderName, selectedList.size, mList)
        }

        /**
         * For each answered model, copies its state onto the first entry in totalAnswer with the
         * same answerId. totalAnswer is changed in place and the same list is returned. Answered
         * models with no match are ignored.
         */
        fun updateValueForTotalAnswer(answereds: List<AnswerModel>, totalAnswer: List<AnswerModel>): List<AnswerModel> {
            answereds.forEach { answer ->
                totalAnswer.firstOrNull { it.answerId == answer.answerId }?.let { matched ->
                    matched.isChosen = answer.isChosen
                    matched.neutralStatus = answer.neutralStatus
                    matched.isYes = answer.isYes
                    matched.number = answer.number
                    matched.content2 = answer.content2
                    matched.contentFreeText = answer.contentFreeText
                    matched.flexibleYesNo = answer.flexibleYesNo
                }
            }
            return totalAnswer
        }

        /**
         * Works like updateValueForTotalAnswer, except that neutralStatus is not copied. It is
         * derived from isChosen, so a scanned chosen answer always becomes NEUTRAL_STATUS_YES.
         */
        fun updateValueForLstAnswer(lstAnswer: List<AnswerModel>, scanned: List<AnswerModel>) {
            scanned.forEach { scannedAnswer ->
                lstAnswer.firstOrNull { it.answerId == scannedAnswer.answerId }?.let { answer ->
                    answer.isChosen = scannedAnswer.isChosen
                    // Any neutral state on the scanned side is discarded here; only YES or NO can
                    // result.
                    answer.neutralStatus = if (scannedAnswer.isChosen) RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES else RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO
                    answer.isYes = scannedAnswer.isYes
                    answer.number = scannedAnswer.number
                    answer.content2 = scannedAnswer.content2
                    answer.contentFreeText = scannedAnswer.contentFreeText
                    answer.flexibleYesNo = scannedAnswer.flexibleYesNo
                }
            }
        }

        /**
         * With no condition data, all items come back unchanged. Otherwise each item gets one
         * boolean per evaluated condition, and these are combined with AND/OR. INPUT_CONFIRMATION
         * keeps only passing items. SUMMARY_BY_EACH_INPUT keeps every item with a show/or
         * highlight. SUMMARY_BY_TOTAL_INPUT keeps every item with a pass/fail highlight. Any other
         * type returns no items.
         */
        fun confirmFilter(items: List<AnswerModel>, confirmCondition: YesNoOrderConfirmConditions): List<AnswerModel> {
            val resultList: MutableList<AnswerModel> = mutableListOf()
            if (confirmCondition.data.isEmpty()) {
                resultList.addAll(items)
            } else {
                // For the total-input type, the conditions and their AND/OR method come only from
                // the first group in data; other groups are ignored here.
                val conditions = if (confirmCondition.type == SummaryType.SUMMARY_BY_TOTAL_INPUT.type) {
                    confirmCondition.data.first().data
                } else {
                    confirmCondition.data
                }
                items.forEach { selectedItem ->
                    val checkResults: MutableList<Boolean> = mutableListOf()
                    conditions.forEach { condition ->
                        val yesNoList = selectedItem.flexibleYesNo?.yesNoOptions
                        if (!yesNoList.isNullOrEmpty()) {
                            yesNoList.forEach { yesNoOption ->
                                if (condition.type == yesNoOption.name) {
                                    // Yes/no expectations ignore case. "yes" passes only for
                                    // option value "1", "no" passes only for "0", and any other
                                    // option value adds false.
                                    if (condition.value?.lowercase(Locale.getDefault()) == "yes" || condition.value?.lowercase(Locale.getDefault()) == "no") {
                                        if (condition.value?.lowercase(Locale.getDefault()) == "yes" && yesNoOption.value == "1") {
                                            checkResults.add(true)
                                        } else if(condition.value?.lowercase(Locale.getDefault()) == "no" && yesNoOption.value == "0") {
                                            checkResults.add(true)
                                        } else {
                                            checkResults.add(false)
                                        }
                                    } else {
                                        try {
                                            // Values that are missing or not numeric count as 0.0.
                                            // "=" compares the raw strings, so option "5.0"
                                            // against condition "5" fails "=" but passes ">=". A
                                            // null operator returns from the option lambda without
                                            // adding a result, and an unknown operator adds
                                            // nothing.
                                            val selectedItemValue = yesNoOption.value?.toDoubleOrNull() ?: 0.0
                                            val conditionItemValue = condition.value?.toDoubleOrNull() ?: 0.0
                                            when (condition.condition ?: return@forEach) {
                                                "=" -> checkResults.add(yesNoOption.value == condition.value)
                                                "<" -> checkResults.add(selectedItemValue < conditionItemValue)
                                                ">" -> checkResults.add(selectedItemValue > conditionItemValue)
                                                "<=" -> checkResults.add(selectedItemValue <= conditionItemValue)
                                                ">=" -> checkResults.add(selectedItemValue >= conditionItemValue)
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }

                                }
                            }
                        } else {
                            // confirm_yesno passes only when the condition expects yes and the
                            // item is chosen, so a "no" expectation always adds false. confirm_sku
                            // reads the item's number and confirm_price reads content2. Other
                            // condition types add no result.
                            when (condition.type) {
                                "confirm_yesno" -> {
                                    checkResults.add(condition.isYes && selectedItem.isChosen)
                                }
                                "confirm_sku", "confirm_price" -> {
                                    try {
                                        val selectedItemValue = AppUtils.convertStringToDouble(if (condition.type == "confirm_sku") selectedItem.number else selectedItem.content2)
                                        val conditionItemValue = condition.value?.toDoubleOrNull() ?: 0.0
                                        when (condition.condition) {
                                            "=" -> checkResults.add(selectedItemValue == conditionItemValue)
                                            "<" -> checkResults.add(selectedItemValue < conditionItemValue)
                                            ">" -> checkResults.add(selectedItemValue > conditionItemValue)
                                            "<=" -> checkResults.add(selectedItemValue <=conditionItemValue)
                                            ">=" -> checkResults.add(selectedItemValue >= conditionItemValue)
                                        }

                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            }
                        }
                    }
                    // The per-item results are combined with the "AND"/"OR" method of the conditions
                    val isValid = when (if (confirmCondition.type == SummaryType.SUMMARY_BY_TOTAL_INPUT.type) confirmCondition.data.first().condition else confirmCondition.condition) {
                        "AND" -> checkResults.all { it }
                        "OR" -> checkResults.any { it }
                        else -> false
                    }
                    // all() on an empty list is true, so an item for which no condition produced a
                    // result passes under AND but fails under OR. Any method other than "AND" or
                    // "OR" fails every item.
                    when (confirmCondition.type) {
                        SummaryType.INPUT_CONFIRMATION.type -> {
                            if (isValid) {
                                resultList.add(selectedItem)
                            }
                        }
                        SummaryType.SUMMARY_BY_EACH_INPUT.type -> {
                            selectedItem.highlight = if (isValid) confirmCondition.show else confirmCondition.or
                            resultList.add(selectedItem)
                        }
                        SummaryType.SUMMARY_BY_TOTAL_INPUT.type -> {
                            // Falls back to "Pass"/"NG" when no texts are configured. The colour
                            // is a fixed green or red hex string.
                            val text = if (isValid) confirmCondition.passText ?: "Pass"  else confirmCondition.notPasssText ?: "NG"
                            val color = if (isValid) "#008000" else "#FF0000"
                            selectedItem.highlight = Highlight(
                                text = text,
                                color = color
                            )
                            resultList.add(selectedItem)
                        }
                    }
                }
            }
            return resultList
        }
        /**
         * Builds one summary item per condition group whose ratio type is "<", "from_to" or ">";
         * groups with any other type are skipped. The ratio is the percentage of all items that
         * match the group. If it falls inside the group's range, the item takes the group name,
         * otherwise the orderName. Every summary item then gets NGCount, the number of items
         * matched by none of the recorded groups.
         */
        fun confirmSummaryTotalInput(items: List<AnswerModel>, confirmCondition: YesNoOrderConfirmConditions): List<SummaryItem> {
            val results: MutableList<SummaryItem> = mutableListOf()
            val totalInput: Int = items.size
            confirmCondition.data.forEach { item ->
                val conditions: List<YesNoCondition> = item.data
                val condition: String = item.condition

                val matchedItems = countItemInCondition(items, conditions, condition)

                // Example: 8 items with 2 matches gives 2 / 8 * 100 = 25.0. With from_to 20 to 30,
                // the group name is used. No matches gives 0.0, which also avoids dividing by zero
                // when items is empty.
                val ratio: Double = if (matchedItems.isNotEmpty()) matchedItems.size * 1.0 / totalInput * 100.0 else 0.0
                val ratioData = item.ratio
                val startRatio = ratioData.from?.toDouble() ?: 0.0
                // A missing bound becomes 0.0. A ">" group therefore compares against "to", and
                // with no "to" it passes for any positive ratio.
                val endRatio = ratioData.to?.toDouble() ?: 0.0

                when (ratioData.type) {
                    "<" -> {
                        results.add(SummaryItem(if (ratio < endRatio) item.name else confirmCondition.orderName, items.size, matchedItems))
                    }
                    "from_to" -> {
                        results.add(SummaryItem(if (ratio >= startRatio && ratio <= endRatio) item.name else confirmCondition.orderName, items.size, matchedItems))
                    }
                    ">" -> {
                        results.add(SummaryItem(if (ratio > endRatio) item.name else confirmCondition.orderName, items.size, matchedItems))
                    }
                }

            }
            // getOtherItem is given the matched answers of every recorded group, whether or not
            // that group passed its ratio. Its answer count is the NG figure.
            val otherItem = getOtherItem(items, results, confirmCondition.orderName)
            for (item in results) {
                item.NGCount = otherItem.answers.size
            }
            return results
        }

        /**
         * Applies the same per-condition rules as confirmFilter but takes the AND/OR method
         * directly. It returns the passing items in input order and does not change them.
         */
        fun countItemInCondition(items: List<AnswerModel>, conditions: List<YesNoCondition>, mixedMethod: String): List<AnswerModel> {
            val resultList: MutableList<AnswerModel> = mutableListOf()
            items.forEach { item ->
                val checkResults: MutableList<Boolean> = mutableListOf()
                conditions.forEach { condition ->
                    val yesNoList = item.flexibleYesNo?.yesNoOptions
                    if (!yesNoList.isNullOrEmpty()) {
                        yesNoList.forEach { yesNoOption ->
                            if (condition.type == yesNoOption.name) {
                                if (condition.value?.lowercase(Locale.getDefault()) == "yes" || condition.value?.lowercase(Locale.getDefault()) == "no") {
                                    if (condition.value?.lowercase(Locale.getDefault()) == "yes" && yesNoOption.value == "1") {
                                        checkResults.add(true)
                                    } else if(condition.value?.lowercase(Locale.getDefault()) == "no" && yesNoOption.value == "0") {
                                        checkResults.add(true)
                                    } else {
                                        checkResults.add(false)
                                    }
                                } else {
                                    try {
                                        val selectedItemValue = yesNoOption.value?.toDoubleOrNull() ?: 0.0
                                        val conditionItemValue = condition.value?.toDoubleOrNull() ?: 0.0
                                        when (condition.condition ?: return@forEach) {
                                            "=" -> checkResults.add(yesNoOption.value == condition.value)
                                            "<" -> checkResults.add(selectedItemValue < conditionItemValue)
                                            ">" -> checkResults.add(selectedItemValue > conditionItemValue)
                                            "<=" -> checkResults.add(selectedItemValue <= conditionItemValue)
                                            ">=" -> checkResults.add(selectedItemValue >= conditionItemValue)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }

                            }
                        }
                    } else {
                        when (condition.type) {
                            "confirm_yesno" -> {
                                checkResults.add(condition.isYes && item.isChosen)
                            }
                            "confirm_sku", "confirm_price" -> {
                                try {
                                    val selectedItemValue = AppUtils.convertStringToDouble(if (condition.type == "confirm_sku") item.number else item.content2)
                                    val conditionItemValue = condition.value?.toDoubleOrNull() ?: 0.0
                                    when (condition.condition) {
                                        "=" -> checkResults.add(selectedItemValue == conditionItemValue)
                                        "<" -> checkResults.add(selectedItemValue < conditionItemValue)
                                        ">" -> checkResults.add(selectedItemValue > conditionItemValue)
                                        "<=" -> checkResults.add(selectedItemValue <=conditionItemValue)
                                        ">=" -> checkResults.add(selectedItemValue >= conditionItemValue)
                                    }

                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                }
                            }
                        }
                    }
                }

                // With an empty condition list, every item passes under "AND" and none passes
                // under "OR".
                val isValid = when (mixedMethod) {
                    "AND" -> checkResults.all { it }
                    "OR" -> checkResults.any { it }
                    else -> false
                }
                if (isValid) {
                    resultList.add(item)
                }
            }
            return resultList
        }


        // Question types whose answers may carry an image
        fun enableImage(inputType: String): Boolean {
            // Logs the question type at debug level on every call. Matching is on the exact
            // string, so padded or unknown values give false.
            Timber.d("Question Type ==> $inputType")
            return when (inputType) {
                "2", "4", "6", "15", "16", "17", "18", "24", "29", "30", "31", "32", "33", "34", "35" -> true
                else -> false
            }
        }

        /**
         * Applies both filters in turn: first membership in the checked-in store, then the date
         * window. With no checked-in store the result is always empty.
         */
        fun filterProductByStoreOrDate(sources: List<RawCategory>): List<RawCategory> {
            val storeId = CheckInHelper.getCheckedInStoreLocationId()
            if (storeId.isNullOrBlank()) return emptyList()
            return filterDurationByDate(filterProductByStore(storeId, sources))
        }
        /**
         * Only the exact string "1" counts as having a dynamic message.
         */
        fun filterProductHasDynamicMessage(rawCategory: List<RawCategory>): List<RawCategory> = rawCategory.filter { it.hasDynamicMessage == "1"}

        /**
         * Keeps the input order; categories with an empty store list are always dropped.
         */
        fun filterProductByStore(storeLocationId: String, rawCategory: List<RawCategory>) = rawCategory.filter { isProductBelongToStore(storeLocationId, it) }

        /**
         * Removes every comma, for example "1,234,567" becomes "1234567". Null stays null.
         */
        fun getNumberWithoutComma(text: String?): String? {
            return text?.replace(",".toRegex(), "")
        }

        /**
         * Works on a copy, so the original model is never changed. content must be a JSON object
         * keyed by option name. Each value is parsed as a FlexibleYesNoRedo. For the YES_NO type,
         * the stored answer id is turned into a neutral status through getAnswerStatus; for other
         * types the stored value is used as is. If content is not valid JSON, the copy comes back
         * with the original values.
         */
        fun mappingFlexibleYesNo(flexibleYesNoOriginal: FlexibleYesNoModel, content: String, lstHorizontalAnswer: List<AnswerModel>): FlexibleYesNoModel {
            val result = cloneNewFlexibleYesNo(flexibleYesNoOriginal)
            try {
                val flexibleJson = JSONObject(content)
                result.yesNoOptions.forEach { data ->
                    val name = data.name
                    if (name != null && flexibleJson.has(name)) {
                        // opt returns the raw JSON value; its toString output is the text passed
                        // to Gson. A value that fails to parse leaves only this option unchanged.
                        val obj = flexibleJson.opt(name)
                        if (obj != null) {
                            try {
                                val flexibleModel = Gson().fromJson<FlexibleYesNoRedo>(obj.toString(), FlexibleYesNoRedo::class.java)
                                if (flexibleModel != null) {
                                    if (flexibleModel.type == YesNoFlexibleType.YES_NO.type.toString()) {
                                        data.value = getAnswerStatus(flexibleModel.value, lstHorizontalAnswer).toString()
                                    } else {
                                        data.value = flexibleModel.value
                                    }
                                }
                            } catch (exc: Exception) {
                                exc.printStackTrace()
                            }
                        }
                    }
                }
            } catch (exc: Exception) {
                exc.printStackTrace()
            }
            return result
        }

        // Maps a stored answer id to the yes/no status of the first horizontal answer
        fun getAnswerStatus(answerId: String?, lstHorizontalAnswer: List<AnswerModel>): Int {
            // Only the first horizontal answer is checked. The id must match it, and its
            // yes_no_type, lowercased in the default locale, must be "yes"/"có" or "no"/"không". A
            // null id, an empty list, a different id or another type all give NEUTRAL_DEFAULT.
            if (answerId != null) {
                if (lstHorizontalAnswer.isNotEmpty()) {
                    if (answerId == lstHorizontalAnswer[0].answerId && (lstHorizontalAnswer[0].yes_no_type.lowercase(Locale.getDefault()) == "yes" || lstHorizontalAnswer[0].yes_no_type.lowercase(
                            Locale.getDefault()
                        ) == "có")
                    ) {
                        return RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES
                    } else if (answerId == lstHorizontalAnswer[0].answerId && (lstHorizontalAnswer[0].yes_no_type.lowercase(Locale.getDefault()) == "no" || lstHorizontalAnswer[0].yes_no_type.lowercase(
                            Locale.getDefault()
                        ) == "không")
                    ) {
                        return RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO
                    }
                }
            }
            return RVAdapterYesNoQuestion.NEUTRAL_DEFAULT

        }

        /**
         * Builds a new model and a new option list, so changing values on the copy does not affect
         * the original's options. Only these seven properties are carried over per option; any
         * other property keeps the YesNoOptionModel default. Referenced objects are shared, not
         * duplicated.
         */
        fun cloneNewFlexibleYesNo(flexibleYesNoModel: FlexibleYesNoModel): FlexibleYesNoModel {
            val textYes: String? = flexibleYesNoModel.textYes
            val textNo: String? = flexibleYesNoModel.textNo
            val dataList: ArrayList<YesNoOptionModel> = arrayListOf()
            flexibleYesNoModel.yesNoOptions.forEach { option ->
                val newModel = YesNoOptionModel()
                newModel.let {
                    it.name = option.name
                    it.type = option.type
                    it.description = option.description
                    it.mandatory = option.mandatory
                    it.value = option.value
                    it.enableCondition = option.enableCondition
                    it.clickToOpen = option.clickToOpen
                }
                dataList.add(newModel)
            }
            return FlexibleYesNoModel(textYes, textNo, dataList)
        }

        /**
         * Reads the serializable "SCANNED_PRODUCT" extra. If it is missing or not a List, the
         * result is empty. The cast is unchecked, so the element types are not verified. A new
         * mutable list is always returned.
         */
        fun getScannedAnswerFromIntent(data: Intent): List<AnswerModel> {
            val result: MutableList<AnswerModel> = mutableListOf()
            @Suppress("UNCHECKED_CAST")
            (data.getSerializableExtra("SCANNED_PRODUCT") as? List<AnswerModel>)?.let { result.addAll(it) }
            return result
        }

        fun initCopyButtonFlexibleYesNo(
            holder: RVAdapterYesNoQuestion.FlexibleYesNoHolder,
            enableCopy: Boolean,
            previousYesNoItems: List<PreviousModel>?,
            copyClick: (() -> Unit)?
        ) {
            // The copy button appears only when copying is enabled and previous values exist;
            // otherwise it is set to GONE. A missing flCopy view makes both steps no-ops.
            val isCopyId = enableCopy && !previousYesNoItems.isNullOrEmpty()
            holder.flCopy?.visibility = if (isCopyId) View.VISIBLE else View.GONE
            if (isCopyId) holder.flCopy?.setOnClickListener { copyClick?.invoke() }
        }

        /**
         * True when any flexible option holds a non-null value, even an empty string. No flexible
         * model, or no options, gives false.
         */
        fun isFlexibleYesNoAndHasValue(answerModel: AnswerModel): Boolean {
            return answerModel.flexibleYesNo?.yesNoOptions?.firstOrNull { it.value != null } != null
        }

    }
}
