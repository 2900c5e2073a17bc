/*
 * Wraps a bundle JSON object and reads each field on demand, with a default for a missing key.
 * Later changes to the public json object therefore show up in the next getter call.
 */
package com.calvafen.mobile.consumer.v2.product;

import com.calvafen.mobile.consumer.product.Product2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductBundle {
	
	public final JSONObject json;
	
	public ProductBundle(JSONObject json) {
		this.json = json;
	}
	
	/**
	 * BigDecimal.valueOf(double) uses the double's shortest decimal form, so 19.99 stays 19.99. A
	 * missing key gives 0.
	 */
	public BigDecimal getMaxPrice() {
		return BigDecimal.valueOf(json.optDouble("variantMaxPrice", 0));
	}

	/**
	 * Same rule as getMaxPrice: a missing or non-numeric value gives 0.
	 */
	public BigDecimal getMinPrice() {
		return BigDecimal.valueOf(json.optDouble("variantMinPrice", 0));
	}
	
	public String getBundleId() {
		return json.optString("bundleId", "");
	}
	
	public String getImageUrl() {
		return json.optString("imageUrl", "");
	}
	
	public String getTitle() {
		return json.optString("title", "");
	}

	public String getDescription() {
		return json.optString("description", "");
	}
	
	/**
	 * Builds a fresh list of new Product2 objects on each call. A missing array gives an empty
	 * list, and entries that are not objects are skipped.
	 */
	public List<Product2> getProducts() {
		JSONArray prodJsons = json.optJSONArray("products");
		List<Product2> products = new ArrayList<>();
		if (prodJsons == null) {
			return products;
		}
		
		for (int i = 0; i < prodJsons.length(); i++) {
			JSONObject prodJson = prodJsons.optJSONObject(i);
			if (prodJson != null) {
				products.add(new Product2(prodJson));
			}
		}
		return products;
	}
}
