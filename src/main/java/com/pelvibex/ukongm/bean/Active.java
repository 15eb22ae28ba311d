package com.pelvibex.ukongm.bean;

/**
 * Placeholder for one entry of an older activity list; BeansUtil.getActive only creates it.
 */
public class Active {
}
