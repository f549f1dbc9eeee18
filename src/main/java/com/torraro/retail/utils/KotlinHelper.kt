/*
 * Static helpers for a retail survey app, all kept in one companion object, in five groups.
 * Required e-learning is read from and written to JSON and turned into user messages. Questions
 * are regrouped into pages, and offline answers holding several questions are split into one
 * record per question. Buzz-word matching strips accents and punctuation before comparing whole
 * words. Date helpers read the past-date limit and selected task date from the DataSingletonHelper
 * instance, and the class keeps no state of its own.
 */
package com.torraro.retail.utils

import android.content.Context
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.database.bean.AnswerOfflineModel
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.ElearningRequiredItem
import com.torraro.retail.models.PostAnswerModel
import com.torraro.retail.models.PostAnswerQuestionModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.TaskQuestionModel
import com.torraro.retail.models.Timeline.GraphDataModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.owner.torraro.R
import org.json.JSONObject
import timber.log.Timber
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.Normalizer
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Every member lives in the companion object, so callers use KotlinHelper.method() without
 * creating an instance.
 */
class KotlinHelper {
    companion object {
        /**
         * True exactly when getListELearning yields at least one item, so null input, a missing
         * key or a blank value all count as not required.
         */
        fun isRequiredCompleteELearning(obj: JSONObject?): Boolean {
            val listELearning = getListELearning(obj)
            return listELearning.isNotEmpty()
        }

        fun getListELearning(obj: JSONObject?): List<ElearningRequiredItem> {
            // Starts empty so a null object, a missing "list_elearning" key or a blank string all
            // return an empty list rather than null.
            var listELearning: List<ElearningRequiredItem> = ArrayList()
            if (obj != null && obj.has("list_elearning")) {
                val sListElearning = obj.getString("list_elearning")
                if (!sListElearning.isNullOrBlank()) {
                    // The TypeToken keeps the generic element type, so Gson builds
                    // ElearningRequiredItem objects instead of untyped maps.
                    val typeListELearningRequired =
                        object : TypeToken<List<ElearningRequiredItem>>() {}.type
                    listELearning = Gson().fromJson(sListElearning, typeListELearningRequired)
                }
            }

            return listELearning
        }

        fun getRequiredCompleteElearningMessage(obj: JSONObject?, context: Context): String {
            val listElearning = getListELearning(obj)
            var listTitle = ""
            // Titles are joined with ", " and wrapped in angle brackets, so titles A and B become
            // "<A, B>" and an empty list becomes "<>".
            if (listElearning.isNotEmpty()) {
                listElearning.forEach {
                    if (listTitle.isNotBlank()) {
                        listTitle += ", "
                    }
                    listTitle += it.title
                }
            }
            return String.format(context.getString(R.string.please_complete_e_learning_n_s_n_before_you_start_the_task), "<$listTitle>")
        }

        /**
         * Builds the same joined-title message as the JSONObject overload, then adds a newline and
         * the download-latest-offline-task hint.
         */
        fun getRequiredCompleteElearningMessage(listElearning: List<ElearningRequiredItem>, context: Context): String {
            var listTitle = ""
            if (listElearning.isNotEmpty()) {
                listElearning.forEach {
                    if (listTitle.isNotBlank()) {
                        listTitle += ", "
                    }
                    listTitle += it.title
                }
            }
            val message = String.format(context.getString(R.string.please_complete_e_learning_n_s_n_before_you_start_the_task), "<$listTitle>")
            return message + "\n " + context.resources.getString(R.string.please_download_the_latest_task_offline)
        }

        /**
         * A null list serialises to "", which getListElearing reads back as an empty list, so the
         * two calls round-trip.
         */
        fun getListElearningString(list: List<ElearningRequiredItem>?): String {
            val data: String
            if (list == null) {
                data = ""
            } else {
                data = Gson().toJson(list)
            }

            return data
        }

        /**
         * A null or blank string gives an empty list, and any other string is parsed as a JSON
         * array of ElearningRequiredItem.
         */
        fun getListElearing(listJson: String?): List<ElearningRequiredItem> {
            var list: List<ElearningRequiredItem> = ArrayList<ElearningRequiredItem>()

            if (listJson != null && !listJson.isBlank()) {
                val typeList = object : TypeToken<List<ElearningRequiredItem>>() {}.type
                list = Gson().fromJson(listJson, typeList)
            }

            return list
        }

        /**
         * A question whose nextPage is "1" starts a new page, and every other value adds the
         * question to the current page. With nextPage values 1,0,0,1,0 the five questions become
         * two pages of three and two. Each page is a new holder with the grouped questions in
         * questionModelsAtOnce. The task's arrQuestionModel is replaced only when at least one
         * page was built.
         */
        fun groupMultipleQuestionAtOneOffline(taskQuestionModel: TaskQuestionModel): TaskQuestionModel {
            val oldQuestions = taskQuestionModel.arrQuestionModel
            if (oldQuestions.isNotEmpty()) {
                val newQuestionList = ArrayList<QuestionModel>()
                var tempQuestionModel: QuestionModel? = null
                oldQuestions.forEach { qM ->
                    when (qM.nextPage) {
                        "1" -> {
                            // Closing the previous page before opening the next one keeps the
                            // pages in source order.
                            if (tempQuestionModel != null) {
                                newQuestionList.add(tempQuestionModel!!)
                            }

                            tempQuestionModel = createQuestionModelWithValues(qM).apply {
                                questionModelsAtOnce.add(qM)
                            }
                        }
                        else -> {
                            // If the list does not begin with a "1", the leading questions still
                            // get a holder, built from the first of them.
                            if (tempQuestionModel == null) {
                                tempQuestionModel = createQuestionModelWithValues(qM)
                            }

                            tempQuestionModel?.questionModelsAtOnce?.add(qM)
                        }
                    }
                }

                // The last page is never closed inside the loop, so it is added here after the
                // loop ends.
                if (tempQuestionModel != null && !tempQuestionModel!!.questionModelsAtOnce.isNullOrEmpty()) {
                    newQuestionList.add(tempQuestionModel!!)
                }

                if (!newQuestionList.isNullOrEmpty()) {
                    taskQuestionModel.arrQuestionModel = addIndexForMultipleQuestionAtOnce(newQuestionList)
                }
            }

            return taskQuestionModel
        }

        /**
         * Each page gets its 1-based position as index_of_page and index, and the page count as
         * total_page and totalquestion. For three pages, positions run 1,2,3, totals are 3, and
         * finish is set to 1 on the third only. The list is changed in place and returned.
         */
        private fun addIndexForMultipleQuestionAtOnce(questionList: List<QuestionModel>): List<QuestionModel> {
            if (questionList.isNotEmpty()) {
                questionList.forEach {
                    it.index_of_page = questionList.indexOf(it) + 1
                    it.index = it.index_of_page
                    it.total_page = questionList.size
                    it.totalquestion = questionList.size


                    if (questionList.indexOf(it) == questionList.size -1) {
                        it.finish = 1
                    }
                }

                return questionList
            }

            return questionList
        }

        /**
         * The holder copies only surveyId and questionId; the real question data stays in
         * questionModelsAtOnce, which the caller fills.
         */
        private fun createQuestionModelWithValues(questionModel: QuestionModel): QuestionModel {
            val newQuestionModel = QuestionModel()
            newQuestionModel.surveyId = questionModel.surveyId
            newQuestionModel.questionId = questionModel.questionId

            return newQuestionModel
        }

        /**
         * Any parse failure, or answer data without a question list, yields an empty list, so a
         * non-empty result means the record holds several questions.
         */
        fun getQuestionList(answerOfflineModel: AnswerOfflineModel): List<PostAnswerQuestionModel> {
            return try {
                val postAnswerMode = getPostAnswerMode(answerOfflineModel.answer_data)
                postAnswerMode?.questions?.questionList ?: ArrayList()
            } catch (ex: Exception) {
                ex.printStackTrace()
                ArrayList()
            }

        }

        /**
         * Malformed JSON is logged and reported as null instead of being thrown.
         */
        fun getPostAnswerMode(answer_data: String): PostAnswerModel? {
            return try {
                Gson().fromJson(answer_data, PostAnswerModel::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }

        /**
         * A record whose answer data holds N sub-questions becomes N copies. Each copy's
         * answer_data holds only one sub-question, and its questionid is that sub-question's id.
         * Records without sub-questions pass through unchanged. The input list, or an empty list,
         * is returned when nothing was produced.
         */
        private fun convertMultipleQuestionToSingle(list: List<AnswerOfflineModel>?): List<AnswerOfflineModel> {
            val answers = ArrayList<AnswerOfflineModel>()
            list?.forEach { item ->
                val questionList = getQuestionList(item)
                if (questionList.isNotEmpty()) {
                    // The answer data is parsed again here so this record's data can be changed
                    // without touching the parsed list being iterated.
                    val postAnswerModel = getPostAnswerMode(item.answer_data)
                    questionList.forEach { question ->
                        postAnswerModel?.questions = question
                        if (postAnswerModel != null) {
                            // One parsed model is reused for every sub-question, but it is
                            // serialised right away, so each copy keeps its own JSON.
                            val newAnswerOfflineModel = copyAnswerOfflineMode(item)
                            newAnswerOfflineModel.answer_data = Gson().toJson(postAnswerModel)
                            newAnswerOfflineModel.questionid = question.questionid
                            answers.add(newAnswerOfflineModel)
                        }
                    }
                } else {
                    answers.add(item)
                }
            }

            if (answers.isNotEmpty()) {
                return answers
            }

            return list ?: ArrayList()
        }

        /**
         * Only the constructor arguments and the five fields set below are carried over to the
         * copy.
         */
        fun copyAnswerOfflineMode(item: AnswerOfflineModel): AnswerOfflineModel {
            return AnswerOfflineModel(item.record_id, item.image, item.answer_data).apply {
                questionid = item.questionid
                survey_title = item.survey_title
                surveyid = item.surveyid
                client_time = item.client_time
                finished_task = item.finished_task
            }
        }

        /**
         * Splits multi-question records first, then returns a one-element list with the first
         * record whose questionid matches. It returns null when either argument is null or nothing
         * matches.
         */
        fun getAnswersFromMultipleAnswers(questionId: String?, list: List<AnswerOfflineModel>?): List<AnswerOfflineModel>? {
            if (questionId != null && list != null) {
                val list = convertMultipleQuestionToSingle(list)
                if (list.isNotEmpty()) {
                    val answerModel = list.find { questionId == it.questionid }
                    if (answerModel != null) {
                        return arrayListOf(answerModel)
                    }
                }

                return null
            }

            return null
        }

        fun getDefaultTagForPerformance(list: List<GraphDataModel>?): String? {
            if (list != null) {
                // The filter row (view type 15) carries the tag type code
                list.find { it.viewType == 15 && !it.type.isNullOrBlank() }?.also {
                    val type = it.type.toIntOrNull()
                    when(type) {
                        1 -> {
                            return "com.torraro.retail.constants.AchievementCategory.CATEGORY";
                        }
                        2 -> {
                            return "com.torraro.retail.constants.AchievementCategory.BRAND";
                        }
                        3 -> {
                            return "com.torraro.retail.constants.AchievementCategory.PRODUCT";
                        }
                        4 -> {
                            return "com.torraro.retail.constants.AchievementCategory.AREA";
                        }
                        5 -> {
                            return "com.torraro.retail.constants.AchievementCategory.STORE";
                        }
                    }
                }
            }

            return null
        }

        /**
         * With a non-empty question list, the result is the matching sub-question or null if none
         * matches. With a null questionId or an empty or missing list, the model itself is
         * returned unchanged.
         */
        fun getPostAnswerQuestionModelFromQuestionList(questionId: String?, postAnswerQuestionModel: PostAnswerQuestionModel?): PostAnswerQuestionModel? {
            if (questionId != null && postAnswerQuestionModel != null) {
                postAnswerQuestionModel.questionList?.also {
                    if (it.isNotEmpty()) {
                        return it.find { q -> q.questionid == questionId }
                    }
                }
            }

            return postAnswerQuestionModel
        }

        /**
         * Text and buzz list are both de-accented and lowercased, and the text's punctuation
         * becomes spaces. A match is any non-empty buzz word equal to a whole text word. For
         * example "Giá rẻ!" against "re, sale" gives text words gia, re and a blank, and the buzz
         * word "re" matches. A buzz entry containing a space can never equal a single text word.
         */
        fun isContainBuzzWord(text: String?, buzz: String): Boolean {
            val textWithoutAccent = text.deAccent()
            if (textWithoutAccent != null) {
                val textSplitByWord = getTextWords(removeSpecialCharacter(textWithoutAccent))
                val buzzWords = getBuzzWords(buzz)
                if (buzzWords != null) {
                    val isContain = buzzWords.find {
                        it.isNotEmpty() && textSplitByWord.contains(it)
                    }

                    return isContain != null
                }
            }

            return false
        }

        /**
         * True if any row has view type 11; a null list gives false.
         */
        fun isManagerHasData(list: List<GraphDataModel>?): Boolean {
            if (list != null) {
                val isContain = list.find { it.viewType == 11 }
                return isContain != null
            }

            return false
        }

        /**
         * Nothing changes unless both URLs are non-blank and the model is non-null. In each
         * sub-question, the first urlimage entry equal to localUrl is replaced in place, and the
         * same model object is returned.
         */
        fun replaceLocalURLToOnlineURL(postAnswerModel: PostAnswerModel?, onlineUrl: String?, localUrl: String?): PostAnswerModel? {
            if (onlineUrl != null && !onlineUrl.isBlank() && localUrl != null && !localUrl.isBlank() && postAnswerModel != null) {
                postAnswerModel.questions?.questionList?.run {
                    forEach { item ->
                        item?.urlimage?.also { urlList ->
                            val findUrl = urlList.find { u -> u == localUrl }
                            if (findUrl != null) {
                                item.urlimage[item.urlimage.indexOf(findUrl)] = onlineUrl
                            }
                        }
                    }
                }
            }

            return postAnswerModel
        }

        /**
         * True only when the model and its question list are non-null and the list has at least
         * one entry.
         */
        fun isMultipleQuestion(postAnswerModel: PostAnswerModel?): Boolean {
            if (postAnswerModel != null) {
                val questionList = postAnswerModel.questions?.questionList
                if (questionList.isNullOrEmpty()) {
                    return false
                }
            } else {
                return false
            }

            return true
        }

        /**
         * Same rule as the PostAnswerModel overload, applied directly to the question model.
         */
        fun isMultipleQuestion(postAnswerQuestionModel: PostAnswerQuestionModel?): Boolean {
            if (postAnswerQuestionModel != null) {
                val questionList = postAnswerQuestionModel.questionList
                if (questionList.isNullOrEmpty()) {
                    return false
                }
            } else {
                return false
            }

            return true
        }

        /**
         * All sub-question image URLs are collected in order and returned in List.toString form,
         * such as "[a.jpg, b.jpg]". The result is "" when there are none.
         */
        fun getImageFromMultipleQuestion(model: PostAnswerQuestionModel?): String {
            val urlList = ArrayList<String>() as MutableList<String?>
            model?.questionList?.onEach { item ->
                item.urlimage?.also {
                    urlList.addAll(it)
                }
            }

            return if (urlList.isNotEmpty()) urlList.toString() else ""
        }

        fun isEnableSelectSaleDate(): Boolean {
            return pastDateLimitDay() > 0
        }

        /**
         * A missing setting, or a value that is not an integer, counts as 0, which turns off
         * past-date selection.
         */
        private fun pastDateLimitDay(): Int {
            return DataSingletonHelper.getInstance()?.mobileOtherSetting?.pastDateLimitDay?.toIntOrNull() ?: 0
        }

        /**
         * Turns a "dd/MM/yyyy" date into "yyyy-MM-dd HH:mm:ss", taking the hour, minute and second
         * from the current clock. Blank or unparseable input is returned unchanged.
         */
        fun formatSelectedDate(selectedDate: String): String {
            return try {
                if (selectedDate.isNotBlank()) {
                    var calendar = dayMonthYearToCalendar(selectedDate)
                    if (calendar != null) {
                        val now = Calendar.getInstance()
                        calendar.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY))
                        calendar.set(Calendar.MINUTE, now.get(Calendar.MINUTE))
                        calendar.set(Calendar.SECOND, now.get(Calendar.SECOND))
                        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                        formatter.format(calendar.time)
                    } else {
                        selectedDate
                    }
                } else {
                    selectedDate
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                selectedDate
            }
        }

        /**
         * Returns null instead of throwing when the string does not parse as dd/MM/yyyy.
         */
        fun dayMonthYearToCalendar(str: String): Calendar? {
            try {
                val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                val date = sdf.parse(str)
                if (date != null) {
                    val calendar = Calendar.getInstance()
                    calendar.time = date
                    return calendar

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        /**
         * Midnight today moved back by the past-date limit, so with a limit of 3 the earliest
         * selectable day is three days ago. Milliseconds are not reset.
         */
        fun getMinSelectDate(): Long {
            val calendar = Calendar.getInstance()
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.add(Calendar.DATE, - pastDateLimitDay())
            return calendar.timeInMillis
        }

        /**
         * The current time, so no future date can be selected.
         */
        fun getMaxDate(): Long {
            val calendar = Calendar.getInstance()
            return calendar.timeInMillis
        }

        /**
         * A non-blank date picked at check-in wins and is returned as stored. Otherwise the
         * current task's taskTime is converted to dd/MM/yyyy, and null is returned when neither is
         * available.
         */
        fun getTaskDate(): String? {
            DataSingletonHelper.getInstance()?.also {
                it.pastDateSelectedInCheckin?.also { date ->
                    if (!date.isNullOrBlank()) {
                        return date
                    }
                }

                it.currentTaskQuestionModel?.taskTime?.also { taskTime ->
                    if (taskTime.isNotBlank()) {
                        return taskTime.formatTaskDate()
                    }
                }
            }

            return null
        }

        /**
         * Converts "yyyy-MM-dd HH:mm:ss" to "dd/MM/yyyy" and returns the receiver unchanged if
         * parsing fails.
         */
        fun String.formatTaskDate(): String {
            return try {
                val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                val taskDate = inputFormat.parse(this)
                if (taskDate != null) {
                    val outputFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                    outputFormat.format(taskDate)
                } else {
                    this
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                this
            }
        }

        /**
         * BigDecimal.valueOf uses the double's decimal string, so 2.675 at two places rounds
         * HALF_UP to 2.68. Zero or negative places return the number unrounded.
         */
        fun round(number: Double, decimalPlaces: Int): Double {
            return if (decimalPlaces > 0) BigDecimal.valueOf(number).setScale(decimalPlaces, RoundingMode.HALF_UP).toDouble()
            else number
        }

        /**
         * Only these eight exact strings return true; any other string, including padded or
         * differently written numbers, returns false.
         */
        fun isHasBothPriceSKU(type: String): Boolean {
            return when(type) {
                "9",
                "10",
                "17",
                "18",
                "24",
                "27",
                "32",
                "35" -> true

                else -> false
            }
        }

        /**
         * Returns null only for null input; an empty string gives a list with one empty entry,
         * which the matcher skips.
         */
        private fun getBuzzWords(buzzWord: String?): List<String>? {
            val buzzWords = ArrayList<String>()
            buzzWord?.deAccent()?.also {
                it.split(",").forEach { word ->
                    buzzWords.add(word.trim().lowercase(Locale.getDefault()))
                }

                Timber.d("Buzz word ===> $buzzWords")

                return buzzWords
            }

            return null
        }

        /**
         * Replacing each rejected character with a space instead of dropping it keeps words apart,
         * so "abc-def" becomes the two words abc and def.
         */
        private fun removeSpecialCharacter(input: String): String {
            val s = StringBuilder()
            for (element in input) {
                if (element.isLetter() || element.isDigit() || Character.isSpaceChar(element)) {
                    s.append(element)
                } else {
                    s.append(" ")
                }
            }
            return s.toString()
        }

        /**
         * Splitting on a single space leaves empty strings where spaces repeat; these never match
         * because empty buzz words are skipped.
         */
        private fun getTextWords(text: String?): List<String> {
            val words = ArrayList<String>()
            text?.apply {
                split(" ").forEach { word ->
                    words.add(word.trim().lowercase(Locale.getDefault()))
                }

                Timber.d("Buzz Removed Special Character ===> $words")
            }

            return words
        }

        //Neutral
        fun filterNeutralChangedOnly(listAnswerModel: List<AnswerModel>?): List<AnswerModel> {
            val listNeutralChanged = ArrayList<AnswerModel>()
            listAnswerModel?.onEach {
                if (!(it.neutralStatus == RVAdapterYesNoQuestion.NEUTRAL_DEFAULT && !YesNoQuestionHelper.isFlexibleYesNoAndHasValue(it))) {
                    listNeutralChanged.add(it)
                }
            }

            return listNeutralChanged
        }

        /**
         * Null becomes "", and đ/Đ are replaced by hand because NFD does not split them into a
         * base letter and a mark.
         */
        fun String?.deAccent(): String {
            if (this == null) {
                return ""
            }
            var text: String = this
            // "ê", U+00EA to "ê" U+0065 U+0302
            text = Normalizer.normalize(text, Normalizer.Form.NFD)
            text = text.replace("đ", "d")
            text = text.replace("Đ", "D")
            // Removing the combining marks left by NFD leaves the base letters, so "ê" becomes
            // "e".
            val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
            text = pattern.matcher(text).replaceAll("")
            return text
        }

        /**
         * The current moment in the same "yyyy-MM-dd HH:mm:ss" form that formatSelectedDate
         * produces.
         */
        fun getToday(): String {
            val calendar = Calendar.getInstance()
            val date = calendar.time

            return formatDateToCommonFormat(date)
        }

        fun formatDateToCommonFormat(date: Date): String {
            // A new formatter per call means no SimpleDateFormat is shared between threads, and
            // Locale.ENGLISH keeps the output the same whatever the device locale.
            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            return formatter.format(date)
        }
    }
}
