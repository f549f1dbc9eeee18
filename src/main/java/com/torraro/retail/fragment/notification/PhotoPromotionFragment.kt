/*
 * Provides one pager page that shows a single image URL. Once the view exists, Glide loads the URL
 * into the ImageView, and tapping the image opens a full-screen viewer. The viewer is given a
 * one-item list and starts at index 0.
 */
package com.torraro.retail.fragment.notification

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.torraro.retail.R
import com.torraro.retail.utils.FullImageDialog
import com.bumptech.glide.Glide
import java.util.ArrayList

@SuppressLint("ValidFragment")
class PhotoPromotionFragment(val url: String = "") : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.owner.torraro.R.layout.fragment_promotion_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadPhoto()

        requireView().findViewById<ImageView>(R.id.imageView).setOnClickListener {
            // With an empty URL the tap does nothing, so no viewer opens.
            if (url.isNotEmpty()) {
                val path = ArrayList<String>()
                path.add(url)
                FullImageDialog(activity, path, 0).showDialog()
            }

        }
    }

    private fun loadPhoto() {
        // Glide is only started while the fragment is attached to a context; otherwise the image
        // stays empty.
        context?.let { Glide.with(it).load(url).into(requireView().findViewById<ImageView>(R.id.imageView)) }
    }
}
