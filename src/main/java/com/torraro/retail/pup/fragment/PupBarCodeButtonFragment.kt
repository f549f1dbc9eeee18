/*
 * Screen where a user scans or types codes to build a product list, applies coupons and confirms
 * the list for an estimate. Scanned results arrive in onActivityResult and typed ones in onInput;
 * both go through getMemberOrProduct, which sends a member QR lookup while a member is still
 * required and a product lookup otherwise. Each request is a POST whose observer reads fields back
 * from this fragment, updates listProduct, lstCoupons, taskId or blueCheckOutResult, and posts UI
 * work to the activity. A product reply shows a bottom sheet whose apply action adds the row,
 * while member and estimate replies post EventBus events naming another fragment.
 */
package com.torraro.retail.pup.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.activities.CustomScannerActivity
import com.torraro.retail.extension.setOnclickSingle
import com.torraro.retail.helpers.AppHelper
import com.torraro.retail.helpers.DataSingletonHelper
import com.torraro.retail.helpers.MessageEvent
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.torraro.retail.pup.adapter.CouponAdapter
import com.torraro.retail.pup.dialog.BottomSheetAddProduct
import com.torraro.retail.pup.dialog.InputCodeFragmentDialog
import com.torraro.retail.pup.model.CouponModel
import com.torraro.retail.pup.model.OrderDetailResult
import com.torraro.retail.pup.model.VerifyCouponResult
import com.torraro.retail.retrofit.HttpRetrofitClientBase
import com.torraro.retail.utils.DialogUtils
import com.google.zxing.integration.android.IntentIntegrator
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONArray
import org.json.JSONObject

/**
 * Receives typed codes from the input dialog through onInput and coupon removals from the coupon
 * list through onItemRemove.
 */
class PupBarCodeButtonFragment : PupBaseFragment(),
    InputCodeFragmentDialog.InputPinCodeDialogListener, CouponAdapter.OnItemListener {
        /**
         * Public so that CouponUpdateRunnable can redraw the rows after a coupon reply.
         */
        var productAdapter: POMultipleAdapter? = null
        /**
         * Rows being built. initAdapter may replace this with the question model's chosenItems
         * list, and both the observers and the confirm button write it back there.
         */
        var listProduct: MutableList<SubCategoryChild>? = ArrayList()
        /**
         * Coupons accepted so far: CouponUpdateRunnable appends, onItemRemove removes, and
         * OrRemoveCouponObserver checks each returned code against it for duplicates.
         */
        var lstCoupons: MutableList<CouponModel> = ArrayList()
        var mCouponAdapter: CouponAdapter? = null
        private var mOrderFinderResult: OrderDetailResult? = null
        /**
         * Set just before a coupon scan, so that onActivityResult puts the result into the coupon
         * field instead of looking it up.
         */
        private var isScanCoupon: Boolean = false
        /**
         * Holds the last coupon verify or remove reply: its coupon_data is sent back with later
         * coupon and estimate requests, and its items reprice products added afterwards.
         */
        var blueCheckOutResult: VerifyCouponResult? = null
        /**
         * True while codes are to be treated as a member QR code; set from changeUI and passed to
         * the input dialog.
         */
        private var isQRCode: Boolean? = false
        /**
         * Created once and reused; each showBottomSheetAddProduct call replaces its data and
         * listener.
         */
        private var bottomSheetFilterStatus: BottomSheetAddProduct? = null
        private var keyboardUnregistrar: Unregistrar? = null
        /**
         * Task id from the last product lookup, sent as task_id on later product, coupon and
         * estimate requests.
         */
        var taskId: String? = null

        companion object {
            /**
             * The order is stored under "NO_MORE_DATA" and read back into mOrderFinderResult in
             * onViewCreated.
             */
            fun newInstance(
                orderResult: OrderDetailResult?
            ): PupBarCodeButtonFragment {
                val fragment = PupBarCodeButtonFragment()
                val bundle = Bundle()
                bundle.putSerializable("NO_MORE_DATA", orderResult)
                fragment.arguments = bundle
                return fragment
            }
        }

        override val layoutId: Int get() {
            return com.owner.torraro.R.layout.fragment_pup_barcode
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Picks the Vietnamese image when the stored language is "vi", which is also the
            // default when no language is stored.
            val currentLanguage = AppHelper.sp.getString("current_language", "vi")
            requireView().findViewById<AppCompatImageView>(R.id.im_input_code)
                .setBackgroundResource(
                    if (currentLanguage == "vi")
                        com.owner.torraro.R.drawable.input_product_barcode_vi
                    else
                        com.owner.torraro.R.drawable.input_product_barcode
                )
            requireView().findViewById<AppCompatImageView>(R.id.im_start_barcode)?.setOnclickSingle {
                startScan()
            }
            // The confirm button has two roles, told apart by its text. Showing the confirm label,
            // it checks the list and requests an estimate. Showing any other label (changeUI sets
            // skip), it leaves member mode and restores the confirm label. Example: delivery type
            // "7", no member and no rows shows skip, and a tap sets isQRCode to false so later
            // codes go to product lookup.
            requireView().findViewById<TextView>(R.id.tv_confirm).setOnclickSingle {
                if (requireView().findViewById<TextView>(R.id.tv_confirm).text == getString(com.owner.torraro.R.string.key_alert_title_confirm)) {
                    if ((productAdapter?.itemCount ?: 0) == 0) {
                        DialogUtils.showAlertDialogOneButton(
                            activity!!,
                            getString(com.owner.torraro.R.string.key_add_the_product)
                        )
                            .show()
                    } else {
                        // Saves the rows to the shared question model before the request, as
                        // BlueMemberObserver also does.
                        DataSingletonHelper.getInstance().currentQuestionModel.chosenItems =
                            listProduct as java.util.ArrayList<SubCategoryChild>?
                        getEstimatedList()
                    }
                } else {
                    isQRCode = changeUI(false)
                    requireView().findViewById<TextView>(R.id.tv_confirm).text = getString(com.owner.torraro.R.string.key_alert_title_confirm)
                }
            }
            arguments?.run {
                mOrderFinderResult = getSerializable("NO_MORE_DATA") as? OrderDetailResult
            }
            // initAdapter runs before changeUI because changeUI reads listProduct, which
            // initAdapter may replace with the saved chosenItems.
            initAdapter()
            // Member mode starts only when the current question has a non-empty
            // authentication_type.
            isQRCode =
                changeUI(
                    DataSingletonHelper.getInstance().currentQuestionModel != null &&
                            !TextUtils.isEmpty(DataSingletonHelper.getInstance().currentQuestionModel.authentication_type)
                )

            requireView().findViewById<AppCompatImageView>(R.id.im_input_code)
                ?.setOnclickSingle {
                    // The typed code comes back through onInput, since this fragment is set as the
                    // dialog's listener.
                    val fm = fragmentManager
                    val inputCodeDialog = InputCodeFragmentDialog.newInstance(isQRCode!!)
                    if (!inputCodeDialog.isAdded) {
                        inputCodeDialog.show(fm!!, "INPUT_CODE_FRAGMENT_DIALOG")
                        inputCodeDialog.setInputPinCodeDialogListener(this)
                    }
                }
            handleAddCoupon()
            // Hides the confirm button while the soft keyboard is open and shows it when the
            // keyboard closes; the registration is released in onDestroyView.
            keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(
                activity
            ) { isOpen ->
                val tvConfirm = this@PupBarCodeButtonFragment.view?.findViewById<TextView>(R.id.tv_confirm)
                if (isOpen) {
                    tvConfirm?.visibility = View.GONE
                } else {
                    tvConfirm?.visibility = View.VISIBLE
                }
            }
        }

        // Returns true while a blue member QR code is still expected and no product has been added yet
        private fun changeUI(isQRCode: Boolean): Boolean {
            var isQRCodeMember = false
            if (isQRCode) {
                if (DataSingletonHelper.getInstance().blueUserInfo == null) {
                    requireView().findViewById<TextView>(R.id.tv_description).text = getString(com.owner.torraro.R.string.key_pls_scan_blue_card_member_qrcode)
                    val taskModel = DataSingletonHelper.getInstance().taskModel
                    // With no member yet, delivery type "7" keeps the confirm button visible so
                    // the member step can be skipped, labelled skip while there are no rows; other
                    // delivery types hide the button.
                    if (taskModel?.delivery_type == "7") {
                        requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
                        if (listProduct.isNullOrEmpty())
                            requireView().findViewById<TextView>(R.id.tv_confirm)?.text = getString(com.owner.torraro.R.string.key_skip)
                    } else {
                        requireView().findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                    }

                    isQRCodeMember = true
                } else {
                    requireView().findViewById<TextView>(R.id.tv_description).text = getString(com.owner.torraro.R.string.key_scan_input_barcode_number_add_items)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tv_description).text = getString(com.owner.torraro.R.string.key_scan_input_barcode_number_add_items)
            }
            // listProduct!! is read only when isQRCodeMember is true, because && stops at a false
            // left side. Example: member required and no rows gives true, which selects the
            // scanner image for adding the first product.
            val isAddFirstProduct = (isQRCodeMember && listProduct!!.isEmpty())
            setBarcodeBG(isAddFirstProduct)
            return isAddFirstProduct
        }

        private fun setBarcodeBG(isAddFirstProduct: Boolean) {
            val currentLanguage = AppHelper.sp.getString("current_language", "vi")
            val isVietnamese = currentLanguage == "vi"
            // Chosen from two flags (first-product mode or not, Vietnamese or not), giving one of
            // four images.
            val backgroundResource by lazy {
                if (isAddFirstProduct) {
                    if (isVietnamese) {
                        com.owner.torraro.R.drawable.input_product_barcode_scanner_vi
                    } else {
                        com.owner.torraro.R.drawable.input_product_barcode_scanner
                    }
                } else {
                    if (isVietnamese) {
                        com.owner.torraro.R.drawable.input_product_barcode_scan_vi
                    } else {
                        com.owner.torraro.R.drawable.input_product_barcode_scan
                    }
                }
            }
            requireView().findViewById<AppCompatImageView>(R.id.im_start_barcode)
                .setBackgroundResource(backgroundResource)
        }

        private fun startScan() {
            // forSupportFragment routes the scan result to this fragment's onActivityResult.
            IntentIntegrator.forSupportFragment(this)
                    .setCaptureActivity(
                        CustomScannerActivity::class.java
                    )
                    .setBeepEnabled(false)
                    .setOrientationLocked(false) // set to false to enable rotation
                    .setPrompt(getString(com.owner.torraro.R.string.key_scan_tutorial))
                    .initiateScan()
        }

        override fun onStart() {
            super.onStart()
            // Registered only between onStart and onStop.
            EventBus.getDefault().register(this)
        }

        override fun onStop() {
            super.onStop()
            EventBus.getDefault().unregister(this)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            val result =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            // parseActivityResult gives null for requests that are not scans, which are ignored. A
            // cancelled scan has null contents and only clears the coupon flag.
            if (result != null && result.contents != null) {
                // A coupon scan only fills the coupon field; the user still taps apply to verify
                // it.
                if (isScanCoupon) {
                    isScanCoupon = false
                    requireView().findViewById<AppCompatEditText>(R.id.et_input_coupon).setText(result.contents.toString())
                } else {
                    // For a scanned code, a member lookup sends is_qr_code "1", and network errors
                    // are shown.
                    getMemberOrProduct(result.contents,false,true)
                }
            } else if (result != null) {
                isScanCoupon = false
            }
        }

        private fun getMemberOrProduct(productBarcode: String, isTextInput:Boolean, isCheckQRCode:Boolean) {
            if (TextUtils.isEmpty(productBarcode))
                return
            // A code goes to member lookup only when no member is stored, the question has an
            // authentication_type and isQRCode is true; every other case is a product lookup.
            // Example: after a successful member scan blueUserInfo is set, so the next code looks
            // up a product.
            if (DataSingletonHelper.getInstance().blueUserInfo == null &&
                DataSingletonHelper.getInstance().currentQuestionModel != null &&
                !TextUtils.isEmpty(DataSingletonHelper.getInstance().currentQuestionModel.authentication_type)
            ) {
                if (isQRCode!!) {
                    getBlueMember(productBarcode,isTextInput,isCheckQRCode)
                } else {
                    getProductInfo(productBarcode, isCheckQRCode)
                }
            } else getProductInfo(productBarcode, isCheckQRCode)
        }

        override fun onInput(input: String) {
            // For typed input, is_qr_code is "0" and the observers do not show network errors.
            getMemberOrProduct(input,true,false)
        }

    private fun getBlueMember(memberId: String, isTextInput: Boolean, isCheckQRCode: Boolean) {
        showProgressDialog()
        val body: java.util.HashMap<String, String> = java.util.HashMap()
        body.put("member_qr_code", memberId)
        // Tells the server whether the member code was typed ("0") or scanned ("1").
        body.put("is_qr_code", if (isTextInput) "0"  else "1")
        // isCheckQRCode becomes the observer's isScan, which decides whether a failure shows the
        // network error.
        val blueMemberObserver = BlueMemberObserver(this, isCheckQRCode, true)
        HttpRetrofitClientBase.getInstance()
            .executePost("/api/Member/ScanECMemberQRCode", body, blueMemberObserver)
    }

    private fun getEstimatedList() {
        // Rows with negative quantity are left out; if none remain, the user is asked for a
        // quantity and no request is made.
        val products = getListProductData()
        if (products.length() == 0) {
            val alertDialog = DialogUtils.showAlertDialogOneButton(
                activity,
                getString(com.owner.torraro.R.string.key_input_quantity)
            )
            alertDialog?.show()
            return
        }
        showProgressDialog()
        val body: java.util.HashMap<String, String> = java.util.HashMap()

        // ec_panelistid is the member's panelistid when a stored member has one; otherwise it is
        // the panelistid saved in shared preferences.
        if (DataSingletonHelper.getInstance().blueUserInfo != null) {
            if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().blueUserInfo?.panelistid)) {
                body["ec_panelistid"] =
                    DataSingletonHelper.getInstance().blueUserInfo?.panelistid + ""
            } else {
                body["ec_panelistid"] = AppHelper.sp.getString("panelistid", "") + ""
            }
        } else {
            body["ec_panelistid"] = AppHelper.sp.getString("panelistid", "") + ""
        }

        if (DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type?.isNotEmpty() == true) {
            body["authentication_type"] =
                DataSingletonHelper.getInstance().currentQuestionModel.authentication_type.toString()
        }


        // price_unit comes from the last row in the list.
        if (listProduct?.isNotEmpty() == true && listProduct != null) {
            listProduct?.get(listProduct!!.size - 1)
                ?.let { body["price_unit"] = it.price_unit.toString() + "" }
        }
        body["store_location_id"] =
            mOrderFinderResult?.store_location_id + ""
        if (products.length() > 0) {
            body["items"] = products.toString()
        }

        // coupon_data is present only after a coupon verify or remove reply has been stored.
        if (!TextUtils.isEmpty(blueCheckOutResult?.coupon_data)) {
            body["coupon_data"] =
                blueCheckOutResult?.coupon_data.toString() + ""
        }

        handleMoreParam(body)
        // On success, EstimatedListObserver computes the local total and posts the checkout event.
        val estimatedListObserver = EstimatedListObserver(this, true)
        HttpRetrofitClientBase.getInstance()
            .executePost("/api/CMS/PubEstimatedList", body, estimatedListObserver)
    }

        /**
         * Shows the single reusable sheet for one product. Apply adds the row; apply-and-continue
         * adds it and starts a new scan; continue only scans again.
         */
        fun showBottomSheetAddProduct(subCategoryChild: SubCategoryChild) {
            val mListProductModel = ArrayList<SubCategoryChild>()
            mListProductModel.add(subCategoryChild)
            if (bottomSheetFilterStatus == null)
                bottomSheetFilterStatus = BottomSheetAddProduct(activity!!)
            bottomSheetFilterStatus!!.setData(mListProductModel)
            bottomSheetFilterStatus!!.setOnApplyListener(object : BottomSheetAddProduct.OnApplyListener{
                override fun onApply(item: SubCategoryChild?) {
                    addProduct(item!!)
                }

                override fun onApplyAndContinuousScan(item: SubCategoryChild?) {
                    addProduct(item!!)
                    startScan()
                }

                override fun onContinuousScan() {
                    startScan()
                }
            })
            bottomSheetFilterStatus!!.show()
        }

        private fun getProductInfo(product_barcode: String, isCheckQRCode:Boolean) {
            showProgressDialog()
            val body: java.util.HashMap<String, String> =
                java.util.HashMap()
            body.put("product_barcode", product_barcode)

            // membership_type comes from the stored member when it has one; otherwise it comes
            // from the order passed to newInstance.
            if (DataSingletonHelper.getInstance().blueUserInfo != null) {
                body["membership_type"] =
                    if (!TextUtils.isEmpty(DataSingletonHelper.getInstance().blueUserInfo?.membership_type)) {
                        DataSingletonHelper.getInstance().blueUserInfo?.membership_type + ""
                    } else {
                        mOrderFinderResult?.membership_type + ""
                    }
            } else {
                body["membership_type"] = mOrderFinderResult?.membership_type + ""
            }

            // ec_panelistid is read from the stored member only, unlike getEstimatedList, which
            // falls back to shared preferences.
            body["ec_panelistid"] = DataSingletonHelper.getInstance().blueUserInfo?.panelistid + ""
            if (DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type?.isNotEmpty() == true) {
                body["authentication_type"] =
                    DataSingletonHelper.getInstance().currentQuestionModel.authentication_type.toString()
            }
            body["store_location_id"] =
                mOrderFinderResult?.store_location_id + ""
            if (!TextUtils.isEmpty(taskId)) {
                body["task_id"] = "${taskId}"
            }
            // ProductInfoObserver stores the reply's task id, and ProductInfoSuccessTask shows the
            // product.
            val productInfoObserver = ProductInfoObserver(this, isCheckQRCode, true)
            HttpRetrofitClientBase.getInstance()
                .executePost("/api/CMS/ScanProductBarcode", body, productInfoObserver)
        }

        private fun addProduct(item: SubCategoryChild) {
            if (item.unit == 0.0)
                item.unit = 1.0
            // If a coupon reply has been stored, its item with the same product code and barcode
            // supplies the price, batch, quantity and tax. A newly added row then carries the
            // server's last pricing; if several items match, the last one wins.
            blueCheckOutResult?.items?.forEach {
                if (it.product_code == item.product_code && it.product_barcode == item.product_barcode) {
                    item.run {
                        discounted_price = it.discounted_price
                        price_gross = it.price_gross
                        batch_number = it.batch_number
                        quantity = it.quantity
                        tax_amount = it.tax_amount
                        price_before_tax = it.price_before_tax
                    }
                }
            }
            listProduct?.add(item)
            productAdapter?.notifyDataSetChanged()
            requireView().findViewById<FrameLayout>(R.id.item_coupon).visibility = View.VISIBLE
            // Adding any row reveals the coupon section.
            showOrHideCouponLayout(true)
        }

        private fun showOrHideCouponLayout(isShow: Boolean) {
            requireView().findViewById<FrameLayout>(R.id.item_coupon).visibility = if(isShow) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tv_coupon_title).visibility =
                if (isShow) View.VISIBLE else View.GONE
        }

        override fun onPause() {
            super.onPause()
            // Closes the add-product sheet when the screen pauses.
            bottomSheetFilterStatus?.hide()
            bottomSheetFilterStatus?.dismiss()
        }

        private fun initAdapter() {
            // The product adapter is created only when a current question model exists; the layout
            // manager and scrolling settings below are applied either way.
            if (DataSingletonHelper.getInstance().currentQuestionModel != null) {
                if (DataSingletonHelper.getInstance().currentQuestionModel.chosenItems != null) {
                    // Reuses the saved list object, so later changes to listProduct show up in
                    // chosenItems too.
                    listProduct =
                        DataSingletonHelper.getInstance().currentQuestionModel.chosenItems
                }

                productAdapter = POMultipleAdapter(true,
                    DataSingletonHelper.getInstance().currentQuestionModel,
                    object :
                        SellThroughItemChangeListener {
                        override fun onItemChange(subCategoryChild: SubCategoryChild) {
                            // Only items flagged isChanged cause a removal: the first row matching
                            // on brandid, id and quantity is dropped. Example: rows (brand 5, id
                            // 9, qty 2) and (5, 9, 3) with a changed item (5, 9, 3) removes only
                            // the second row.
                            if (subCategoryChild.isChanged) {
                                for (index in listProduct!!.indices) {
                                    if (listProduct!![index].brandid == subCategoryChild.brandid
                                        && listProduct!![index].id == subCategoryChild.id
                                        && listProduct!![index].quantity == subCategoryChild.quantity
                                    ) {
                                        listProduct?.removeAt(index)
                                        productAdapter?.notifyDataSetChanged()
                                        // Stops after one removal, so no index is read after the
                                        // list has shrunk.
                                        break
                                    }
                                }
                                // The coupon section is hidden only when there are neither coupons
                                // nor rows.
                                if (lstCoupons.isEmpty() && productAdapter?.itemCount == 0) {
                                    showOrHideCouponLayout(false)
                                }
                            }
                        }
                    })
                productAdapter?.isPupScanProduct = true
                requireView().findViewById<RecyclerView>(R.id.rv_product_barcode).adapter = productAdapter
                productAdapter?.updateData(listProduct)
            }

            requireView().findViewById<RecyclerView>(R.id.rv_product_barcode).layoutManager =
                LinearLayoutManager(activity)

            requireView().findViewById<RecyclerView>(R.id.rv_product_barcode).isNestedScrollingEnabled =
                false
            ViewCompat.setNestedScrollingEnabled(
                requireView().findViewById<RecyclerView>(R.id.rv_product_barcode),
                false
            )
        }

        private fun handleAddCoupon() {
            // Wires the coupon list, the apply button and the coupon scan button, then shows the
            // coupon section only when rows already exist.
            mCouponAdapter = CouponAdapter()
            requireView().findViewById<RecyclerView>(R.id.rv_coupons).adapter = mCouponAdapter
            mCouponAdapter?.updateData(lstCoupons)
            mCouponAdapter?.setOnItemListener(this)
            requireView().findViewById<TextView>(R.id.tv_apply).setOnclickSingle {
                // An empty coupon field shows an alert instead of sending a request.
                if (TextUtils.isEmpty("${requireView().findViewById<AppCompatEditText>(R.id.et_input_coupon).text}")) {
                    val alertDialog = DialogUtils.showAlertDialogOneButton(
                        activity,
                        getString(com.owner.torraro.R.string.key_msg_input_coupon_code)
                    )
                    alertDialog.show()
                } else {
                    val inputCode  = "${requireView().findViewById<AppCompatEditText>(R.id.et_input_coupon).text}"
                    getOrRemoveCoupon(inputCode, false)
                }
            }
            requireView().findViewById<AppCompatImageView>(R.id.iv_scan_coupon)
                .setOnclickSingle {
                    // Marks the next scan result as a coupon; onActivityResult clears the flag.
                    isScanCoupon = true
                    startScan()
                }

            listProduct?.let {
                if (it.isNotEmpty()) {
                    showOrHideCouponLayout(true)
                    // Returns early, so the hide call below runs only when there are no rows.
                    return
                }
            }
            showOrHideCouponLayout(false)
        }

    /**
     * Builds the items array sent with coupon and estimate requests. Rows with negative quantity
     * are skipped, and price carries discounted_price. Example: a row with quantity 2 and an empty
     * tax_amount gives an object with quantity "2" and no tax_amount key.
     */
    private fun getListProductData(): JSONArray {
        val array = JSONArray()
            var item: JSONObject
            listProduct?.forEach {
                if (it.quantity >= 0) {
                    item = JSONObject()
                    item.putFieldIntoJson("quantity",
                        it.quantity.toString() + "")
                    item.putFieldIntoJson("price_gross",
                        it.price_gross.toString() + "")
                    item.putFieldIntoJson(
                        "productid",
                        it.id.toString() + ""
                    )
                    item.putFieldIntoJson("price",
                        it.discounted_price.toString() + "")
                    item.putFieldIntoJson("brandid",
                        it.brandid.toString() + "")
                    item.putFieldIntoJson("batch_number",
                        it.batch_number.toString() + "")
                    item.putFieldIntoJson("unit_label",
                        it.unit_label.toString() + "")
                    item.putFieldIntoJson("box_label",
                        it.box_label.toString())
                    item.putFieldIntoJson("product_code", it.product_code)
                    item.putFieldIntoJson("tax_amount", it.tax_amount)
                    item.putFieldIntoJson("price_before_tax", it.price_before_tax)
                    item.putFieldIntoJson("product_barcode", it.product_barcode)
                    array.put(item)
                }
            }
        return array
    }

        /**
         * Leaves out any key whose value is an empty string.
         */
        private fun JSONObject.putFieldIntoJson(name: String, value: String) {
            if (value.isNotEmpty()) {
                this.put(name, value)
            }
        }

        /**
         * Shared by estimate and coupon requests to add task_id when a product lookup has stored
         * one.
         */
        private fun handleMoreParam(body: java.util.HashMap<String, String>) {
            if (!TextUtils.isEmpty(taskId)) {
                body["task_id"] = "${taskId}"
            }
        }

        /**
         * Sends the coupon code with the current rows to the verify endpoint, or to the remove
         * endpoint when isDelete is true. With no rows of non-negative quantity, it only shows the
         * quantity alert.
         */
        private fun getOrRemoveCoupon(couponCode: String, isDelete: Boolean) {
            val listData = getListProductData()
            if (listData.length() == 0) {
                val alertDialog = DialogUtils.showAlertDialogOneButton(
                    activity,
                    getString(com.owner.torraro.R.string.key_input_quantity)
                )
                alertDialog?.show()
                return
            }
            AppHelper.hideKeyboard(activity)
            showProgressDialog()
            val body: java.util.HashMap<String, String> = java.util.HashMap()
            if (DataSingletonHelper.getInstance().currentQuestionModel?.authentication_type?.isNotEmpty() == true) {
                body["authentication_type"] =
                    DataSingletonHelper.getInstance().currentQuestionModel.authentication_type.toString()
            }
            body["store_location_id"] =
                mOrderFinderResult?.store_location_id + ""
            body["coupon_code"] = couponCode

            if (!TextUtils.isEmpty(blueCheckOutResult?.coupon_data)) {
                body["coupon_data"] =
                    blueCheckOutResult?.coupon_data.toString() + ""
            }
            if (listData.length() > 0) {
                body["items"] = listData.toString()
            }

            handleMoreParam(body)
            // OrRemoveCouponObserver reprices the rows from the reply and updates the coupon list.
            val couponObserver = OrRemoveCouponObserver(this, isDelete, true)
            HttpRetrofitClientBase.getInstance().executePost(
                if (isDelete) "/api/CMS/RemoveCouponCode" else "/api/CMS/VerifyCouponCode",
                body,
                couponObserver
            )
        }

        /**
         * The remove request is sent first, and the coupon leaves lstCoupons at once, without
         * waiting for the reply; the divider is hidden when no coupons remain.
         */
        override fun onItemRemove(itemModel: CouponModel?) {
            getOrRemoveCoupon(itemModel?.coupon_code!!, true)
            if (lstCoupons.size > 0) {
                lstCoupons.remove(itemModel)
                this.mCouponAdapter?.notifyDataSetChanged()
                if (lstCoupons.size == 0)
                    requireView().findViewById<View>(R.id.divide).visibility = View.GONE
            } else requireView().findViewById<View>(R.id.divide).visibility = View.GONE
        }

        override fun onDestroyView() {
            // Releases the keyboard listener before the view goes away, since its callback looks
            // up views of this fragment.
            keyboardUnregistrar?.unregister()
            keyboardUnregistrar = null
            super.onDestroyView()
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        fun onMessageEvent(event: MessageEvent) {
        }
}
