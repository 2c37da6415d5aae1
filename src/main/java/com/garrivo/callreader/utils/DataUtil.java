/*
 * Process-wide lists and one adapter shared by every caller.
 */
package com.garrivo.callreader.utils;

import com.garrivo.callreader.adapter.RecyclerViewAdapter;
import com.garrivo.callreader.pojo.ContactsPOJO;

import java.util.ArrayList;

public class DataUtil {
    public static ArrayList<ContactsPOJO> arrayList = new ArrayList<ContactsPOJO>();
    public static  ArrayList<ContactsPOJO> newList = new ArrayList<ContactsPOJO>();
    /**
     * Built over arrayList itself, so changes to arrayList show after notifying the adapter.
     */
    public static RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(arrayList);
}
