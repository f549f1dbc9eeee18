package com.torraro.retail.fragment.question.base;

import android.app.Dialog;

import com.torraro.retail.models.PostAnswerModel;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

/**
 * Function1 taking a Dialog that calls fragment.showDialogMessage4 with the captured object and
 * model. It always returns null.
 */
public final class ShowDialogMessageLambda4 implements Function1 {
   public final BaseQuestionFragment fragment;
   public final JSONObject object;
   public final PostAnswerModel model;

   public ShowDialogMessageLambda4(BaseQuestionFragment fragment, JSONObject object, PostAnswerModel model) {
      this.fragment = fragment;
      this.object = object;
      this.model = model;
   }

   @Override
   public final Object invoke(Object dialog) {
      // An argument that is not a Dialog throws ClassCastException.
      this.fragment.showDialogMessage4(this.object, this.model, (Dialog)dialog);
      return null;
   }
}
