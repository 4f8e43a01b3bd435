/*
 * Pairs a city with its parent city and tests whether that parent matches another city by code, or
 * a text by name containment.
 */
package com.valleren.industry2010.anything.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 节点的父类 父类也有所属父类
 *
 */
public class CityNode implements Serializable{

	private static final long serialVersionUID = 1454251530308203752L;
	public CityClass city;
	public CityClass parentCity;
	
	
	/**
	 * 该cityNode所属父parentCity, code是否一致
	 */
	public boolean isParentSameAs(CityClass cc){
		// Any null or empty code on either side returns false, so two cities that both lack a code
		// never match.
		if(parentCity != null && cc != null && !TextUtils.isEmpty(parentCity.getCode()) && !TextUtils.isEmpty(cc.getCode())){
			return parentCity.getCode().equals(cc.getCode());
		}
		return false;
	}
	
	/**
	 * 该cityNode所属父parentCity, 是否包含子串
	 */
	public boolean isParentSameAs(String name){
		if(parentCity != null && name != null && !TextUtils.isEmpty(parentCity.getName()) && !TextUtils.isEmpty(name)){
			// One-way test: a parent named "广东" matches "广东省", but a parent named "广东省" does not
			// match "广东".
			return name.contains(parentCity.getName());
		}
		return false;
	}
	
	public CityClass getCity() {
		return city;
	}
	public void setCity(CityClass city) {
		this.city = city;
	}
	public CityClass getParentCity() {
		return parentCity;
	}
	public void setParentCity(CityClass parentCity) {
		this.parentCity = parentCity;
	}
	
}
