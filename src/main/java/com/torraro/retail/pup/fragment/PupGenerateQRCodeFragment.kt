/*
 * Renders the text stored under "NO_MORE_DATA" in the arguments as a QR code in img_qr_code.
 * newInstance uses the caller's bundle unchanged, so the caller must put the text under that key.
 * ZXing encodes the text into a bit matrix, which is copied pixel by pixel into a bitmap.
 */
package com.torraro.retail.pup.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.torraro.retail.utils.Log
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import com.owner.torraro.R
import com.torraro.retail.R as RetailR

/**
 * Shows a QR code generated from the text passed in the arguments
 *
 */
class PupGenerateQRCodeFragment : PupBaseFragment() {

    override val layoutId: Int
        get() = R.layout.fragment_pup_generate_qr_code

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val qrCodeWriter = QRCodeWriter()
        val decodedText = arguments?.getString("NO_MORE_DATA")
        try {
            val bitMatrix: BitMatrix =
                qrCodeWriter.encode(decodedText, BarcodeFormat.QR_CODE, 512, 512)
            val width = bitMatrix.width
            val height = bitMatrix.height
            // RGB_565 is enough for pure black and white; at 2 bytes per pixel, 512 by 512 takes
            // 524,288 bytes.
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            for (x in 0 until width) {
                for (y in 0 until height) {
                    // Set bits are dark modules and clear bits are background.
                    bmp.setPixel(x, y, if (bitMatrix[x, y]) Color.BLACK else Color.WHITE)
                }
            }
            val imgQrCode =
                view.findViewById<AppCompatImageView>(RetailR.id.img_qr_code)
            imgQrCode.setImageBitmap(bmp)

        } catch (e: WriterException) {
            // An encoding failure is only logged, and the image view is left without a bitmap.
            Log.e("QR ERROR", "$e")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(bundle: Bundle): PupGenerateQRCodeFragment {
            val fragment = PupGenerateQRCodeFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
