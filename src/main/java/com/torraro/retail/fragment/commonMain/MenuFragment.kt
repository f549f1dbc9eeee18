/*
 * Shows a floating menu dialog built from menu entries loaded from the local database, plus an
 * optional banner image taken from the shared singleton. onCreateDialog inflates the layout and
 * wires the list, and onCreateView then styles the dialog window so it sits near the top-end
 * corner. A tap on a group with no children is routed by URL substring to a MainActivity action,
 * the logout sequence or a BrowserDialog, and child taps always open their own URL. The singleton
 * flag isMenuDialogFragmentShowing is set after show and cleared by dismiss or onDismiss, so other
 * code can tell whether the menu is open. Logout may first send a check-out, then resets the HTTP
 * client, stops the random-check service and restarts at LoginActivity on a cleared task.
 */
package com.torraro.retail.fragment.commonMain

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ExpandableListView
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.torraro.retail.qandmev2.activities.LoginActivity
import com.torraro.retail.activities.MainActivity
import com.torraro.retail.extension.visible
import com.torraro.retail.fragment.notification.BrowserDialog
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.models.MenuModel
import com.torraro.retail.retrofit.BaseObserver
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.services.RandomCheckCountDownService
import com.torraro.retail.utils.AnalyticsTrackers
import com.torraro.retail.utils.AppUtils
import com.bumptech.glide.Glide
import com.owner.torraro.R

import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class MenuFragment : DialogFragment(), View.OnClickListener {

    /**
     * Assigned only in initMenu, so it stays uninitialized when the database menu is empty, and
     * reading it then throws UninitializedPropertyAccessException.
     */
    lateinit var menuAdapter: ExpandableMenuAdapter
    /**
     * The click handlers index into this list by group and child position, so it must be the same
     * list that was handed to the adapter.
     */
    var menuItem: List<MenuModel> = ArrayList()
        private set

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Throws if the fragment is not attached to an activity when the dialog is built.
        val activity = activity!!
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.fragment_menu, null)

        menuItem = AppHelper.dbHelper.menu;
        // When the menu is empty, the list view gets no adapter or listeners and shows nothing.
        if(menuItem.isNotEmpty()){
            val expandableMenu = view?.findViewById<ExpandableListView>(R.id.expandable_menu)
            initMenu(expandableMenu!!)
        }

        val builder = AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_InputMethod)
        builder.setView(view)
        val ivBottomBanner = view.findViewById<AppCompatImageView>(R.id.iv_bottom_banner)!!
        val singletonHelperInstance = DataSingletonHelper.getInstance()
        val ministryInfo = singletonHelperInstance.ministryInfo
        // The banner is made visible and clickable only when ministry info exists in the
        // singleton.
        if (ministryInfo != null) {
            ivBottomBanner.visible()
            Glide.with(this).load(ministryInfo.image).into(ivBottomBanner)

            ivBottomBanner.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val link = ministryInfo.link
                    // A null link leaves the tap with no effect and keeps the menu open; otherwise
                    // the link opens with an empty title and the menu closes.
                    if(link != null){
                        gotoBrowser(link, "")
                        dismiss()
                    }
                }
            })
        }

        return builder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature has to run before the dialog's content is shown, which is why the window
        // is set up here rather than later.
        dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.window!!.setDimAmount(0.0f)
        if (dialog != null) {
            dialog!!.setCanceledOnTouchOutside(true)
        }
        val window = dialog!!.window
        val wlp = window!!.attributes
        dialog!!.window!!.attributes = wlp
        // With TOP or END gravity, the x and y values below are offsets from the right and top
        // edges, so the menu floats 20dp in from that corner.
        dialog!!.window!!.setGravity(Gravity.TOP or Gravity.END)
        wlp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        wlp.x = DataSingletonHelper.dpToPixel(activity,20f)
        wlp.y = DataSingletonHelper.dpToPixel(activity,20f)
        // The edited layout params are assigned back so the window applies the new offsets and
        // soft-input mode.
        dialog!!.window!!.attributes = wlp
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        // The flag is set after super.show, which only commits the fragment transaction, so it can
        // be true shortly before the dialog is actually on screen.
        DataSingletonHelper.getInstance().isMenuDialogFragmentShowing = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Runs for every dismissal path, including back press and an outside touch, which the
        // setCanceledOnTouchOutside(true) call above enables.
        DataSingletonHelper.getInstance().isMenuDialogFragmentShowing = false
        super.onDismiss(dialog)
    }

    override fun dismiss() {
        super.dismiss()
        // An explicit dismiss also triggers onDismiss, so the flag is cleared twice, and the
        // result is the same.
        DataSingletonHelper.getInstance().isMenuDialogFragmentShowing = false
    }


    private fun initMenu(expandableMenu: ExpandableListView) {
        menuAdapter = ExpandableMenuAdapter(context, menuItem)
        expandableMenu.setAdapter(menuAdapter);
        expandableMenu.setOnGroupClickListener(object : ExpandableListView.OnGroupClickListener {
            override fun onGroupClick(parent: ExpandableListView, v: View, groupPosition: Int, id: Long): Boolean {
                // Childless groups are matched on the lowercased URL using Locale.ENGLISH, so the
                // match ignores case whatever the device locale; the first matching substring
                // wins, so a URL such as "/Survey/Info" goes to the task footer and not the
                // profile.
                if (menuItem[groupPosition].child == null) {
                    if (menuItem[groupPosition].url.toString().toLowerCase(Locale.ENGLISH).contains("/survey".toLowerCase(Locale.ENGLISH))) {
                        (activity as MainActivity).footerClick(R.id.rlTask, null)
                    } else if (menuItem[groupPosition].url.toString().toLowerCase(Locale.ENGLISH).contains("/DefaultLanguage".toLowerCase(Locale.ENGLISH))) {
                        (activity as MainActivity).createLanguageFragment()
                    } else if (menuItem[groupPosition].url.toString().toLowerCase(Locale.ENGLISH).contains("/APIVersion".toLowerCase(Locale.ENGLISH))) {
                        (activity as MainActivity).menuVersionClicked();
                    } else if (menuItem[groupPosition].url.toString().toLowerCase(Locale.ENGLISH).contains("/Info".toLowerCase(Locale.ENGLISH))) {
                        (activity as MainActivity).createProfileFragment()
                    } else if (menuItem[groupPosition].url.toString().toLowerCase(Locale.ENGLISH).contains("/Logout".toLowerCase(Locale.ENGLISH))) {
                        //If GPS is disabled, do not check out
                        if ("1" == AppHelper.sp.getString("enable_gps", "1")) {
                            // Check-out is attempted only when the enable_gps preference is "1",
                            // and a missing preference counts as "1".
                            checkoutCurrentCheckedInStore()
                        }

                        //Reset retrofit
                        HttpRetrofitClientBase.getInstance().resetRetrofit()

                        // The logout steps run in order: stop the background check service, then
                        // sign out and replace the task with LoginActivity.
                        RandomCheckCountDownService.stopRandomCheckService(requireActivity())
                        startLoginActivity()
                    } else if (menuItem[groupPosition].url.toString().toLowerCase(Locale.ENGLISH).contains("/TechnicalSupport".toLowerCase(Locale.ENGLISH))) {
                        (activity as MainActivity).onTvTechnicalProblemClick()
                    } else {
                        // A URL that matches none of the known paths opens in the in-app browser
                        // under the group's title.
                        gotoBrowser(menuItem[groupPosition].url.toString(), menuItem[groupPosition].title);
                    }
                    // Every childless group tap closes the menu, including a logout, which also
                    // finishes the activity.
                    dismiss();
                } else {
                    //Open webpage
                    if (menuItem.get(groupPosition).type == "5") {
                        // Type "5" groups that do have children open their own URL instead of only
                        // expanding.
                        gotoBrowser(menuItem[groupPosition].url.toString(), menuItem[groupPosition].title);
                        dismiss();
                    }
                }
                // The expanded state is read before the list toggles it, so a collapsed group
                // turns its arrow to 90 degrees because it is about to open.
                if (!parent.isGroupExpanded(groupPosition)) {
                    val imgArrowDown = v.findViewById<ImageView>(R.id.img_arrow_down)
                    imgArrowDown!!.rotation = 90f
                } else {
                    val imgArrowDown = v.findViewById<ImageView>(R.id.img_arrow_down)
                    imgArrowDown!!.rotation = -90f
                }
                // Returning false lets ExpandableListView run its default expand or collapse after
                // this handler.
                return false
            }
        })

        expandableMenu.setOnChildClickListener(object : ExpandableListView.OnChildClickListener {
            override fun onChildClick(parent: ExpandableListView?, v: View, groupPosition: Int, childPosition: Int, id: Long): Boolean {
                val imgArrowDown = v.findViewById<View>(R.id.img_arrow_down)

                // The child's URL is shown under its parent group's title.
                gotoBrowser(menuItem[groupPosition].child[childPosition].url, menuItem[groupPosition].title);
                dismiss()
                return false
            }
        })
    }

    /**
     * Sends a check-out for the saved check-in of the current user, kept as JSON under
     * "CheckInDataModel_" followed by the user id. A storelocationid of "0" skips it, and a
     * missing storelocationid or record_id throws a JSONException that is caught, so nothing is
     * sent.
     */
    private fun checkoutCurrentCheckedInStore() {
        Log.d("Dev", "checkoutCurrentCheckedInStore: " + AppUtils.calledFrom())
        val checkInDataJson = AppHelper.sp.getString("CheckInDataModel_" + AppHelper.sp.getString("userid", ""), "")

        //Check in data available
        if (!TextUtils.isEmpty(checkInDataJson)) {
            try {
                val checkInData = JSONObject(checkInDataJson!!)

                //Local check in, do auto check out
                if ("0" != checkInData.getString("storelocationid")) {
                    val storeLocationId = checkInData.getString("storelocationid")
                    //Auto check out
                    AppUtils.checkOutWithParams(object : BaseObserver<String>(false) {
                        override fun onSuccess(result: JSONObject, response: String) {
                            //Remove from pending check out queue
                            AppHelper.dbHelper.deleteCheckOut(storeLocationId)

                            //Remove online check in
                            AppUtils.clearOnlineCheckedIn()
                        }

                        override fun onFailure(e: Throwable, errorMsg: String) {
                            //Check out failed
                            if ("unsuccessful" != e.message) {
                                // A failure whose message is not "unsuccessful" stores online
                                // check-in state "3".
                                AppUtils.saveOnlineCheckIn("3")
                            }
                        }
                    }, "3", checkInData.getString("record_id"), checkInData.getString("storelocationid"))
                    // The analytics event is sent as soon as the request is started, whatever its
                    // later result.
                    AnalyticsTrackers.sendGAEvent("/CheckOut", "after logout", ", Email: " + AppHelper.sp.getString("email", "") + ", panelistId: " + AppHelper.sp.getString("userid", ""))
                }
            } catch (exception: JSONException) {
                exception.printStackTrace()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }

    private fun startLoginActivity() {
        // Signing out happens before the login screen starts, and NEW_TASK with CLEAR_TASK drops
        // the whole back stack so back cannot return to the signed-in screens.
        AppHelper.signOut(requireActivity())
        val intent = Intent(activity, LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity?.startActivity(intent)
        activity?.finish()
    }

    override fun onClick(view: View) {
        when (view.id) {

        }
    }

    /**
     * Opens the given URL in a [BrowserDialog] with the given title.
     */
    fun gotoBrowser(urlString: String, title: String) {
        // The BrowserDialog is shown on the activity's fragment manager rather than this
        // fragment's, so it stays open after the menu dismisses itself; any exception from show,
        // such as IllegalStateException after the state was saved, is printed and swallowed.
        try {
            var activity = activity;
            if (activity != null) {
                val transaction = activity?.supportFragmentManager
                if (transaction != null) {
                    val newFragment = BrowserDialog(urlString, title)
                    // Each call adds a new BrowserDialog under an empty tag, so repeated calls
                    // stack dialogs instead of reusing one.
                    newFragment.show(transaction, "")
                }
            }
        }catch (exception: Exception){
            exception.printStackTrace();
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
