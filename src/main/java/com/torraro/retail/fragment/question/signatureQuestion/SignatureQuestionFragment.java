/*
 * Declares an AndroidX Fragment subclass that adds no fields or methods.
 */
package com.torraro.retail.fragment.question.signatureQuestion;

import androidx.fragment.app.Fragment;

public class SignatureQuestionFragment extends Fragment{
}
