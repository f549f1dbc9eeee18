/*
 * Exercises a survey's yes/no product list: the switch labels, the name search, cancelling the
 * search, the category filter, and opening a product's detail. Each step acts on the screen and
 * then polls the text of all shown views until the expected product appears or disappears. Two
 * helpers walk the view tree. shownTexts joins the text of every shown view, and firstShown finds
 * the first shown view with a given id.
 */
package com.torraro.retail.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torraro.retail.AppHost;
import com.torraro.retail.ServerTestBase;
import com.owner.torraro.R;
import com.torraro.retail.activities.ProductDetailActivity;
import com.torraro.retail.activities.SurveyQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * S17 and C42's product detail: a yes/no list of the survey's products (each switch with its Yes and No words), searched by name (cancelling the search
 * shows the whole list again); a product opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class YesNoProductListTest extends ServerTestBase {

    @Test
    public void searchNarrowsTheListAndAProductOpensItsDetail() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("L700");
        View root = survey.getWindow().getDecorView();
        Host.await(survey, () -> shownTexts(root).contains("Omachi beef noodles"));
        assertTrue(shownTexts(root), shownTexts(root).contains("Chinsu fish sauce"));
        // Each row's switch shows the question's words for its two sides.
        assertEquals("No", ((TextView) firstShown(root, R.id.tv_no_label)).getText().toString());
        assertEquals("Yes", ((TextView) firstShown(root, R.id.tv_yes_label)).getText().toString());

        // The search field is opened by its icon before a query is typed.
        AppHost.tap(survey.findViewById(R.id.iv_search));
        ((EditText) survey.findViewById(R.id.et_search)).setText("Chinsu");
        Host.await(survey, () -> !shownTexts(root).contains("Omachi beef noodles"));
        assertTrue(shownTexts(root).contains("Chinsu fish sauce"));
        // Cancel must bring back the whole list, so the product that was filtered out shows again.
        AppHost.tap(survey.findViewById(R.id.tv_cancel));
        Host.await(survey, () -> shownTexts(root).contains("Omachi beef noodles"));
        // The search is run again so that only the Chinsu row is shown; the first shown product
        // code below is then that row's code.
        AppHost.tap(survey.findViewById(R.id.iv_search));
        ((EditText) survey.findViewById(R.id.et_search)).setText("Chinsu");
        Host.await(survey, () -> !shownTexts(root).contains("Omachi beef noodles"));

        View code = firstShown(root, R.id.tv_product_code);
        AppHost.tap(code);
        // The tap must start an activity within 5000 ms, and the captured intent is started by
        // hand to get the detail screen.
        Intent intent = AppHost.awaitStarted(survey, 5000);
        Activity detail = AppHost.start(intent);
        assertEquals(ProductDetailActivity.class, detail.getClass());
        assertTrue(shownTexts(detail.getWindow().getDecorView()).contains("Chinsu fish sauce"));
        // The detail screen must show only the product that was tapped, not the other one.
        assertFalse(shownTexts(detail.getWindow().getDecorView()).contains("Omachi"));
    }

    /** S17: the list's category filter narrows the products to the category chosen. */
    @Test
    public void categoryFilterNarrowsTheList() throws Exception {
        SurveyQuestionActivity survey = Host.openSurvey("L700");
        View root = survey.getWindow().getDecorView();
        Host.await(survey, () -> shownTexts(root).contains("Omachi beef noodles"));
        // The category area is tapped before the spinner selection is set.
        AppHost.tap(survey.findViewById(R.id.rl_category));
        ((android.widget.Spinner) survey.findViewById(R.id.sp_category)).setSelection(2); // Category, Noodles, Sauces
        Host.await(survey, () -> !shownTexts(root).contains("Omachi beef noodles"));
        assertTrue(shownTexts(root).contains("Chinsu fish sauce"));
        // The category label must show the name of the chosen spinner entry.
        assertEquals("Sauces", ((TextView) survey.findViewById(R.id.tv_category)).getText().toString());
    }

    /**
     * Returns the text of every shown TextView under the view, one per line, in depth-first order.
     * A view that is not shown gives an empty string, and so does its whole subtree, because its
     * children are not shown either. Callers use contains on the result, so a name also matches
     * inside a longer line.
     */
    static String shownTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (!view.isShown()) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(shownTexts(group.getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * Depth-first search that returns the first shown view with the id, or null when there is
     * none; a match that is not shown is passed over and the search goes on.
     */
    static View firstShown(View view, int id) {
        if (view.getId() == id && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = firstShown(group.getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }
}
