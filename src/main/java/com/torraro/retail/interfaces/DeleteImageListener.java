/*
 * Callback that receives the position of the image to delete.
 */
package com.torraro.retail.interfaces;

public interface DeleteImageListener {
    void onDeleteListener(int position);
}
