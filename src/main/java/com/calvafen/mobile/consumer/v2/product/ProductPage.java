/*
 * Holds a product list and a total count, which start as an empty list and 0. setProducts replaces
 * the list reference, and getProducts returns that same list without copying.
 */
package com.calvafen.mobile.consumer.v2.product;

import com.calvafen.mobile.consumer.product.Product2;

import java.util.ArrayList;
import java.util.List;

public class ProductPage {
	private int totalCount;
	private List<Product2> products;

	public ProductPage() {
		products = new ArrayList<>();
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<Product2> getProducts() {
		return products;
	}

	public void setProducts(List<Product2> products) {
		this.products = products;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
