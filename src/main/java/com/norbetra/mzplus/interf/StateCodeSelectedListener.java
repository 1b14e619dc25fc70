package com.norbetra.mzplus.interf;

/**
 * The telephone country code chosen in StateCodeWindow: the code without "+" and the row label.
 */
public interface StateCodeSelectedListener {

    void onTelCode(String code, String stateText);
}
