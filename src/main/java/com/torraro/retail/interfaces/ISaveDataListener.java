/*
 * Two saveData overloads: one returns nothing, the other takes a Bundle and returns a boolean.
 */
package com.torraro.retail.interfaces;

import android.os.Bundle;

public interface ISaveDataListener {

    void saveData();

    boolean saveData(Bundle instanceState);

}
