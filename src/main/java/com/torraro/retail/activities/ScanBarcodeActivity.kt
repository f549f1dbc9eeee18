/*
 * Runs a continuous camera barcode scanner and looks each decoded code up in one of two lists
 * passed in by the launching screen. The "IS_PO_SELL_THROUGH" extra chooses the mode: sell-through
 * product children, or yes/no answer models. A hit pauses scanning, beeps, and shows the match in
 * a one-row list inside a bottom sheet, while a miss opens a message dialog. Expanding the sheet
 * pauses the camera and collapsing it resumes the camera, so the sheet state drives the scan loop.
 * Row edits are merged into a scanned list through the item-change callbacks, and back or "go
 * next" returns that list under "SCANNED_PRODUCT".
 */
package com.torraro.retail.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.R
import com.torraro.retail.adapters.RVAdapterYesNoListProductQuestion
import com.torraro.retail.adapters.RVAdapterYesNoQuestion
import com.torraro.retail.base.BaseWhiteDialog
import com.torraro.retail.fragment.question.base.BaseQuestionFragment
import com.torraro.retail.fragment.question.yesNoQuestion.YesNoQuestionTabFragment
import com.torraro.retail.interfaces.IDialogDismiss
import com.torraro.retail.interfaces.ItemChangeListener
import com.torraro.retail.interfaces.SellThroughItemChangeListener
import com.torraro.retail.masan.adapter.POMultipleAdapter
import com.torraro.retail.models.AnswerModel
import com.torraro.retail.models.QuestionModel
import com.torraro.retail.models.sellThroughModel.SubCategoryChild
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.zxing.ResultPoint
import com.google.zxing.client.android.BeepManager
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.owner.torraro.R as AppR

/**
 * Implements both listener interfaces so the one activity can receive row edits from whichever
 * adapter the current mode installed.
 */
class ScanBarcodeActivity : AppCompatActivity(), SellThroughItemChangeListener, ItemChangeListener
{
    // The view decodes frames, the capture manager ties the camera to the activity lifecycle and
    // permissions, and the beep manager gives feedback per hit; all three are set in onCreate.
    private var barcodeScannerView: DecoratedBarcodeView? = null
    private var capture: CaptureManager? = null
    private var beepManager: BeepManager? = null

    // Only one of orderAdapter and yesNoAdapter is created, chosen by isSellThrough in
    // getDataFromBundle.
    private var orderAdapter: POMultipleAdapter? = null
    private var questionModel: QuestionModel? = null

    private var sheetBehavior: BottomSheetBehavior<*>? = null
    private var yesNoAdapter: RVAdapterYesNoQuestion? = null

    // Each mode keeps three lists: the full catalogue from the intent, the items the user has
    // touched (returned on exit), and a list of at most one element backing the bottom-sheet row.
    private val totalProducts = arrayListOf<SubCategoryChild>()
    private val scannedProducts = arrayListOf<SubCategoryChild>()
    private val productToShow = arrayListOf<SubCategoryChild>()
    // Defaults to true but is overwritten from the intent before any adapter is built.
    private var isSellThrough = true

    private val totalAnswers = arrayListOf<AnswerModel>()
    private val scannedAnswers = arrayListOf<AnswerModel>()
    private val answerToShow = arrayListOf<AnswerModel>()

    private val callback: BarcodeCallback = object : BarcodeCallback
    {
        // Called for each decoded result while continuous decoding runs.
        override fun barcodeResult(result: BarcodeResult)
        {
            if (result.text == null)
            {
                return
            }
            // Pausing stops further decodes, so one code is handled at a time; scanning restarts
            // only when the sheet collapses or the not-found dialog is dismissed.
            barcodeScannerView?.pause()
            beepManager?.playBeepSoundAndVibrate()
            result.text?.let {
                findProduct(it)
            }
        }

        override fun possibleResultPoints(resultPoints: List<ResultPoint>)
        {
            // do nothing
        }
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.activity_scan_barcode)
        setBlackStatusBarForBelowAPI23()
        // Must run before initBottomSheet and before any scan, because it sets isSellThrough and
        // builds the adapter the sheet shows.
        getDataFromBundle()

        barcodeScannerView = findViewById(R.id.barcode_scanner)
        // The non-null cast throws at once if the layout has no barcode_scanner view.
        capture = CaptureManager(this, barcodeScannerView as DecoratedBarcodeView)
        capture?.initializeFromIntent(intent, savedInstanceState)
        capture?.decode()
        // Continuous decoding calls the callback for every result rather than stopping after the
        // first one.
        barcodeScannerView?.decodeContinuous(callback)
        barcodeScannerView?.setStatusText("")
        beepManager = BeepManager(this)

        initBottomSheet()
    }

    override fun onResume()
    {
        super.onResume()
        capture?.onResume()
    }

    override fun onPause()
    {
        super.onPause()
        capture?.onPause()
    }

    override fun onDestroy()
    {
        super.onDestroy()
        capture?.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        capture?.onSaveInstanceState(outState)
    }

    // Forwarded so the capture manager can react to the camera permission answer; super is not
    // called here.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
        capture?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun setBlackStatusBarForBelowAPI23()
    {
        // Only API 21 and 22 are covered; from API 23 onward the status bar colour is left to the
        // theme.
        if (Build.VERSION.SDK_INT in 21..22)
        {
            window.statusBarColor = Color.BLACK
        }
    }

    fun initBottomSheet()
    {
        val bottomSheet: LinearLayout = findViewById(R.id.bottom_sheet)
        sheetBehavior = BottomSheetBehavior.from(bottomSheet)
        sheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback()
        {
            override fun onStateChanged(bottomSheet: View, newState: Int)
            {
                // Only the expanded and collapsed states act; dragging, settling or hidden states
                // leave the camera as it is.
                when (newState)
                {
                    BottomSheetBehavior.STATE_EXPANDED ->
                    {
                        this@ScanBarcodeActivity.pauseCamera()
                    }
                    BottomSheetBehavior.STATE_COLLAPSED ->
                    {
                        this@ScanBarcodeActivity.resumeCamera()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float)
            {
            }
        })

        bottomSheetEvents()
    }

    // Replaces the single shown row; notifying only position 0 matches the list never holding more
    // than one item.
    fun showProduct(product: SubCategoryChild)
    {
        productToShow.clear()
        productToShow.add(product)
        orderAdapter?.updateData(productToShow)
        orderAdapter?.notifyItemChanged(0)
        openBottomSheet()
    }

    // An answer with no flexibleYesNo value is marked chosen and yes as soon as it is scanned, and
    // is stored at once; an answer with flexibleYesNo is stored only when the user confirms or
    // edits the row.
    fun showProduct(answer: AnswerModel)
    {
        answerToShow.clear()
        if (answer.flexibleYesNo == null)
        {
            answer.isChosen = true
            answer.isYes = true
            addOrUpdateDataForYesNO(answer)
        }
        answerToShow.add(answer)
        yesNoAdapter?.notifyItemChanged(0)
        openBottomSheet()
    }

    private fun openBottomSheet()
    {
        sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

    }

    private fun closeBottomSheet()
    {
        sheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun resumeCamera()
    {
        capture?.onResume()
    }

    private fun pauseCamera()
    {
        capture?.onPause()
    }

    private fun bottomSheetEvents()
    {
        // Both close handlers dismiss the sheet without storing anything beyond what the adapter
        // callbacks have already recorded.
        findViewById<View>(R.id.view_out_side_to_cancel).setOnClickListener { 
            closeBottomSheet()
            hideKeyboard()
        }
        
        // In yes/no mode the shown answer must pass validation before it is stored and the sheet
        // closes; a failing answer keeps the sheet open. Sell-through rows are already recorded
        // through onItemChange, so nothing is stored here.
        findViewById<TextView>(R.id.btn_continue_scan).setOnClickListener {
            if (!isSellThrough && !isValidAnswer(answerToShow.firstOrNull()))
            {
                return@setOnClickListener
            }
            if (!isSellThrough && answerToShow.firstOrNull() != null)
            {
                addOrUpdateDataForYesNO(answerToShow.first())
            }
            closeBottomSheet()
            hideKeyboard()
        }
        
        // Uses the same validation and store as continue-scan, then ends the activity with the
        // collected list.
        findViewById<TextView>(R.id.btn_go_next).setOnClickListener {
            if (!isSellThrough && !isValidAnswer(answerToShow.firstOrNull()))
            {
                return@setOnClickListener
            }
            if (!isSellThrough && answerToShow.firstOrNull() != null)
            {
                addOrUpdateDataForYesNO(answerToShow.first())
            }
            finishScan()
            hideKeyboard()
        }
        
        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener { 
            closeBottomSheet()
            hideKeyboard()
        }
    }

    // Adds the product in the adapter's first row to scannedProducts once; contains uses equals,
    // so whether a repeat is detected depends on SubCategoryChild's equality.
    private fun addOrUpdateDataForPOSellThrough()
    {
        (orderAdapter?.originalData?.firstOrNull() as? SubCategoryChild)?.let {
            if (!scannedProducts.contains(it))
            {
                scannedProducts.add(it)
            }
        }
    }

    // Matches by barcode: if an entry with the same barcode exists, its fields are overwritten
    // from model and model itself is not added. For example, scanning "A" twice and changing the
    // number updates the first stored "A" instead of adding a second one.
    private fun addOrUpdateDataForYesNO(model: AnswerModel?)
    {
        model?.let {
            if (scannedAnswers.firstOrNull { it.barcode == model.barcode } != null)
            {
                scannedAnswers.firstOrNull { it.barcode == model.barcode }?.apply {
                    isChosen = model.isChosen
                    // neutralStatus follows isChosen: a chosen answer gets the YES status, any
                    // other answer the NO status.
                    neutralStatus = if (model.isChosen) RVAdapterYesNoQuestion.NEUTRAL_STATUS_YES else RVAdapterYesNoQuestion.NEUTRAL_STATUS_NO
                    isYes = model.isYes
                    number = model.number
                    content2 = model.content2
                    contentFreeText = model.contentFreeText
                    flexibleYesNo = model.flexibleYesNo
                }
                return
            }
            scannedAnswers.add(model)
        }
    }

    private fun finishScan()
    {
        val bundle = Bundle()
        // Only the list for the active mode is returned; the other mode's list stays empty and is
        // not sent.
        bundle.putSerializable("SCANNED_PRODUCT", if (isSellThrough) scannedProducts else scannedAnswers)
        val intent = Intent()
        intent.putExtras(bundle)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun getDataFromBundle()
    {
        // If the extras are missing, the mode falls back to false, which means yes/no mode.
        isSellThrough = intent?.extras?.getBoolean("IS_PO_SELL_THROUGH", false) ?: false
        if (isSellThrough)
        {
            initializeForPOSellThrough()
        } else
        {
            initializeForYesNo()
        }
    }

    // Scanned items are searched before the full list, so a rescan shows the already edited
    // object. For example, if code "123" was scanned and its quantity changed, scanning "123"
    // again shows that changed object from the scanned list. If several items share a barcode, the
    // first match wins.
    fun findProduct(code: String)
    {
        if (isSellThrough)
        {
            val product: SubCategoryChild? = scannedProducts.firstOrNull { it.barcode == code } ?: totalProducts.firstOrNull { it.barcode == code }
            if (product != null)
            {
                showProduct(product)
            } else
            {
                showNotFound(code)
            }
        } else
        {
            val answer: AnswerModel? = scannedAnswers.firstOrNull { it.barcode == code } ?: totalAnswers.firstOrNull { it.barcode == code }
            if (answer != null)
            {
                showProduct(answer)
            } else
            {
                showNotFound(code)
            }
        }
    }

    private fun initPOSellThroughAdapter(model: QuestionModel)
    {
        // Created with the question model and with this activity as the change listener that
        // receives onItemChange.
        orderAdapter = POMultipleAdapter(true, model, this)
        findViewById<RecyclerView>(R.id.scan_barcode_recyclerview)?.layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.scan_barcode_recyclerview)?.adapter = orderAdapter
    }

    private fun initYesNoAdapter(model: QuestionModel?)
    {
        yesNoAdapter = RVAdapterYesNoListProductQuestion(this)
        yesNoAdapter?.setItemChangeListener(this)
        // answerToShow is handed over as the row data, and the two flags come from the question's
        // show_prev_qty and insertCopyButton fields.
        yesNoAdapter?.setData(model, answerToShow, arrayListOf(), BaseQuestionFragment.isShowPreviousQty(model?.show_prev_qty), BaseQuestionFragment.showCopyButton(model?.insertCopyButton))

        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.scan_barcode_recyclerview).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.scan_barcode_recyclerview).adapter = yesNoAdapter
    }

    private fun showNotFound(code: String)
    {
        // The camera stays paused behind the dialog; dismissing the dialog resumes it.
        showDialogMessage(getResources().getString(AppR.string.no_product_found_in_db), object : IDialogDismiss
        {
            override fun onDismiss()
            {
                resumeCamera()
            }
        })
    }

    fun showDialogMessage(message: String?, listener: IDialogDismiss?)
    {
        // Dismissing the dialog forwards to the listener when one is given.
        BaseWhiteDialog(null, message, null, null, false, { dialog -> listener?.onDismiss() }, null).show(getSupportFragmentManager(), "BaseWhiteDialog")
    }

    override fun onBackPressed()
    {
        // Back returns RESULT_OK with the collected list rather than cancelling, so the caller
        // keeps the scans made so far.
        finishScan()
    }

    override fun onItemChange(child: SubCategoryChild)
    {
        // Records the row currently shown in the adapter.
        addOrUpdateDataForPOSellThrough()
    }

    override fun onItemChange(position: Int, subPosition: Int, model: AnswerModel?)
    {
        // Row edits in yes/no mode are merged by barcode into scannedAnswers.
        addOrUpdateDataForYesNO(model)
    }

    private fun initializeForPOSellThrough()
    {
        (intent?.extras?.getSerializable("question") as? QuestionModel)?.let {
            questionModel = it
            initPOSellThroughAdapter(it)
            // The full product list is loaded only when the question has at least one data
            // category; otherwise every scan ends in the not-found dialog.
            if (it.dataCategories.size > 0)
            {
                totalProducts.addAll(it.listProducts)
            }
        }
        (intent?.extras?.getSerializable("SCANNED_PRODUCT") as? Array<SubCategoryChild>)?.let {
            scannedProducts.clear()
            scannedProducts.addAll(it)
        }
    }

    private fun initializeForYesNo()
    {
        val model = intent?.extras?.getSerializable("question") as? QuestionModel
        (intent?.extras?.getSerializable("data_list") as? Array<AnswerModel>)?.let {
            totalAnswers.addAll(it)
        }
        (intent?.extras?.getSerializable("SCANNED_PRODUCT") as? Array<AnswerModel>)?.let {
            scannedAnswers.addAll(it)
        }
        // The adapter is built only when a question model is present; without one, yesNoAdapter
        // stays null and the sheet row is never refreshed.
        model?.let {
            questionModel = it
            initYesNoAdapter(it)
        }
    }

    fun hideKeyboard()
    {
        val view = getCurrentFocus()
        // Does nothing when no view has focus.
        if (view != null)
        {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
            view.clearFocus()
        }
    }

    private fun isValidAnswer(answerModel: AnswerModel?): Boolean
    {
        // Wraps the answer in a one-item list, or an empty list for null, and asks the yes/no
        // question fragment to check it; any non-null result counts as valid.
        val list = arrayListOf<AnswerModel>()
        answerModel?.let {
            list.add(answerModel)
        }
        if (YesNoQuestionTabFragment.getInstance().getAnswersFromAdapter(true, arrayListOf(), list) != null)
        {
            return true
        }
        return false
    }
}
