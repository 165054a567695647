/*
 * Builds the products request URL by joining two string resources and adding an optional
 * comma-separated tags query.
 */
package com.jalvora.id_900129101837240019.ecommerce;

import android.content.Context;

import com.jalvora.id_900129101837240019.R;

public class ProductQueryBuilder {
    //Method to combine url paths
    public static String formatURL(Context context, String[] tagIDs, String appID){

        String result = context.getString(R.string.ecommerce_api_url) + context.getString(R.string.api_products);

        //Append tag ids as a comma-separated query
        String tags = "?tags=";
        // With tags {"3","8"} the suffix is "?tags=3,8"; a null or empty array appends nothing at
        // all.
        if(tagIDs!=null && tagIDs.length>=1){
            for(int i=0; i<tagIDs.length; i++){
                String tag = tagIDs[i];
                tags += tag;
                // Puts a comma only between items, never after the last one.
                if(i!=(tagIDs.length-1)){
                    tags += ",";
                }
            }
            result += tags;
        }

        return result;
    }

}
