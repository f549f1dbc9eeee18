/*
 * Callback that receives an integer volume and percent on each onStuffing call.
 */
package com.torraro.retail.qandmev2.interfaces;

public interface OnWaveStuffListener {
    void onStuffing(int volume, int percent);
}
