/*
 * Empty dialog class whose behaviour all comes from BaseDialogFragment.
 */
package com.torraro.retail.qandme.dialog

import com.torraro.retail.qandmev2.dialog.BaseDialogFragment

class ChangeEmailDialog() : BaseDialogFragment()
