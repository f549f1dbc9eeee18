/*
 * Collects a user's date of birth on a question screen and gives it back as form answers. A
 * birthday string passed to setBirthday before the activity is created is parsed to prefill the
 * date. Otherwise the user picks one in a DatePickerDialog, whose result comes back through
 * onDateSet. The three selected fields are shared by the picker, the label, the continue check and
 * getAnswers, and -1 means no date yet. Continue refuses to go on without a date and, when the
 * question model sets an age restriction, checks the age against its bounds before calling
 * callback.onNext.
 */
package com.torraro.retail.qandmev2.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.torraro.retail.R
import com.torraro.retail.qandmev2.interfaces.QuestionInterface
import com.torraro.retail.qandmev2.models.QuestionModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import timber.log.Timber

class BirthdayQuestionFragment: BaseQandMeFragment(), DatePickerDialog.OnDateSetListener {

    /**
     * Read only once, in onActivityCreated, so setBirthday must be called before then for the date
     * to be prefilled.
     */
    private var birthday: String? = null

    /**
     * Stays -1 until a date is parsed or picked. The continue button and showDatePicker test only
     * this field, since all three fields are always set together.
     */
    private var selectedDay = -1

    // One-based month, as shown to the user and sent in the answers
    private var selectedMonth = -1

    private var selectedYear = -1

    /**
     * When null, the title texts and the age check are skipped; a null callback makes the continue
     * and back buttons do nothing.
     */
    var questionModel: QuestionModel? = null

    var callback: QuestionInterface? = null


    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
        return inflater.inflate(com.owner.torraro.R.layout.fragment_birthday_question, group, false)
    }

    /**
     * The prefill writes into tv_birthday, which already exists here because onCreateView has run.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        initDataFromFacebook()
        initEvent()
        initQuestionModel()
    }

    private fun initEvent() {

        requireView()!!.findViewById<TextView>(R.id.tv_birthday).setOnClickListener {
            showDatePicker()
        }

        requireView()!!.findViewById<Button>(R.id.btn_continue).setOnClickListener {
            if (selectedDay == -1) {
                showDialogMessage(getString(com.owner.torraro.R.string.common_title), getString(com.owner.torraro.R.string.please_select_your_birthday))
                return@setOnClickListener
            }

            // The check runs only when isAgeRestriction is the string "1". A missing ageMin or
            // ageMax counts as 0. A bound that is not a whole number makes toInt throw; the catch
            // only prints the stack trace, so control falls through to onNext.
            if (questionModel?. isAgeRestriction == "1") {
                try {
                    val age_min = questionModel?.ageMin?.toInt() ?: 0
                    val age_max = questionModel?.ageMax?.toInt() ?: 0
                    // selectedMonth is one-based, so one is taken off to match the zero-based
                    // month getAge expects.
                    val age = getAge(selectedYear, selectedMonth - 1, selectedDay)
                    // For example, with ageMin 18 and a computed age of 17, the message is shown
                    // with 18 and the screen does not advance.
                    if (age < age_min) {
                        showDialogMessage(String.format(getString(com.owner.torraro.R.string.not_enough_age_message), age_min))
                        return@setOnClickListener
                    }

                    if (age > age_max) {
                        showDialogMessage(String.format(getString(com.owner.torraro.R.string.too_old_age_message), age_max))
                        return@setOnClickListener
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            callback?. onNext()
        }

        requireView().findViewById<FrameLayout>(R.id.fl_back).setOnClickListener {
            callback?. onPrevious()
        }

        requireView().findViewById<LinearLayout>(R.id.parent).setOnClickListener {
            hideKeyboard()
        }
    }

    fun setBirthday(birthday: String?) {
        this.birthday = birthday
    }

    private fun initDataFromFacebook() {
        if (birthday != null)
            initBirthday(birthday!!)
    }

    private fun initBirthday(birthday: String) {
        // The input is read month first. For example, "12/25/1990" gives year 1990, month 12 and
        // day 25, and the label then shows "25/12/1990". If parsing fails, date stays null and the
        // fields keep their earlier values.
        val format = SimpleDateFormat("MM/dd/yyyy")
        var date: Date? = null
        try {
            date = format.parse(birthday)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (date != null) {
            val calendar = Calendar.getInstance(TimeZone.getDefault())
            calendar.time = date
            selectedYear = calendar.get(Calendar.YEAR)
            // Calendar months run 0 to 11, so one is added to store the month one-based.
            selectedMonth = calendar.get(Calendar.MONTH) + 1
            selectedDay = calendar.get(Calendar.DATE)

            setBirthdayText(selectedDay, selectedMonth, selectedYear)
        }
    }

    /**
     * For example, 7 March 1990 gives dob_year "1990", dob_month "03" and dob_day "07". Before any
     * date is chosen, all three values come from -1.
     */
    fun getAnswers(): Map<String, String> {
        val params = HashMap<String, String>()
        params["dob_year"] = "" + selectedYear.toString()
        params["dob_month"] = String.format("%02d", selectedMonth)
        params["dob_day"] = String.format("%02d", selectedDay)
        return params
    }

    private fun showDatePicker() {
        // Reopens at the chosen date, with one taken off the month because the dialog takes it
        // zero-based. Otherwise the dialog opens at today.
        val datePicker = if (selectedDay != -1) {
            DatePickerDialog(
                activity!!,
                this,
                selectedYear,
                selectedMonth - 1,
                selectedDay
            )
        } else {
            val calendar = Calendar.getInstance()
            DatePickerDialog(
                activity!!,
                this,
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
            )
        }
        // Limits the picker to dates up to now, so no birthday in the future can be picked.
        datePicker.datePicker.maxDate = System.currentTimeMillis()
        datePicker.show()
    }

    /**
     * The dialog reports a zero-based month, which is stored one-based.
     */
    override fun onDateSet(p0: DatePicker?, year: Int, month: Int, day: Int) {
        selectedDay = day
        selectedMonth = month + 1
        selectedYear = year

        setBirthdayText(day, selectedMonth, year)
    }

    private fun setBirthdayText(day: Int, month: Int, year: Int) {
        val monthText = String.format("%02d", month)
        val dayText = String.format("%02d", day)
        requireView().findViewById<TextView>(R.id.tv_birthday).text = "$dayText/$monthText/$year"
    }

    private fun initQuestionModel() {
        questionModel?. let {
            requireView().findViewById<TextView>(R.id.tv_title_question).text = it.title
            requireView().findViewById<TextView>(R.id.tv_question).text = it.name
        }
    }

    // Expects a zero-based month, as Calendar does
    private fun getAge(year: Int, month: Int, day: Int): Int {
        val dob = Calendar.getInstance()
        val today = Calendar.getInstance()
        // The indexed assignment calls Calendar.set(year, month, date). The time of day stays the
        // current time.
        dob[year, month] = day
        var age = today[Calendar.YEAR] - dob[Calendar.YEAR]
        // One year is taken off while the birthday has not yet come this year. For example, a year
        // difference of 24 with today in June and the birthday in December gives 23.
        if (today[Calendar.MONTH] < dob[Calendar.MONTH] ||
            (today[Calendar.MONTH] == dob[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < dob[Calendar.DAY_OF_MONTH])) {
            age--
        }
        Timber.d("AGE---> $age")

        return age
    }
}
