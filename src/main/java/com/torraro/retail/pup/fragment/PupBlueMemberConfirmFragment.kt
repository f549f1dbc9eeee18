/*
 * Displays a Blue Member's avatar, name, card id and email from a BlueMemberQRCodeInfo passed in
 * the arguments. newInstance stores that info under "PUB_BLUE_MEMBER_INFO", and onViewCreated
 * reads it back before handleData fills the views. The fragment must therefore be built through
 * newInstance. The confirm button simply leaves the screen.
 */
package com.torraro.retail.pup.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.pup.model.BlueMemberQRCodeResult
import com.bumptech.glide.Glide
import com.owner.torraro.R
import com.torraro.retail.R as RetailR

import de.hdodenhof.circleimageview.CircleImageView

/**
 * Shows the Blue Member information for confirmation
 *
 */
class PupBlueMemberConfirmFragment : PupBaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_pup_blue_member_confirm

    private var userInfo: BlueMemberQRCodeResult.BlueMemberQRCodeInfo? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments

        // The non-null cast requires the argument set by newInstance; without it the cast throws.
        userInfo =
            args?.getSerializable("PUB_BLUE_MEMBER_INFO") as BlueMemberQRCodeResult.BlueMemberQRCodeInfo

        val tvConfirm = view.findViewById<TextView>(RetailR.id.tv_confirm)
        // Confirming returns to the previous screen by popping this fragment manager's back stack.
        tvConfirm?.setOnclickSingle {
            fragmentManager?.popBackStack()
        }

        // This runs only after userInfo is set, and it relies on the view already existing because
        // handleData uses requireView.
        handleData()
    }

    private fun handleData() {
        // The avatar loads only when present; otherwise the image view keeps its layout default.
        if (userInfo?.avatar != null) {
            val imgAvatar = requireView().findViewById<CircleImageView>(RetailR.id.img_blue_member_avatar)
            val requestManager = activity?.let { Glide.with(it) }
            requestManager?.load(userInfo?.avatar)
                ?.centerCrop()?.into(imgAvatar)
        }
        val tvBlueMemberName =
            requireView().findViewById<TextView>(RetailR.id.tv_blue_member_value)
        // A null field sets null text, which the TextView shows as empty.
        tvBlueMemberName?.text = userInfo?.fullname

        val tvBlueMemberCardNumber =
            requireView().findViewById<TextView>(RetailR.id.tv_blue_member_card_id_value)
        tvBlueMemberCardNumber?.text = userInfo?.card_id

        val tvBlueMemberEmail =
            requireView().findViewById<TextView>(RetailR.id.tv_blue_member_blue_value)
        tvBlueMemberEmail?.text = userInfo?.email
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The info goes into the arguments as a Serializable so it can be read back when the
         * fragment is recreated.
         */
        fun newInstance(data: BlueMemberQRCodeResult.BlueMemberQRCodeInfo): PupBlueMemberConfirmFragment {
            val fragment = PupBlueMemberConfirmFragment()
            val args = Bundle()
            args.putSerializable("PUB_BLUE_MEMBER_INFO", data)
            fragment.arguments = args
            return fragment
        }
    }
}
