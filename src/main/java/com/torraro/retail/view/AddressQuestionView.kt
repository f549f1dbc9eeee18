/*
 * A compound view for choosing an address in up to three levels: area, district and ward. Each
 * level has a spinner, and the chosen label is copied into a text view. Assigning areas, districts
 * or wards rebuilds that level's adapter and listener. Choosing an area clears the lower labels
 * and reports its position through onAreaChange, and choosing a district clears the ward label and
 * reports the district id through onDistrictChange, so the caller can load and assign the next
 * level. The getters read ids back from spinner positions and treat an empty label as unanswered.
 */
package com.torraro.retail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.TextView
import com.torraro.retail.R as RetailR
import com.torraro.retail.models.AddressModel
import com.torraro.retail.models.ItemOptionModel
import com.owner.torraro.R
import timber.log.Timber

class AddressQuestionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    var districtAdapter: ArrayAdapter<String>? = null
    var wardAdapter: ArrayAdapter<String>? = null
    var areaAdapter: ArrayAdapter<String>? = null
    /**
     * Number of visible levels: 1 is area only, 2 adds district and 3 adds ward. All code compares
     * it with >= 2 or >= 3, so the default of 3 shows every level.
     */
    var showPlace: Int = 3

    // Skip the selection callback fired when a spinner gets its adapter.
    var isInitializeArea = true
    var isInitializeDistrict = true
    var isInitializeWard = true
    var view: View? = null

    /**
     * Area id to preselect. If the adapter exists it is applied at once; otherwise initArea builds
     * the adapter and then applies it. After a match, setSelectedAreaItem sets this back to null,
     * which re-enters this setter with null, and that nested call does nothing.
     */
    var selectedArea: String? = null
        set(value) {
            field = value

            if (areaAdapter != null) {
                setSelectedAreaItem()
            } else {
                initArea()
            }
        }

    /**
     * A null or non-numeric string keeps the current value, so "abc" leaves 3. Example: "2" shows
     * the district frame and hides the ward frame, and "1" hides both.
     */
    fun setShowPlace(showPlace: String?) {
        if (showPlace != null) {
            this.showPlace = showPlace.toIntOrNull() ?: this.showPlace
        }
        findViewById<FrameLayout>(RetailR.id.fl_district).visibility =
            if (this.showPlace >= 2) View.VISIBLE else View.GONE
        findViewById<FrameLayout>(RetailR.id.fl_ward).visibility =
            if (this.showPlace < 3) View.GONE else View.VISIBLE
    }

    /**
     * Resetting the flag before the rebuild makes the listener ignore the first selection event
     * after the new adapter is attached.
     */
    var areas: List<ItemOptionModel> = listOf()
        set(value) {
            field = value
            isInitializeArea = true
            initArea()
        }


    var districts: List<AddressModel> = listOf()
        set(value) {
            field = value
            isInitializeDistrict = true
            initDistrict()
        }
    var wards: List<AddressModel> = listOf()
        set(value) {
            field = value
            isInitializeWard = true
            initWard()
        }

    /**
     * The area id comes from the area spinner's current position, or is "" when there are no
     * areas. An empty area label gives "". If a shown lower level has an empty label, the result
     * is "" when isHome is true and the area id otherwise. Example: showPlace 3 with area and
     * district filled but ward empty gives "" when isHome is true and the area id when it is
     * false.
     */
    fun getAnswerId(isHome: Boolean): String {
        val areaId = if (areas.isEmpty()) "" else areas[findViewById<AlwaysOnItemSelectionSpinner>(
            RetailR.id.spinner_area
        ).selectedItemPosition].id
        return if (findViewById<TextView>(RetailR.id.tv_area).text.toString() == "") {
            ""
        } else if (this.showPlace >= 2 && findViewById<TextView>(RetailR.id.tv_district).text.toString() == "") {
            if (!isHome) {
                areaId
            } else {
                ""
            }
        } else if (this.showPlace >= 3 && findViewById<TextView>(RetailR.id.tv_ward).text.toString() == "") {
            if (!isHome) {
                areaId
            } else {
                ""
            }
        } else {
            areaId
        }
    }

    /**
     * Returns "" unless districts are shown, loaded and labelled. In that case it returns the id
     * at the spinner's position, with a null id mapped to "".
     */
    fun getDistrictId():String {
        return if (showPlace >= 2 && districts.isNotEmpty()) {
            if (
                findViewById<TextView>(RetailR.id.tv_district).text.isNotEmpty()
            ) {
                districts[findViewById<AlwaysOnItemSelectionSpinner>(
                    RetailR.id.spinner_district
                ).selectedItemPosition].id
                    ?: ""
            } else {
                ""
            }
        } else  {
            ""
        }
    }

    /**
     * Same rule as getDistrictId, but only at level 3.
     */
    fun getWardId():String {
        return if (showPlace >= 3 && wards.isNotEmpty()) {
            if (
                findViewById<TextView>(RetailR.id.tv_ward).text.isNotEmpty()
            ) {
                wards[findViewById<AlwaysOnItemSelectionSpinner>(
                    RetailR.id.spinner_ward
                ).selectedItemPosition].id
                    ?: ""
            } else {
                ""
            }
        } else  {
            ""
        }
    }

    /**
     * Ids to preselect. Unlike selectedArea, setting these does nothing by itself; they are
     * applied only when districts or wards are next assigned and contain the id.
     */
    var selectedDistrict: String? = null
    var selectedWard: String? = null
    /**
     * Clears the init flag before setSelection so the selection callback that follows is not
     * skipped and updates tv_area like a user choice. If no area has the id, selectedArea stays
     * pending until the next list arrives.
     */
    private fun setSelectedAreaItem() {
        selectedArea?.let { idArea ->
            areas.firstOrNull { it.id == idArea }?.let {
                isInitializeArea = false
                findViewById<AlwaysOnItemSelectionSpinner>(RetailR.id.spinner_area).setSelection(
                    areas.indexOf(it)
                )
                selectedArea = null
            }
        }
    }

    /**
     * Receives the chosen area's position in areas, not an id. It fires only when showPlace is 2
     * or more.
     */
    var onAreaChange: ((Int) -> Unit)? = null
    /**
     * Builds a new adapter on each call from the area contents in order, so a spinner position is
     * also an index into areas.
     */
    private fun initArea() {

        areaAdapter = ArrayAdapter(
            context,
            R.layout.simple_spinner_item_invisible,
            getListStringArea(areas)
        )
        areaAdapter?.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)

        findViewById<AlwaysOnItemSelectionSpinner>(RetailR.id.spinner_area)?.adapter = areaAdapter
        findViewById<AlwaysOnItemSelectionSpinner>(RetailR.id.spinner_area)?.onItemSelectedListener =
            object :

                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    // Swallows the event fired when the adapter is attached and clears the flag,
                    // so only later selections count.
                    if (isInitializeArea) {
                        isInitializeArea = false
                        return
                    }
                    // Clears the lower labels so a stale district or ward is not reported as
                    // answered by the getters.
                    clearDistrict()
                    clearWard()
                    findViewById<TextView>(RetailR.id.tv_area).text = areas[position].content
                    if (showPlace >= 2) {
                        onAreaChange?.invoke(position)
                    }
                }
            }
        setSelectedAreaItem()
    }

    /**
     * Receives the chosen district's id. It fires only when showPlace is 3 and the id is not null.
     */
    var onDistrictChange: ((id: String) -> Unit)? = null
    private fun initDistrict() {
        districtAdapter = ArrayAdapter(
            context, R.layout.simple_spinner_item_invisible,
            getListString(districts, true)
        )
        districtAdapter?.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)

        findViewById<AlwaysOnItemSelectionSpinner>(RetailR.id.spinner_district)?.adapter =
            districtAdapter
        findViewById<AlwaysOnItemSelectionSpinner>(RetailR.id.spinner_district)?.onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    if (isInitializeDistrict) {
                        isInitializeDistrict = false
                        return
                    }
                    // Only the ward label is cleared here; the area label is left as it is.
                    clearWard()
                    findViewById<TextView>(RetailR.id.tv_district).text = districts[position].name
                    if (showPlace >= 3) {
                        districts[position].id?.let { onDistrictChange?.invoke(it) }
                    }
                }

            }
        setSelectedDistrictItem()
    }
    private fun setSelectedDistrictItem() {
        selectedDistrict?.let { idDistrict ->
            districts.firstOrNull { it.id == idDistrict }?.let {
                isInitializeDistrict = false
                findViewById<AlwaysOnItemSelectionSpinner>(RetailR.id.spinner_district).setSelection(
                    districts.indexOf(it)
                )
                selectedDistrict = null
            }
        }

    }

    /**
     * The ward is the last level, so its listener only copies the chosen name into tv_ward and
     * calls no callback.
     */
    private fun initWard() {
        wardAdapter = ArrayAdapter(
            context,
            R.layout.simple_spinner_item_invisible,
            getListString(wards, false)
        )
        wardAdapter?.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)

        findViewById<AlwaysOnItemSelectionSpinner>(RetailR.id.spinner_ward)?.adapter = wardAdapter

        findViewById<AlwaysOnItemSelectionSpinner>(RetailR.id.spinner_ward)?.onItemSelectedListener =
            object :
                AdapterView.OnItemSelectedListener {
                override fun onNothingSelected(parent: AdapterView<*>?) {
                    Timber.d("Spinner ==> Nothing selected")
                }

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long,
                ) {
                    Timber.d("Spinner ==>  Nothing selected $position")
                    if (isInitializeWard) {
                        isInitializeWard = false
                        return
                    }
                    findViewById<TextView>(RetailR.id.tv_ward).text = wards[position].name
                }

            }
        setSelectedWardItem()
    }

    /**
     * Follows the same pattern as the area and district preselection: the flag is cleared, the
     * spinner moves to the match, and the pending id is dropped.
     */
    private fun setSelectedWardItem() {
        selectedWard?.let { idWard ->
            wards.firstOrNull { it.id == idWard }?.let {
                isInitializeWard = false
                findViewById<AlwaysOnItemSelectionSpinner>(RetailR.id.spinner_ward).setSelection(wards.indexOf(
                    it
                ))
                selectedWard = null
            }
        }



    }



    /**
     * Inflates the layout into this frame. Every findViewById call in this class depends on this
     * step, so list setters must not run before construction finishes.
     */
    init {
        view =
            LayoutInflater.from(context).inflate(R.layout.view_address_question, this, true)

    }


    private fun clearDistrict() {
        findViewById<TextView>(RetailR.id.tv_district).text = ""
    }

    private fun clearWard() {
        findViewById<TextView>(RetailR.id.tv_ward).text = ""
    }

    companion object {
        private fun getListString(list: List<AddressModel>, isDistrict: Boolean): List<String> {
            return arrayListOf<String>().apply {
                for (item in list) {
                    // Items with a null name get an empty label, so positions match list indexes.
                    add(item.name ?: "")
                }
            }
        }
        /**
         * Maps each option's content one to one, keeping spinner positions aligned with indexes in
         * areas.
         */
        private fun getListStringArea(list: List<ItemOptionModel>): List<String> {
            val listReturn = arrayListOf<String>()
            list.forEach {
                listReturn.add(it.content)
            }
            return listReturn
        }
    }
}
