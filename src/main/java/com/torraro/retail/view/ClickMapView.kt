/*
 * A question view that shows one image in a landscape or a portrait container, lets the user mark
 * a point on it through a touch view, and collects an optional free-text comment. setImage picks
 * the orientation from the bitmap's shape, stores its pixel size and switches which container is
 * visible. getJsonResult and isSelectedPosition then read the point from whichever touch view
 * matches that orientation, passing the stored width and height. setSelectedPosition, setDotSize
 * and setDotColor write to both touch views, so either layout is ready. Call setImage before
 * reading or restoring a point, because the size stays 0 until then.
 */
package com.torraro.retail.view

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.torraro.retail.models.ClickMapResultModel
import com.torraro.retail.models.QuestionModel
import com.google.gson.Gson
import com.owner.torraro.R
import kotlinx.android.synthetic.main.view_click_map.view.*
import kotlin.math.roundToInt

class ClickMapView(
        var activity: Activity?,
        id: String?,
        selectList: String?,
        var questionImages: String?,
        var categoryImage: String?,
        var questionVideo: String?,
        var questionModel: QuestionModel?
) : BaseQuestionView(activity, R.layout.view_click_map, id, selectList, questionImages, categoryImage, questionVideo, questionModel) {

    /**
     * Set only by setImage and 0 until then; it is handed to the touch views whenever the point is
     * read or placed.
     */
    var imageHeight: Int = 0
    var imageWidth: Int = 0
    @JvmField
    var questionId: String? = id
    /**
     * Decides which touch view is read; setImage overwrites it, so a value from setLandscape holds
     * only until the next image arrives.
     */
    private var isLandscape = true


    fun setId(propertyId: String?) {
        this.questionId = propertyId
    }

    fun setLandscape(isLandscape: Boolean) {
        this.isLandscape = isLandscape
    }

    fun setImage(bitmap: Bitmap) {
        // Square images count as landscape, so an 800x800 bitmap goes to iv_landscape.
        isLandscape = bitmap.width >= bitmap.height
        imageWidth = bitmap.width
        imageHeight = bitmap.height
        enableLayout(isLandscape)
        if (isLandscape)
            view?.iv_landscape?.setImageBitmap(bitmap)
        else
            view?.iv_portrait?.setImageBitmap(bitmap)
    }

    /**
     * true shows the landscape container and hides the portrait one, and false does the reverse,
     * so at most one of them is visible.
     */
    private fun enableLayout(isEnable: Boolean) {
        view?.parentViewLandscape?.visibility = if (isEnable) View.VISIBLE else View.GONE
        view?.fl_content_portrait?.visibility = if (isEnable) View.GONE else View.VISIBLE
    }


    fun getJsonResult(): String {
        // -1f stands for no view or no point; it rounds to -1 and is serialised as "-1".
        var xPosition: Float = if (isLandscape)
            view?.touch_view_landscape?.getXPosition(imageWidth) ?: -1f
        else
            view?.touch_view_portrait?.getXPosition(imageWidth) ?: -1f

        var yPosition: Float = if (isLandscape)
            view?.touch_view_landscape?.getYPosition(imageHeight) ?: -1f
        else
            view?.touch_view_portrait?.getYPosition(imageHeight) ?: -1f

        val freeText = view?.edt_free_text?.text?.toString() ?: ""
        // Coordinates are rounded to whole numbers and sent as strings together with the comment,
        // so 12.6 becomes "13".
        val questionOption = ClickMapResultModel(xPosition.roundToInt().toString(), yPosition.roundToInt().toString(), freeText)
        return Gson().toJson(questionOption)
    }

    fun setComment(comment: String) {
        view?.edt_free_text?.setText(comment)
    }

    fun setSelectedPosition(xPosition: Float, yPosition: Float) {

        // Both touch views get the point so it shows in either orientation; imageWidth and
        // imageHeight must already be set by setImage.
        view?.touch_view_landscape?.setSelectedPosition(xPosition, yPosition, imageWidth, imageHeight)
        view?.touch_view_portrait?.setSelectedPosition(xPosition, yPosition, imageWidth, imageHeight)
    }

    fun isSelectedPosition(): Boolean {
        val xPosition: Float = if (isLandscape)
            view?.touch_view_landscape?.getXPosition(imageWidth) ?: -1f
        else
            view?.touch_view_portrait?.getXPosition(imageWidth) ?: -1f

        val yPosition: Float = if (isLandscape)
            view?.touch_view_landscape?.getYPosition(imageHeight) ?: -1f
        else
            view?.touch_view_portrait?.getYPosition(imageHeight) ?: -1f
        // A point counts as selected only when neither coordinate equals the -1f marker.
        return !(xPosition == -1f || yPosition == -1f)
    }

    fun isEnterComment(): Boolean {
        // Text made only of whitespace counts as no comment, and a missing view also gives false.
        return view?.edt_free_text?.text?.isNotBlank() ?: false
    }

    fun setDotSize(radius: Float) {
        view?.touch_view_portrait?.setRadius(radius)
        view?.touch_view_landscape?.setRadius(radius)
    }

    fun setDotColor(color: Int) {
        view?.touch_view_portrait?.setDotColor(color)
        view?.touch_view_landscape?.setDotColor(color)
    }

}
