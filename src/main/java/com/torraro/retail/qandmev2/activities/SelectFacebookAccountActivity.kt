/*
 * This screen lists the Facebook-linked accounts carried in an ActionDataModel extra and logs in
 * as the one the user confirms. The adapter is built over this activity's own list before the
 * extras are read. Accounts are then added to that same list, and the adapter is notified so the
 * RecyclerView shows them. The first account starts checked. Confirming takes the first checked
 * account and calls loginApi with only its loginToken, and a failure comes back through onFailed
 * as a dialog.
 */
package com.torraro.retail.qandmev2.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torraro.retail.qandmev2.adapters.FacebookAccountAdapter
import com.torraro.retail.qandmev2.interfaces.LoginInterface
import com.torraro.retail.qandmev2.models.ActionDataModel
import com.torraro.retail.qandmev2.models.FacebookAccountModel
import com.owner.torraro.R
import java.io.Serializable

class SelectFacebookAccountActivity : BaseRegistrationActivity() , LoginInterface{
    /**
     * The adapter holds this same list instance, so any change to it needs a notify call to reach
     * the screen.
     */
    private val facebookAccounts: ArrayList<FacebookAccountModel> = arrayListOf()

    private var facebookAdapter: FacebookAccountAdapter? = null
    private var actionDataModel: ActionDataModel? = null

    private var name: String? = null
    private var email: String? = null
    private var facebookId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_facebook_account)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This must run before getDataFromBundle, or facebookAdapter would still be null when
        // notified of the new data.
        initRecyclerView()

        getDataFromBundle()

        initEvent()
    }

    private fun getDataFromBundle() {
        val bundle: Bundle? = intent.extras

        if (bundle != null) {
            val actionData: Serializable? = bundle.getSerializable("action_data")

            // A missing extra or one of another type gives null here, which leaves the list empty
            // and the title unchanged.
            actionDataModel = actionData as? ActionDataModel

            if (actionDataModel != null) {
                // Preselect the first account
                if (actionDataModel!!.facebookAccounts.isNotEmpty()) {
                    // The model object itself is marked before it is added, so the adapter sees
                    // the first account already checked.
                    actionDataModel!!.facebookAccounts[0].isChecked = true
                }
                facebookAccounts.addAll(actionDataModel!!.facebookAccounts)
                facebookAdapter?.notifyDataSetChanged()

                // The activity title: onPostCreate hands it to the toolbar, over a title set on the toolbar itself.
                title = actionDataModel!!.message
            }

            // These three extras are read whether or not action_data was present.
            name = bundle.getString("name")
            email = bundle.getString("email")
            facebookId = bundle.getString("facebook_id")
        }
    }

    override fun onFailed(message: String?) {
        runOnUiThread(object: Runnable{
            override fun run() {
                try{
                    showDialogMessage(message)
                }
                catch (ex:Exception){
                    ex.printStackTrace()
                }
            }
        })
    }

    private fun initRecyclerView() {
        facebookAdapter = FacebookAccountAdapter(facebookAccounts)
        findViewById<RecyclerView>(R.id.rc_facebook_account).layoutManager = LinearLayoutManager(
            this
        )
        findViewById<RecyclerView>(R.id.rc_facebook_account).adapter = facebookAdapter
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item is the toolbar's up arrow, enabled in onCreate.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun initEvent() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                confirmItIsMe()
            }
        })
    }

    private fun confirmItIsMe() {
        // Selection is read from isChecked on the models. When none is checked, tapping confirm
        // does nothing.
        val checkedItems = facebookAccounts.filter { it.isChecked }

        if (checkedItems.isNotEmpty())
        {
            // When several accounts are checked, list order decides: with items 2 and 4 checked,
            // item 2 is used.
            val model = checkedItems[0]

                showProgressDialog(false)

                // The credentials and Facebook token are all null, so the selected account's
                // loginToken alone drives the login.
                loginApi(null,null, null, true, this@SelectFacebookAccountActivity,
                        model.loginToken)
        }
    }
}
