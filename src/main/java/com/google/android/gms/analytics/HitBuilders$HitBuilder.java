/*
 * Gathers hit parameters and flattens them into a single map. Field a holds plain name/value pairs
 * set through a(String, String). The no-arg a() copies those pairs and then merges in, in order:
 * the map from b, the maps from each promotion in d, each product in e, and each impression list
 * in c. Each of these gets a prefix numbered from 1. When a later map has a key that is already
 * present, its value replaces the earlier one.
 */
package com.google.android.gms.analytics;

import android.text.TextUtils;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.android.gms.analytics.ecommerce.Promotion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HitBuilders$HitBuilder
{
    public Map a = new HashMap();
    public List e = new ArrayList();
    public Map c = new HashMap();
    public List d = new ArrayList();
    public ProductAction b;

    protected HitBuilders$HitBuilder()
    {
        super();
    }

    /**
     * Stores one parameter and returns this builder, so calls can be chained. A second call with
     * the same name overwrites the first value.
     */
    public final HitBuilders$HitBuilder a(String name, String value)
    {
        this.a.put(name, value);
        return this;
    }

    // Merges the plain parameters with the product action, promotions, products and impression lists.
    public Map a()
    {
        // Works on a copy, so building leaves field a unchanged and can be repeated.
        HashMap result = new HashMap(this.a);
        if (this.b != null) {
            result.putAll(this.b.a());
        }
        Iterator promotionIterator = this.d.iterator();
        // Numbering starts at 1, so the first promotion's prefix comes from zzc.e(1).
        int promotionIndex = 1;
        String prefix;
        while (promotionIterator.hasNext())
        {
            Promotion promotion = (Promotion)promotionIterator.next();
            prefix = zzc.e(promotionIndex);
            result.putAll(promotion.a(prefix));
            promotionIndex++;
        }
        Iterator productIterator = this.e.iterator();
        int productIndex = 1;
        while (productIterator.hasNext())
        {
            Product product = (Product)productIterator.next();
            prefix = zzc.c(productIndex);
            result.putAll(product.a(prefix));
            productIndex++;
        }
        Iterator impressionIterator = this.c.entrySet().iterator();
        int impressionIndex;
        String suffix;
        // Each map entry is one impression list. listIndex numbers the lists in the HashMap's
        // iteration order, which is unspecified.
        for (int listIndex = 1; impressionIterator.hasNext(); listIndex++)
        {
            Map.Entry entry = (Map.Entry)impressionIterator.next();
            List impressions = (List)entry.getValue();
            prefix = zzc.h(listIndex);
            // Product positions restart at 1 for every list.
            impressionIndex = 1;
            Iterator impressionProducts = impressions.iterator();
            while (impressionProducts.hasNext())
            {
                Product impressionProduct = (Product)impressionProducts.next();
                String listPrefix = String.valueOf(prefix);
                suffix = String.valueOf(zzc.g(impressionIndex));
                // The key prefix is the list prefix followed by the position suffix. When the
                // suffix is empty, the list prefix alone is used.
                String productPrefix = suffix.length() != 0 ? listPrefix.concat(suffix) : new String(listPrefix);
                Map productParams = impressionProduct.a(productPrefix);
                result.putAll(productParams);
                impressionIndex++;
            }
            // A null or empty list name adds no name entry.
            if (!TextUtils.isEmpty((CharSequence)entry.getKey())) {
                String listPrefix = String.valueOf(prefix);
                String nameSuffix = String.valueOf("nm");
                String nameKey = nameSuffix.length() != 0 ? listPrefix.concat(nameSuffix) : new String(listPrefix);
                result.put(nameKey, (String)entry.getKey());
            }
        }
        return result;
    }
}
