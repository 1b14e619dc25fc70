package com.norbetra.mzplus.model.bean;

/**
 * A region code entry of the locale list.
 */
public class LCID {
}
