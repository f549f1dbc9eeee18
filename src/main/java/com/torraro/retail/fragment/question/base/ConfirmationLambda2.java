package com.torraro.retail.fragment.question.base;

import android.app.Dialog;

import com.torraro.retail.models.PostAnswerModel;
import com.torraro.retail.qandmev2.models.ConfirmationButton;
import com.torraro.retail.qandmev2.models.ConfirmationObject;

import kotlin.jvm.functions.Function1;

/**
 * Function1 taking a Dialog that calls handleConfirmation2 on the captured BaseQuestionFragment$5
 * instance. It passes along the captured model, button and confirmation, and always returns null.
 */
public final class ConfirmationLambda2 implements Function1 {
   public final BaseQuestionFragment$5 owner;
   public final PostAnswerModel model;
   public final ConfirmationButton button;
   public final ConfirmationObject confirmation;

   public ConfirmationLambda2(BaseQuestionFragment$5 owner, PostAnswerModel model, ConfirmationButton button, ConfirmationObject confirmation) {
      this.owner = owner;
      this.model = model;
      this.button = button;
      this.confirmation = confirmation;
   }

   @Override
   public final Object invoke(Object dialog) {
      this.owner.handleConfirmation2(this.model, this.button, this.confirmation, (Dialog)dialog);
      return null;
   }
}
