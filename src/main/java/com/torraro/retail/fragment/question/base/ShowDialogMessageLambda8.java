package com.torraro.retail.fragment.question.base;

import android.app.Dialog;

import com.torraro.retail.qandmev2.interfaces.DialogInterface;

import kotlin.jvm.functions.Function1;

/**
 * Function1 taking a Dialog that calls the static showDialogMessage8 with the captured
 * dialogInterface. It always returns null.
 */
public final class ShowDialogMessageLambda8 implements Function1 {
   public final DialogInterface dialogInterface;

   public ShowDialogMessageLambda8(DialogInterface dialogInterface) {
      this.dialogInterface = dialogInterface;
   }

   @Override
   public final Object invoke(Object dialog) {
      BaseQuestionFragment.showDialogMessage8(this.dialogInterface, (Dialog)dialog);
      return null;
   }
}
