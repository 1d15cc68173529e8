package com.quavania.pluginsystem.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

/**
 * Keeps purchased item IDs in one comma-separated preference string, where "none" means no
 * purchases.
 */
public class PurchaseLocalStorage {

	public static ArrayList<String> getPurchaseList() //We need to create list of ID`s from string
	{
		try
		{
			ArrayList<String> PurchasedItemsID = new ArrayList<String>();
			String[] Items = BaseFunctions.plugin_getStringPreferenceParameter("PurchasedItemsID", "none").split(",");
			// The stored "none" marker yields an empty list. null is returned only when reading
			// throws.
			if(Items.length > 0 && !"none".equals(Items[0]))
				for(String Item : Items)
				{
                    PurchasedItemsID.add(Item);
				}
			return(PurchasedItemsID);
		}catch(Exception ex)
		{
			Log.i("Unity", "GET LOCAL DATA FOR PURCHASES FAILED:" + ex.getMessage());
		}
		
		return(null);
	}
	
	public static void savePurchaseList(ArrayList<String>list)//Save new array of purchases in our string file
	{
		// An empty list is stored as "none" rather than as an empty string, so later reads find no
		// purchases.
		if(list.size() == 0) {
			BaseFunctions.plugin_setStringPreferenceParameter("PurchasedItemsID", "none");
			return;
		}
		String joined = TextUtils.join(",", list);
		BaseFunctions.plugin_setStringPreferenceParameter("PurchasedItemsID", joined);
	}
	
	public static void AddPurchasedItem(String itemId)
	{
		String ItemsString = BaseFunctions.plugin_getStringPreferenceParameter("PurchasedItemsID", "none");//Get data
		if(!ItemsString.equals("none"))
		{
			String[] Items = ItemsString.split(",");
			for(String Item : Items)
				if(Item.equals(itemId))
					return;
			// Duplicate IDs are skipped. Adding "c" to "a,b" stores "a,b,c".
			BaseFunctions.plugin_setStringPreferenceParameter("PurchasedItemsID", ItemsString + "," + itemId);//Save updated string of ID's
		}else
			BaseFunctions.plugin_setStringPreferenceParameter("PurchasedItemsID", itemId);//Save updated string of ID's
	}
	
	public static void ConsumePurchasedItem(String ItemId)
	{
		if("none".equals(BaseFunctions.plugin_getStringPreferenceParameter("PurchasedItemsID", "none")))//If we have no Purchases data
			return;
		ArrayList<String>Purchases = getPurchaseList();//Get ID`s list
        try {
            // For an absent ID, indexOf returns -1 and remove throws, so the stored list is left
            // unchanged.
            Purchases.remove(Purchases.indexOf(ItemId));//Find out ID that need to be removed
            savePurchaseList(Purchases);//Update list
        }catch (Exception ex){

            ex.printStackTrace();

        }
	}
}
