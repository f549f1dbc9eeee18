/*
 * Shows a prompt that back and outside touches cannot close. Its start button launches
 * RandomCheckActivity and then dismisses the prompt.
 */
package com.torraro.retail.dialog

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.torraro.retail.R
import com.torraro.retail.activities.RandomCheckActivity

class RandomCheckDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(com.owner.torraro.R.layout.random_check_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false

        events()
    }

    private fun events() {
        // The lookup is nullable, so if the layout lacks tv_start no listener is attached and the
        // dialog stays open.
        requireView().findViewById<TextView?>(R.id.tv_start)?.setOnClickListener {
            showRandomCheckActivity()
            // The activity starts before dismissing, while the fragment is still attached and
            // activity is non-null.
            dismiss()
        }
    }

    private fun showRandomCheckActivity() {
        val intent = Intent(activity, RandomCheckActivity::class.java)
        // If the fragment is detached, activity is null and nothing is started.
        activity?.startActivity(intent)
    }
}
